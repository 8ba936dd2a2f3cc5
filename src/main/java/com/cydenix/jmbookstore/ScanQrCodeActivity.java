/*
 * Hosts QRCodeFragment as the whole content of the scan screen.
 */
package com.cydenix.jmbookstore;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The QR scan screen (IntentExtraManager.startScanQrodeActivity): it hosts QRCodeFragment. */
public class ScanQrCodeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second scanner.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QRCodeFragment()).commit();
    }
}
