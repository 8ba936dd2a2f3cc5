/*
 * Checks the two fields, hands them to LoginHttp with this presenter as its callback, and reacts
 * to the four callbacks. onStart clears the message line, and onFailure shows the error's message.
 * onSuccess closes the screen only when MemberModel's member is marked as logged in. The Facebook
 * button skips the field check and hands the login to SocialManager.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.http.LoginHttp;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.social.SocialManager;
import com.cydenix.jmbookstore.view.LoginView;

/**
 * Logs the member in through LoginHttp (which keeps the member in MemberModel) and closes the
 * screen when it worked; Facebook goes through SocialManager.
 */
public class LoginPresenterImpl extends PresenterInterface implements HttpInterface {

    public void login(String email, String password) {
        // Either field empty stops here with a message and no request; LoginView trims the e-mail
        // but not the password, so a password of spaces passes.
        if (email.isEmpty() || password.isEmpty()) {
            ((LoginView) getView()).showMessage(getResString(R.string.login_empty));
            return;
        }
        new LoginHttp(getView().getContext(), false).login(email, password, this);
    }

    public void facebookLogin() {
        SocialManager.getInstance().Login(getView().getContext(), SocialManager.SocialType.FACEBOOK.toString());
    }

    @Override
    public void onStart() {
        ((LoginView) getView()).showMessage("");
    }

    @Override
    public void onSuccess(String html) {
        // A reply that leaves the member logged out keeps the screen open with the message line
        // still empty from onStart.
        if (MemberModel.getInstance().getMember().isLoginStatus())
            finish();
    }

    @Override
    public void onFailure(ErrorInterface error) {
        ((LoginView) getView()).showMessage(error.getMessage());
    }

    @Override
    public void onFinish() {
    }
}
