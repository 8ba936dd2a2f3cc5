/*
 * Posts a signed-in user's e-mail, derived password and login type to the register URL, and passes
 * the server's answer straight to the caller's callback.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.SocialUserBean;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;
import com.loopj.android.http.RequestParams;

/** Registers a signed-in social user as a bookstore account (an existing one is an error). */
public class SocialRegisterHttp extends Http {

    public SocialRegisterHttp(Context context, boolean shouldDecrypt) {
        super(context, shouldDecrypt);
    }

    public void register(SocialUserBean user, HttpInterface callBack) {
        RequestParams params = new RequestParams();
        params.put("email", user.getEmail());
        // The password is the login type and the e-mail joined by a colon, so type T and e-mail e
        // send "T:e".
        params.put("password", user.getPassword());
        params.put("login_type", user.getLoginType());
        PostAsyncCustomUrl(Values.getServerInfo().getUrl(getContext(), "register"), params, false, callBack);
    }
}
