package com.cydenix.jmbookstore.view;

import android.view.View;

import com.cydenix.jmbookstore.interfaces.ViewInterface;

/** A paged main view a server may bring; the app itself never makes one, so it holds nothing. */
public class ViewPagerView extends ViewInterface {

    @Override
    public void findView(View layoutView) {
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }
}
