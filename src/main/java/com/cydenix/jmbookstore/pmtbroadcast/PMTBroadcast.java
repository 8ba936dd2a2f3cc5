/*
 * Wraps a BroadcastReceiver so subclasses only send and receive Bundles. The action string is the
 * package name plus the subclass's simple name, so instances of different subclasses never hear
 * each other. The registered flag keeps the receiver from being registered or unregistered twice.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * An app-local broadcast: send hands its Bundle to every registered instance of the same class,
 * on the main thread. register and unRegister may be called more than once.
 */
public abstract class PMTBroadcast {

    private final Context context;
    private final String action;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PMTBroadcast.this.onReceive(intent.getExtras());
        }
    };

    protected PMTBroadcast(Context context) {
        this.context = context;
        action = context.getPackageName() + "." + getClass().getSimpleName();
    }

    protected abstract void onReceive(Bundle bundle);

    public void register() {
        if (registered) return;
        registered = true;
        IntentFilter filter = new IntentFilter(action);
        // From Android 13 on, the receiver is registered as not exported, so other apps cannot
        // deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    public void unRegister() {
        if (!registered) return;
        registered = false;
        context.unregisterReceiver(receiver);
    }

    public void send(Bundle bundle) {
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtras(bundle));
    }
}
