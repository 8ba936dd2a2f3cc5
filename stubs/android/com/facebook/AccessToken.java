/* Stand-in for the Facebook sign-in SDK (not to be had here): sign-in completes with the account named
 * by the setting (system property) "facebook.account"; the "me" request answers that account's e-mail. */
package com.facebook;

/** The signed-in account, until logOut forgets it. */
public class AccessToken {

    private static AccessToken currentAccessToken;

    final String account;

    AccessToken(String account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    /** The account the setting names now ("" for none). */
    public static String getAccountSetting() {
        return System.getProperty("facebook.account", "");
    }

    public static AccessToken forAccount(String account) {
        return new AccessToken(account);
    }
}
