/* Stand-in for the Facebook sign-in SDK (not to be had here): sign-in completes with the account named
 * by the setting (system property) "facebook.account"; the "me" request answers that account's e-mail. */
package com.facebook.login;

/** A completed sign-in; its token is AccessToken.getCurrentAccessToken(). */
public class LoginResult {
}
