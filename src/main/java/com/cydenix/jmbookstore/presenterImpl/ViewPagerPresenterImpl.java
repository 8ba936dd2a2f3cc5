package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/** The presenter of ViewPagerView: after a sync it builds its view again. */
public class ViewPagerPresenterImpl extends PresenterInterface {

    public void reLoadData() {
        onViewCreated();
    }
}
