package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.LoginPresenterImpl;
import com.cydenix.jmbookstore.view.LoginView;

/** Member login by e-mail and password, or through Facebook (PMTActivity sets up SocialManager for it). */
public class LoginActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new LoginView();
    }
}
