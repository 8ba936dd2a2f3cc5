/*
 * A single no-argument callback run when something finishes.
 */
package com.cydenix.jmbookstore.interfaces;

public interface FinishListener {
    void onFinish();
}
