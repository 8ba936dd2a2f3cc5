package com.cydenix.jmbookstore.object;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cydenix.jmbookstore.R;

/** The app's dialogs. */
public class DialogConstants {

    /** Asks whether to leave the app; Yes finishes the activity. */
    public static void createExitAppDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_app_message)
                .setPositiveButton(R.string.exit_app_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(R.string.exit_app_no, null)
                .show();
    }
}
