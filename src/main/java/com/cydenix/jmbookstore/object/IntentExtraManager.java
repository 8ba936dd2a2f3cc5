package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.ScanQrCodeActivity;

/** The intents that start the app's screens. */
public class IntentExtraManager {

    public static Intent startScanQrodeActivity(Context context) {
        return new Intent(context, ScanQrCodeActivity.class);
    }
}
