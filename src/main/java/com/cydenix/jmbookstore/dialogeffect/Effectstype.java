package com.cydenix.jmbookstore.dialogeffect;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** A dialog's enter and exit animations: its view slides up from below the screen, or back down. */
public enum Effectstype {
    SlideBottom(1f, 0f),
    SlideBottomClose(0f, 1f);

    // where the view starts and ends, in screen heights below its place
    private final float from;
    private final float to;

    Effectstype(float from, float to) {
        this.from = from;
        this.to = to;
    }

    /** Moves the view over duration ms, then runs end (when there is one). */
    public void animate(View view, long duration, Runnable end) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        view.setTranslationY(from * height);
        ViewPropertyAnimator animator = view.animate().translationY(to * height).setDuration(duration);
        if (end != null) animator.withEndAction(end);
    }
}
