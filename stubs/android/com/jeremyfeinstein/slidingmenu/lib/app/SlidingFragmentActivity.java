/*
 * Stand-in for the SlidingMenu library's activity (not served by any registry): an AndroidX
 * FragmentActivity whose content sits in a SlidingMenu. Only the members that the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
        return slidingMenu;
    }

    public void setBehindContentView(int layoutRes) {
        getSlidingMenu().setMenu(layoutRes);
        if (getSlidingMenu().getParent() == null) super.setContentView(getSlidingMenu());
    }

    @Override
    public void setContentView(int layoutRes) {
        getSlidingMenu().setContent(getLayoutInflater().inflate(layoutRes, getSlidingMenu(), false));
        if (getSlidingMenu().getParent() == null) super.setContentView(getSlidingMenu());
    }
}
