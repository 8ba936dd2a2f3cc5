package com.cydenix.jmbookstore.interfaces;

/** Receives ChildCoverBroadcast's actions: SETPOSITION, TOUCHDOWN and TOUCHUP. */
public interface ChildCoverInterface {
    void seekBarChange(int progress);

    void seekBarTouchDown();

    void seekBarTouchUp();
}
