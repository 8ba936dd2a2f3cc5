package com.cydenix.jmbookstore;

import android.os.Bundle;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.SplashPresenterImpl;
import com.cydenix.jmbookstore.view.SplashView;

/** The launcher: the splash picture, then the licence check that leads on to the main screen. */
public class SplashActivity extends PMTActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No presenter yet while the permissions are asked for; the app starts again once granted.
        if (getPresenter() != null)
            ((SplashPresenterImpl) getPresenter()).setSplashScreen(Values.isPortrait(this));
    }

    @Override
    public PresenterInterface setPresenter() {
        return new SplashPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new SplashView();
    }
}
