/* Stand-in for the Facebook sign-in SDK (not to be had here): sign-in completes with the account named
 * by the setting (system property) "facebook.account"; the "me" request answers that account's e-mail. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * The "me" request: answers {"email": account} on the main thread while the token's account is still
 * the one the setting names; otherwise a null object and an error, as for an account that is gone.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** Only the e-mail field is answered, whatever the parameters ask. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || !token.account.equals(AccessToken.getAccountSetting())) {
                callback.onCompleted(null, new GraphResponse());
                return;
            }
            try {
                callback.onCompleted(new JSONObject().put("email", token.account), new GraphResponse());
            } catch (org.json.JSONException e) {
                callback.onCompleted(null, new GraphResponse());
            }
        });
    }
}
