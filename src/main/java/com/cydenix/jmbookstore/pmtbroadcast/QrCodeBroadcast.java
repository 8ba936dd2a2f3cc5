/*
 * Sends a scanned code's text under one Bundle key and hands it to the listener when it is
 * received.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.os.Bundle;

import com.cydenix.jmbookstore.interfaces.QrCodeInterface;

/** From the QR scan screen to the registered QrCodeInterface: the code's text. */
public class QrCodeBroadcast extends PMTBroadcast {

    private static final String CODE = "code";

    private final QrCodeInterface listener;

    public QrCodeBroadcast(Context context, QrCodeInterface listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The code goes out as given, null included.
     */
    public void send(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(CODE, code);
        send(bundle);
    }

    @Override
    protected void onReceive(Bundle bundle) {
        // A Bundle without the key reaches the listener as null.
        listener.onQrCodeResult(bundle.getString(CODE));
    }
}
