/*
 * Callbacks for each stage of an asynchronous task, plus a getter for a ProgressBar.
 */
package com.symetor.maestro.interfaces;

import android.widget.ProgressBar;

public interface PMTAsyncTaskInterface {
    void onAysncStart();
    void onAysncProcess();
    void onAysncFinish();
    void onAysncCancel();
    void onAysncError();
    ProgressBar getProgressBar();
}
