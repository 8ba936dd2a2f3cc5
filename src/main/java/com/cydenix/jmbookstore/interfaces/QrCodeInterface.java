/*
 * Receives a QR code's result as a string through a single callback.
 */
package com.cydenix.jmbookstore.interfaces;

public interface QrCodeInterface {
    void onQrCodeResult(String code);
}
