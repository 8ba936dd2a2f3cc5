/*
 * Request callbacks, which SyncData calls as onStart, then onSuccess or onFailure, then onFinish.
 */
package com.cydenix.jmbookstore.interfaces;

public interface HttpInterface {
    void onStart();

    void onSuccess(String html);

    void onFailure(ErrorInterface error);

    void onFinish();
}
