/*
 * Stand-in for the Dropbox account link (a sign-in in the Dropbox app or a browser, which can't be
 * had here): it completes at once with the account named by the setting (system property)
 * "dropbox.account", and makes and keeps that account's token; with no account it fails (no token).
 */
package com.dropbox.signin;

import android.content.Context;

public class DropboxSignIn {

    private static String token;

    public static void startOAuth2Authentication(Context context) {
        String account = System.getProperty("dropbox.account", "");
        token = account.isEmpty() ? null : "standin-" + account;
    }

    /** The token of the last sign-in; null when it failed. */
    public static String getOAuth2Token() {
        return token;
    }
}
