package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydenix.jmbookstore.LoginActivity;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.ScanQrCodeActivity;

/** The intents that start the app's screens, with the extras each one reads. */
public class IntentExtraManager {

    /** Extra: the link the app was opened with (SchemeAnalysisManager reads it). */
    public static final String URI = "uri";

    public static Intent startScanQrodeActivity(Context context) {
        return new Intent(context, ScanQrCodeActivity.class);
    }

    public static Intent startLoginActivity(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent startMainActivity(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        if (uri != null) intent.putExtra(URI, uri.toString());
        return intent;
    }
}
