/*
 * Callback that receives a view together with the MotionEvent that reached it.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface ViewSingleClick {
    void onClick(View view, MotionEvent event);
}
