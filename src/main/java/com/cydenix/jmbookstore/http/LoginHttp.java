package com.cydenix.jmbookstore.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.Http;
import com.loopj.android.http.RequestParams;

/**
 * Logs a member in by e-mail and password. On success the member is kept in MemberModel and the
 * server's session becomes the cookie; a refusal is shown and reported through the listener.
 */
public class LoginHttp extends Http {

    public LoginHttp(Context context, boolean shouldDecrypt) {
        super(context, shouldDecrypt);
    }

    /** listener may be null. */
    public void login(String email, String password, final HttpInterface listener) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);
        PostAsyncCustomUrl(Values.getServerInfo().getUrl(getContext(), "login"), params, true, new HttpInterface() {
            @Override
            public void onStart() {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onSuccess(String html) {
                MemberBean member = JSON.parseObject(html, MemberBean.class);
                MemberModel.getInstance().saveMember(member);
                Values.getServerInfo().saveCookies(getContext(), "session=" + member.getSession());
                if (listener != null) listener.onSuccess(html);
            }

            @Override
            public void onFailure(ErrorInterface error) {
                if (listener != null) listener.onFailure(error);
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.onFinish();
            }
        });
    }
}
