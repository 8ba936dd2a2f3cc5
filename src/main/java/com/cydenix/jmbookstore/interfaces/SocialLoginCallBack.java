/*
 * How a sign-in service reports a login: success with itself, failure with a reason, or a cancel.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

public interface SocialLoginCallBack {
    void onLoginSuccess(Context context, SocialInterface social);

    void onLoginFailed(String reason);

    void onLoginCancel();
}
