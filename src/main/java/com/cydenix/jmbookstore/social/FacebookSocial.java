/*
 * Connects the app's social-login layer to the Facebook SDK. Init passes the shared callbacks to
 * the base class and registers a CallbackManager with the SDK's LoginManager. Login then opens the
 * SDK login for public_profile and email, and the host must pass the activity result back through
 * onActivityResult so the registered callback can fire onLoginSuccess, onLoginCancel or
 * onLoginFailed. After a successful login, getSocialUser asks the Graph API for the signed-in
 * user's email and hands it on as a SocialUserBean. Login state is read from the SDK's current
 * access token and is not stored in this object.
 */
package com.cydenix.jmbookstore.social;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cydenix.jmbookstore.bean.SocialUserBean;
import com.cydenix.jmbookstore.interfaces.SocialGetUserCallBack;
import com.cydenix.jmbookstore.interfaces.SocialInterface;
import com.cydenix.jmbookstore.interfaces.SocialLoginCallBack;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookSocial extends SocialInterface {

    /**
     * Created in Init. It stays null when Init returns early or creation throws, which is why
     * onActivityResult checks it.
     */
    CallbackManager callbackManager;

    /**
     * Finds the current process name by matching this pid in the running-process list. Returns an
     * empty string when the list is null or has no match; prefixing with "" turns a null
     * processName into the text "null".
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return "" + appProcess.processName;
                }
            }
        }
        return "";
    }

    @Override
    public void Init(final Context context, SocialLoginCallBack socialLoginCallBack, SocialGetUserCallBack socialGetUserCallBack) {
        super.Init(context, socialLoginCallBack, socialGetUserCallBack);
        Log.d("debug_pmt", "Facebook Init: ");
        // In a process whose name ends with configService, no SDK callback is registered, so
        // callbackManager stays null and logins there produce no result callbacks.
        if (getProcessName(context).endsWith("configService")) {
            return;
        }
        // Any exception from creating or registering is only logged, and the provider is left
        // without a callback manager.
        try {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Passes this provider along so the shared login callback can fetch
                            // the user from it next.
                            getSocialLoginCallBack().onLoginSuccess(context, FacebookSocial.this);
                        }

                        @Override
                        public void onCancel() {
                            getSocialLoginCallBack().onLoginCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            getSocialLoginCallBack().onLoginFailed(error.getMessage());
                        }
                    });
        } catch (Exception e) {
            Log.d("debug_pmt", "Init Facebook: " + e.getMessage());
        }
    }

    private AccessToken getCurrentAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    @Override
    public boolean isLogin() {
        return getCurrentAccessToken() != null;
    }

    @Override
    public void Login(Context context) {
        Log.e("debug_pmt", "FacebookSocial Login: ");
        // The context must be an Activity, or the cast throws ClassCastException.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void LogOut() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void getSocialUser(final Context context) {
        // Uses the current token, so a login must already have completed. The answer arrives later
        // on the callback, not as a return value.
        GraphRequest request = GraphRequest.newMeRequest(
                getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A missing email field or a null object throws inside this block, and
                        // every such exception is reported through getUserFailed with its message.
                        try {
                            String email = object.getString("email");
                            SocialUserBean userBean = new SocialUserBean(email, getLoginType());
                            getSocialGetUserCallBack().getUserSuccess(context, userBean);
                        } catch (Exception e) {
                            getSocialGetUserCallBack().getUserFailed(e.getMessage());
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph response to the email field, the only value read above.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public String getLoginType() {
        // Returns FACEBOOK, the key under which SocialManager stores this provider.
        return SocialManager.SocialType.FACEBOOK.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the SDK, which turns them into the login callbacks
        // registered in Init.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
