/*
 * Builds and shows the app's alert dialogs on the given context. The exit dialog finishes that
 * context as an Activity. The Dropbox dialog picks its buttons by whether DropBoxService reports a
 * link. Backup and restore get the whole stored preferences file, and a Toast callback stands in
 * for any null callback.
 */
package com.cydenix.jmbookstore.object;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.jmbookstore.R;

/** The app's dialogs. */
public class DialogConstants {

    /** Asks whether to leave the app; Yes finishes the activity. */
    public static void createExitAppDialog(final Context context) {
        // The context must be an Activity, since Yes casts it to one to finish it; No has no
        // listener, so it only dismisses the dialog.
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

    /**
     * Links Dropbox, or backs up or restores the app's stored data there. Each callback hears how its
     * job went; null says it in a Toast.
     */
    public static void createDropBoxDialog(final Context context, DropBoxService.DropBoxCallBack backUpCallBack,
                                           DropBoxService.DropBoxCallBack restoreCallBack) {
        final DropBoxService service = DropBoxService.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.dropbox_title)
                .setNegativeButton(R.string.dropbox_cancel, null);
        // While unlinked the only action is to link, so the backup and restore buttons are offered
        // only once a link exists.
        if (!service.isLinked(context)) {
            builder.setMessage(R.string.dropbox_link_message)
                    .setPositiveButton(R.string.dropbox_link, (dialog, which) -> service.link(context));
        } else {
            // Backup and restore work on the whole preferences file, so every setting and stored
            // value moves together rather than key by key.
            final SharedPreferences data = PMTSharedPreferences.getInstance(context).getPreferences();
            builder.setMessage(R.string.dropbox_message)
                    .setPositiveButton(R.string.dropbox_backup, (dialog, which) -> service.backUp(context, data,
                            backUpCallBack != null ? backUpCallBack : toastCallBack(context, R.string.dropbox_backup_done)))
                    .setNeutralButton(R.string.dropbox_restore, (dialog, which) -> service.restore(context, data,
                            restoreCallBack != null ? restoreCallBack : toastCallBack(context, R.string.dropbox_restore_done)));
        }
        builder.show();
    }

    /**
     * Builds the default callback: success shows doneText, a missing backup shows a fixed message,
     * and an error shows the service's own message text as is.
     */
    private static DropBoxService.DropBoxCallBack toastCallBack(final Context context, final int doneText) {
        return new DropBoxService.DropBoxCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, doneText, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoBackup() {
                Toast.makeText(context, R.string.dropbox_no_backup, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
