/*
 * Connects the app's social-login contract to the Sina Weibo SDK. Init builds the AuthInfo from
 * the app key, redirect URL and scope, and Login hands it to the SDK before starting client SSO
 * through an SsoHandler. The hosting activity must forward its results to onActivityResult, which
 * passes them to the handler and so to SelfWbAuthListener. On a valid token the listener saves it
 * and reports success to the login callback. isLogin and getSocialUser read the token through
 * AccessTokenKeeper.
 */
package com.cydenix.jmbookstore.social;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.SocialUserBean;
import com.cydenix.jmbookstore.interfaces.SocialGetUserCallBack;
import com.cydenix.jmbookstore.interfaces.SocialInterface;
import com.cydenix.jmbookstore.interfaces.SocialLoginCallBack;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboSocial extends SocialInterface {

    Context context;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    @Override
    public void Init(Context context, SocialLoginCallBack socialLoginCallBack, SocialGetUserCallBack socialGetUserCallBack) {
        super.Init(context, socialLoginCallBack, socialGetUserCallBack);
        Log.d("debug_pmt", "Weibo Init: ");
        this.context = context;
        // Login passes this AuthInfo to WbSdk.install, so Init must run before Login.
        mAuthInfo = new AuthInfo(context, context.getResources().getString(R.string.weibo_app_key), REDIRECT_URL, SCOPE);
    }

    @Override
    public boolean isLogin() {
        Oauth2AccessToken accessToken = getToken(context);
        // No stored token counts as logged out; otherwise the token's own session check decides.
        if(accessToken == null) return false;
        return accessToken.isSessionValid();
    }

    /**
     * An Activity is returned as is, other ContextWrappers pass their base context to
     * Values.getActivity, and null or non-wrapper contexts give null.
     */
    public static Activity getActivityByContext(Context context) {
        if (context == null) {
            return null;
        } else if ((context instanceof ContextWrapper) && (context instanceof Activity)) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return Values.getActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    @Override
    public void Login(Context context) {
        WbSdk.install(context,mAuthInfo);
        // The cast fails unless Login gets an Activity, and the handler is kept in a field so
        // onActivityResult can forward the SSO result to it.
        mSsoHandler = new SsoHandler((Activity) context);
        mSsoHandler.authorizeClientSso(new SelfWbAuthListener());
    }

    @Override
    public void LogOut() {
        AccessTokenKeeper.clear(context);
    }

    @Override
    public void getSocialUser(Context context) {
        try {
            Oauth2AccessToken accessToken = getToken(context);
            // With no stored token this throws, and the catch reports it through getUserFailed; a
            // uid of "123" yields the id "sinawb123".
            String uid = accessToken.getUid();
            getSocialGetUserCallBack().getUserSuccess(context, new SocialUserBean("sinawb" + uid, getLoginType()));
        } catch (Exception e) {
            getSocialGetUserCallBack().getUserFailed(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before Login has created a handler are ignored.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public String getLoginType() {
        return SocialManager.SocialType.WEBIO.toString();
    }

    private Oauth2AccessToken getToken(Context context) {
        return AccessTokenKeeper.readAccessToken(context);
    }

    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (token.isSessionValid()) {
                        com.sina.weibo.sdk.auth.AccessTokenKeeper.writeAccessToken(WeiboSocial.this.context, token);
                        getSocialLoginCallBack().onLoginSuccess(WeiboSocial.this.context, WeiboSocial.this);
                    }else{
                        // An invalid session is reported as a failure with an empty message.
                        getSocialLoginCallBack().onLoginFailed("");
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Cancel and failure only show a toast, and the login callback is not told.
            Toast.makeText(WeiboSocial.this.context, R.string.cancel,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(WeiboSocial.this.context, errorMessage.getErrorMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
