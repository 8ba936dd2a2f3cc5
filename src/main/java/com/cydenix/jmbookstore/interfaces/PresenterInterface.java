package com.cydenix.jmbookstore.interfaces;

import android.app.Activity;

import com.cydenix.jmbookstore.customView.PassLockDialog;
import com.cydenix.jmbookstore.http.SyncData;
import com.example.imeilock.ImeiLock;

/**
 * The presenter half of a view/presenter pair. Its host hands it the view, then calls LayoutUpdate
 * and onSuperViewCreated, which runs onViewCreated.
 */
public abstract class PresenterInterface {

    private ViewInterface view;
    private PassLockDialog lockDialog;

    public ViewInterface getView() {
        return view;
    }

    public void setView(ViewInterface view) {
        this.view = view;
    }

    public String getResString(int resId) {
        return view.getContext().getString(resId);
    }

    public void LayoutUpdate() {
    }

    public void onSuperViewCreated() {
        onViewCreated();
    }

    public void onViewCreated() {
    }

    public boolean Lock() {
        return false;
    }

    /** A screen whose Lock() is true asks for the passcode each time it comes back, when one is set. */
    public void onResume() {
        if (Lock() && PassLockDialog.hasPassCode(view.getContext()) && (lockDialog == null || !lockDialog.isShowing()))
            lockDialog = new PassLockDialog(view.getContext(), true);
    }

    public void onPause() {
    }

    public void onConfigurationChanged() {
    }

    public void destroy() {
    }

    /** The licence check; the callback hears whether this device may go on. */
    public void ImeiChecking(ImeiLock.ImeiCallBack callBack) {
        ImeiLock.check(view.getContext(), callBack);
    }

    /** Stops a running sync (null: nothing runs). */
    public void stopAysnc(SyncData task) {
        if (task != null) task.stop();
    }

    public void finish() {
        ((Activity) view.getContext()).finish();
    }
}
