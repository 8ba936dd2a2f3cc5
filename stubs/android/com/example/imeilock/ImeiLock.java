/*
 * Stand-in for the ImeiLock licence check (not served by any registry). It holds no key and has no
 * way to pass: every check is refused through onImeiNotPass.
 */
package com.example.imeilock;

import android.content.Context;
import android.util.Log;

public class ImeiLock {

    public interface ImeiCallBack {
        void onImeiPass();

        void onImeiNotPass(String reason);
    }

    public static void check(Context context, ImeiCallBack callBack) {
        Log.w("ImeiLock", "refused: This device holds no licence.");
        callBack.onImeiNotPass("This device holds no licence.");
    }
}
