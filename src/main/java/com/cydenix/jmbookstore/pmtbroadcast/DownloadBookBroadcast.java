/*
 * Carries download and unzip progress as app-local broadcasts. send packs one action's values into
 * a Bundle; onReceive unpacks each action it finds and calls the matching listener method. All
 * values travel as strings, so numbers such as the percent arrive as text.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.os.Bundle;

/**
 * A book's download and unzip events. Each event goes as its action's name, keyed to a String
 * array of the listener method's arguments in order (the file name first).
 */
public class DownloadBookBroadcast extends PMTBroadcast {

    public interface DonwloadListener {
        void onDonwloadWait(String file, String jobID);

        void onDonwloadProcess(String file, String jobID, String percent, String downloadsize, String allsize);

        void onDonwloadComplete(String file, String jobID);

        void onDonwloadError(String file, String jobID, String error);

        void onDonwloadPause(String file, String jobID);

        void onZipWait(String file);

        void onZipInit(String file, String jobID, String speed, String time);

        void onZipProcess(String file, String jobID, String percent, String time);

        void onZipFinish(String file);

        void onZipError(String file);

        void onZipCancel(String file);
    }

    /**
     * Each constant's name is its Bundle key, and its value count must match what onReceive reads:
     * WAIT, COMPLETE and PAUSE take 2, PROCESS 5, ERROR 3, ZIP_INIT and ZIP_PROCESS 4, and the
     * other ZIP actions 1.
     */
    public enum DownloadAction {WAIT, PROCESS, COMPLETE, ERROR, PAUSE, ZIP_WAIT, ZIP_INIT, ZIP_PROCESS, ZIP_FINISH, ZIP_ERROR, ZIP_CANCEL}

    private final DonwloadListener listener;

    public DownloadBookBroadcast(Context context, DonwloadListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * One call carries one action; for example send(PROCESS, "a", "j", "40", "400", "1000") ends
     * as onDonwloadProcess("a", "j", "40", "400", "1000").
     */
    public void send(DownloadAction action, String... values) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(action.toString(), values);
        send(bundle);
    }

    @Override
    protected void onReceive(Bundle bundle) {
        // Actions are checked in enum order and keys with no array are skipped; an array shorter
        // than its case reads throws ArrayIndexOutOfBoundsException.
        for (DownloadAction action : DownloadAction.values()) {
            String[] v = bundle.getStringArray(action.toString());
            if (v == null) continue;
            switch (action) {
                case WAIT: listener.onDonwloadWait(v[0], v[1]); break;
                case PROCESS: listener.onDonwloadProcess(v[0], v[1], v[2], v[3], v[4]); break;
                case COMPLETE: listener.onDonwloadComplete(v[0], v[1]); break;
                case ERROR: listener.onDonwloadError(v[0], v[1], v[2]); break;
                case PAUSE: listener.onDonwloadPause(v[0], v[1]); break;
                case ZIP_WAIT: listener.onZipWait(v[0]); break;
                case ZIP_INIT: listener.onZipInit(v[0], v[1], v[2], v[3]); break;
                case ZIP_PROCESS: listener.onZipProcess(v[0], v[1], v[2], v[3]); break;
                case ZIP_FINISH: listener.onZipFinish(v[0]); break;
                case ZIP_ERROR: listener.onZipError(v[0]); break;
                case ZIP_CANCEL: listener.onZipCancel(v[0]); break;
            }
        }
    }
}
