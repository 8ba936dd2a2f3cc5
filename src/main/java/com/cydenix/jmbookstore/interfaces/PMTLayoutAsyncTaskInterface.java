/*
 * Hooks for an async task's start, progress, finish, cancel and error stages, plus a ProgressBar
 * that the implementer supplies.
 */
package com.cydenix.jmbookstore.interfaces;

import android.widget.ProgressBar;

public interface PMTLayoutAsyncTaskInterface {
    void onAysncStart();
    void onAysncProcess();
    void onAysncFinish();
    void onAysncCancel();
    void onAysncError();
    ProgressBar getProgressBar();
}
