package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.os.Bundle;

import com.cydenix.jmbookstore.interfaces.UpdateDataListener;

/** From the cover flow to the main screen's seek bar: each action's name is its Bundle int key. */
public class UpdateDataBroadcast extends PMTBroadcast {

    public enum UpdateDataAction {SHOWSEEKBAR, SETPOSITION, SETMAX}

    private final UpdateDataListener listener;

    public UpdateDataBroadcast(Context context, UpdateDataListener listener) {
        super(context);
        this.listener = listener;
    }

    /** The maximum is set before the position, which it may bound. */
    @Override
    protected void onReceive(Bundle bundle) {
        if (bundle.containsKey(UpdateDataAction.SETMAX.toString()))
            listener.setSeekBarMax(bundle.getInt(UpdateDataAction.SETMAX.toString()));
        if (bundle.containsKey(UpdateDataAction.SETPOSITION.toString()))
            listener.setSeekBarPosition(bundle.getInt(UpdateDataAction.SETPOSITION.toString()));
        if (bundle.containsKey(UpdateDataAction.SHOWSEEKBAR.toString())) listener.seekBarBottomShow();
    }
}
