/*
 * Keeps a map of social-login providers keyed by login type and drives the login flow through
 * them. The constructor registers the Facebook provider. Init must then run so each provider holds
 * this manager's two lazily built callbacks, and the host forwards onStart, onStop and
 * onActivityResult, which are passed on to every provider. Login either reuses a live session or
 * starts the provider's login. On success a progress dialog opens and the provider fetches the
 * user, whose email goes to a social registration request and then, whether that succeeds or
 * fails, to an account login. A failed login or user lookup closes the dialog and is logged; a
 * cancelled login is only logged.
 */
package com.cydenix.jmbookstore.social;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.SocialUserBean;
import com.cydenix.jmbookstore.http.LoginHttp;
import com.cydenix.jmbookstore.http.SocialRegisterHttp;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.SocialGetUserCallBack;
import com.cydenix.jmbookstore.interfaces.SocialInterface;
import com.cydenix.jmbookstore.interfaces.SocialLoginCallBack;

import java.util.HashMap;

public class SocialManager {
    public enum SocialType {
        FACEBOOK("FACEBOOK"),
        WEBIO("WEBIO"),
        GOOGLEPLUS("GOOGLEPLUS");
        private final String name;

        SocialType(String s) {
            name = s;
        }

        /**
         * Compares against the stored name; a null argument gives false rather than an exception.
         */
        public boolean equalsName(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Single shared instance, created on the first getInstance call; the null check is repeated
     * inside the class lock before constructing.
     */
    private static SocialManager mInstance = null;

    private SocialLoginCallBack mSocialLoginCallBack;
    private SocialGetUserCallBack mSocialGetUserCallBack;

    /**
     * Keyed by each provider's getLoginType string, so adding a second provider with the same type
     * replaces the first.
     */
    public HashMap<String, SocialInterface> socialCollecter = new HashMap<>();

    public static SocialManager getInstance() {
        if (mInstance == null)
            synchronized (SocialManager.class) {
                if (mInstance == null) {
                    mInstance = new SocialManager();
                }
            }
        return mInstance;
    }

    public SocialManager() {
        addLoginType(new FacebookSocial());
    }

    /**
     * Hands every provider this manager's shared callbacks, through which their login and user
     * results flow back here.
     */
    public void Init(Context context) {
        for (SocialInterface socialInterface : socialCollecter.values()) {
            socialInterface.Init(context, getSocialLoginCallBack(), getSocialGetUserCallBack());
        }
    }

    public void addLoginType(SocialInterface social) {
        socialCollecter.put(social.getLoginType(), social);
    }

    public SocialInterface getSocial(String loginType) {
        return socialCollecter.get(loginType);
    }

    public void onStart() {
        SocialInterface social;
        for (String socialKey : socialCollecter.keySet()) {
            social = socialCollecter.get(socialKey);
            Log.d("debug_pmt", "mSocial: ");
            social.onStart();
        }
    }

    public void onStop() {
        SocialInterface social;
        for (String socialKey : socialCollecter.keySet()) {
            social = socialCollecter.get(socialKey);
            social.onStop();
        }
    }

    /**
     * An unknown type is ignored after a log line. With a live session the success callback runs
     * at once and the provider's login screen is skipped. Otherwise the provider starts its own
     * login, and its result arrives asynchronously.
     */
    public void Login(Context context, String loginType) {
        if (!IsLoginTypeMatch(loginType)) {
            Log.e("debug_pmt", "smLogin: A");
            return;
        }
        SocialInterface social = getSocial(loginType);
        if (social.isLogin()) {
            Log.e("debug_pmt", "smLogin: B");
            social.getSocialLoginCallBack().onLoginSuccess(context, social);
            return;
        } else {
            Log.e("debug_pmt", "smLogin: C");
            social.Login(context);
        }
        Log.e("debug_pmt", "smLogin: D");
    }

    /**
     * Ignores unknown types and providers with no active session.
     */
    public void Logout(String loginType) {
        if (!IsLoginTypeMatch(loginType)) {
            return;
        }
        SocialInterface social = getSocial(loginType);
        if (social.isLogin()) {
            social.LogOut();
        }
    }

    public void LoginOutAllSocial() {
        for (SocialInterface socialInterface : socialCollecter.values()) {
            if (socialInterface.isLogin()) {
                socialInterface.LogOut();
            }
        }
    }

    /**
     * Every provider receives every result and decides for itself what to do with it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SocialInterface socialInterface : socialCollecter.values()) {
            socialInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean IsLoginTypeMatch(String loginType) {
        return getSocial(loginType) != null;
    }

    /**
     * Built once and shared by all providers. On success it shows a non-cancelable progress
     * dialog, then asks the provider for the user; the user-callback paths close that dialog
     * later.
     */
    public SocialLoginCallBack getSocialLoginCallBack() {
        if (mSocialLoginCallBack == null) {
            mSocialLoginCallBack = new SocialLoginCallBack() {
                @Override
                public void onLoginSuccess(final Context context, SocialInterface social) {
                    Log.d("debug_pmt", "SocialLogin onLoginSuccess::");
                    showSocialLoginDialog(context);
                    social.getSocialUser(context);
                }

                @Override
                public void onLoginFailed(String reason) {
                    Log.d("debug_pmt", "SocialLogin onLoginFailed::");
                    // Sends login failures down the user-failure path, so failures from both
                    // stages end in the same place.
                    getSocialGetUserCallBack().getUserFailed(reason);
                }

                @Override
                public void onLoginCancel() {
                    Log.d("debug_pmt", "SocialLogin onLoginCancel::");
                }
            };
        }
        return mSocialLoginCallBack;
    }

    /**
     * Built once and shared. On success it registers the social user with the server, and the
     * dialog closes as soon as that request starts.
     */
    public SocialGetUserCallBack getSocialGetUserCallBack() {
        if (mSocialGetUserCallBack == null) {
            mSocialGetUserCallBack = new SocialGetUserCallBack() {
                @Override
                public void getUserSuccess(final Context context, SocialUserBean userInfo) {
                    SocialRegisterHttp http = new SocialRegisterHttp(context, false);
                    http.register(userInfo, new HttpInterface() {
                        @Override
                        public void onStart() {
                            closeDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Both outcomes of the registration continue to the account login with
                            // the same bean.
                            SocialAccountLogin(context, userInfo);
                        }

                        @Override
                        public void onFailure(ErrorInterface errorInterface) {
                            SocialAccountLogin(context, userInfo);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                }

                @Override
                public void getUserFailed(String reason) {
                    closeDialog();
                    Log.d("debug_pmt", "SocialLogin getUserFailed::" + reason);
                }
            };
        }
        return mSocialGetUserCallBack;
    }

    /**
     * Holds the most recent dialog from showSocialLoginDialog. closeDialog does nothing when it is
     * null or already dismissed.
     */
    ProgressDialog socialProgressDialog;

    private void showSocialLoginDialog(Context context) {
        // Indeterminate and not cancelable, so the user cannot dismiss it while the lookup runs.
        socialProgressDialog = ProgressDialog.show(context, context.getString(R.string.progressTitle), context.getString(R.string.social_login_start), true, false);
    }

    private void closeDialog() {
        if (socialProgressDialog != null && socialProgressDialog.isShowing())
            socialProgressDialog.dismiss();
    }

    /**
     * Signs in with the bean's email and password and passes a null callback, so the login result
     * is not reported back here.
     */
    private void SocialAccountLogin(final Context context, final SocialUserBean userInfo) {
        LoginHttp loginHttp = new LoginHttp(context, false);
        loginHttp.login(userInfo.getEmail(), userInfo.getPassword(), null);
    }
}
