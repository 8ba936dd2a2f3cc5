/*
 * Stand-in for the BlurBehind library (not served by any registry): it gives the activity's window
 * a background of the filter colour at the given alpha, in place of a blurred copy of the screen.
 */
package com.faradaj.blurbehind;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class BlurBehind {

    private static final BlurBehind instance = new BlurBehind();
    private int alpha = 255;
    private int filterColor = Color.BLACK;

    public static BlurBehind getInstance() {
        return instance;
    }

    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    public void setBackground(Activity activity) {
        int color = Color.argb(alpha, Color.red(filterColor), Color.green(filterColor), Color.blue(filterColor));
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }
}
