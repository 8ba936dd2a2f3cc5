/*
 * The base for a sign-in service. Init stores the login and get-user callbacks that subclasses
 * report through; subclasses implement login, logout, the user fetch and activity results, while
 * onStart and onStop are optional hooks that do nothing by default.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.content.Intent;

/** A sign-in service: signs in, fetches the user, and reports through the callbacks Init gives it. */
public abstract class SocialInterface {

    private SocialLoginCallBack socialLoginCallBack;
    private SocialGetUserCallBack socialGetUserCallBack;

    /**
     * Only the two callbacks are kept and the context isn't stored; both getters return null until
     * Init runs.
     */
    public void Init(Context context, SocialLoginCallBack socialLoginCallBack, SocialGetUserCallBack socialGetUserCallBack) {
        this.socialLoginCallBack = socialLoginCallBack;
        this.socialGetUserCallBack = socialGetUserCallBack;
    }

    public SocialLoginCallBack getSocialLoginCallBack() {
        return socialLoginCallBack;
    }

    public SocialGetUserCallBack getSocialGetUserCallBack() {
        return socialGetUserCallBack;
    }

    public abstract boolean isLogin();

    public abstract void Login(Context context);

    public abstract void LogOut();

    public abstract void getSocialUser(Context context);

    public abstract String getLoginType();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onStart() {
    }

    public void onStop() {
    }
}
