/*
 * How a sign-in service reports fetching its user: the SocialUserBean with a context, or a failure
 * reason.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

import com.cydenix.jmbookstore.bean.SocialUserBean;

public interface SocialGetUserCallBack {
    void getUserSuccess(Context context, SocialUserBean user);

    void getUserFailed(String reason);
}
