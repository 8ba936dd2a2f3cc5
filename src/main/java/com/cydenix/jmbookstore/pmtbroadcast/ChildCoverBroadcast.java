/*
 * Turns a received Bundle into seek bar calls on a ChildCoverInterface. One Bundle may carry
 * several actions, and they run as touch down, then position, then touch up.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.os.Bundle;

import com.cydenix.jmbookstore.interfaces.ChildCoverInterface;

/** From the main screen's seek bar to the cover flow: each action's name is its Bundle int key. */
public class ChildCoverBroadcast extends PMTBroadcast {

    public enum ChildCoverAction {TOUCHUP, TOUCHDOWN, SETPOSITION}

    private final ChildCoverInterface listener;

    public ChildCoverBroadcast(Context context, ChildCoverInterface listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onReceive(Bundle bundle) {
        if (bundle.containsKey(ChildCoverAction.TOUCHDOWN.toString())) listener.seekBarTouchDown();
        // The new position is the int stored under the SETPOSITION key.
        if (bundle.containsKey(ChildCoverAction.SETPOSITION.toString()))
            listener.seekBarChange(bundle.getInt(ChildCoverAction.SETPOSITION.toString()));
        if (bundle.containsKey(ChildCoverAction.TOUCHUP.toString())) listener.seekBarTouchUp();
    }
}
