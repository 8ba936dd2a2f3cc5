/*
 * Stand-in for the SlidingMenu library (not served by any registry): a small working sliding menu
 * on AndroidX DrawerLayout. The content sits above, the behind view slides in from the left and the
 * secondary menu from the right. Only the members that the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

public class SlidingMenu extends DrawerLayout {

    private final FrameLayout content;
    private final FrameLayout behind;
    private final FrameLayout secondary;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        behind = drawer(context, Gravity.LEFT);
        secondary = drawer(context, Gravity.RIGHT);
        setMode(0);
    }

    private FrameLayout drawer(Context context, int gravity) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.WHITE);
        addView(frame, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return frame;
    }

    private void put(FrameLayout frame, int layoutRes) {
        frame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, frame, true);
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void setMenu(int layoutRes) {
        put(behind, layoutRes);
    }

    public void setSecondaryMenu(int layoutRes) {
        put(secondary, layoutRes);
    }

    /** 0: the left menu only, 1: the right menu only, 2: both. */
    public void setMode(int mode) {
        setDrawerLockMode(mode == 1 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED, behind);
        setDrawerLockMode(mode == 0 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED, secondary);
    }

    public void setSlidingEnabled(boolean enabled) {
        setDrawerLockMode(enabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }

    public void setShadowDrawable(int drawableRes) {
        setDrawerShadow(drawableRes, Gravity.LEFT);
    }

    public void setSecondaryShadowDrawable(int drawableRes) {
        setDrawerShadow(drawableRes, Gravity.RIGHT);
    }

    /** The content is darkened by this share (0 to 1) while a menu is open. */
    public void setFadeDegree(float degree) {
        setScrimColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    /** Menus open by a swipe from the screen's edge (the margin), which is the drawer's own touch mode. */
    public void setTouchModeAbove(int mode) {
    }

    /** The behind view stays still while it opens. */
    public void setBehindScrollScale(float scale) {
    }

    /** The shadow takes the drawable's own width. */
    public void setShadowWidth(int width) {
    }

    public void setBehindWidth(int width) {
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setRightBehindWidth(int width) {
        secondary.getLayoutParams().width = width;
        secondary.requestLayout();
    }

    public void showSecondaryMenu() {
        openDrawer(secondary);
    }

    /** Closes an open menu, showing the content. */
    public void showContent() {
        closeDrawers();
    }
}
