package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydenix.jmbookstore.interfaces.QrCodeInterface;

/** Carries a scanned code, inside the app, to the registered QrCodeInterface. */
public class QrCodeBroadcast extends BroadcastReceiver {

    private static final String ACTION = "QrCodeBroadcast";
    private static final String CODE = "code";

    private final Context context;
    private final QrCodeInterface listener;

    public QrCodeBroadcast(Context context, QrCodeInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unRegister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void send(String code) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(CODE, code));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.onQrCodeResult(intent.getStringExtra(CODE));
    }
}
