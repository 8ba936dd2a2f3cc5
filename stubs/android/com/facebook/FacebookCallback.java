/* Stand-in for the Facebook sign-in SDK (not to be had here): sign-in completes with the account named
 * by the setting (system property) "facebook.account"; the "me" request answers that account's e-mail. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
