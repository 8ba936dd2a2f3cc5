/* Stand-in for the Facebook sign-in SDK (not to be had here): sign-in completes with the account named
 * by the setting (system property) "facebook.account"; the "me" request answers that account's e-mail. */
package com.facebook;

import android.content.Intent;

/** Sign-in here completes without a result screen, so no activity result is one of its own. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
