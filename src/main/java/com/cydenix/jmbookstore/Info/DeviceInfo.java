package com.cydenix.jmbookstore.Info;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes scaled from the screen. Sizes are drawn for a 1200 px high and 320 pt wide screen. */
public class DeviceInfo {

    private static Size size;

    /** Forgets the measured screen, e.g. after a rotation. */
    public static void reSet() {
        size = null;
    }

    public static Size getSize(Context context) {
        if (size == null) size = new Size(context.getResources().getDisplayMetrics());
        return size;
    }

    public static class Size {
        private final int width;
        private final int height;

        Size(DisplayMetrics metrics) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        public int getRealHeight() {
            return height;
        }

        /** The given percent of the screen's short side. */
        public int getResponseSize(int percent) {
            return Math.min(width, height) * percent / 100;
        }

        /** A size given for a 1200 px high screen. */
        public int getSpecificSize(double size) {
            return (int) (size * height / 1200);
        }

        /** A size given in points of a 320 pt wide phone. */
        public int getIphone4Size(int points) {
            return Math.min(width, height) * points / 320;
        }
    }
}
