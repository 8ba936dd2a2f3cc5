/*
 * Mirrors download and unzip events onto a book cover view. Every callback looks up the child of
 * the held layout view whose tag equals the file name, wraps it in a new DownloadCoverLayout and
 * asks it to check that file's status. Only onDonwloadError passes its error text; every other
 * event passes an empty string, and the events' percent, size, speed and time values are not used.
 * With a null layout view every event is ignored.
 */
package com.cydenix.jmbookstore.setting;

import android.view.View;

import com.cydenix.jmbookstore.customView.DownloadCoverLayout;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;

public class DownloadViewDownloadCallBack implements DownloadBookBroadcast.DonwloadListener {
    View downloadLayoutView;
    /**
     * Overwritten on every lookup; it holds the wrapper built for the latest event.
     */
    DownloadCoverLayout downloadLayout;
    public DownloadViewDownloadCallBack(View downloadLayoutView) {
        this.downloadLayoutView = downloadLayoutView;
    }

    private DownloadCoverLayout getViewForDownloadLayoutView(String file){
        if(downloadLayoutView == null)
            return null;

        // findViewWithTag searches the layout view and its descendants for a tag equal to the file
        // string; a fresh wrapper is built per event rather than cached.
        downloadLayout = new DownloadCoverLayout(downloadLayoutView.findViewWithTag(file));
        return downloadLayout;
    }

    @Override
    public void onDonwloadWait(String file, String jobID) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onDonwloadProcess(String file, String jobID, String percent, String downloadsize, String allsize) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onDonwloadComplete(String file, String jobID) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onDonwloadError(String file, String jobID, String error) {
        DownloadCoverLayoutUpadte(file, error);
    }

    @Override
    public void onDonwloadPause(String file, String jobID) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onZipWait(String file) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onZipInit(String file, String jobID, String speed, String time) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onZipProcess(String file, String jobID, String percent, String time) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onZipFinish(String file) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onZipError(String file) {
        DownloadCoverLayoutUpadte(file, "");
    }

    @Override
    public void onZipCancel(String file) {
        DownloadCoverLayoutUpadte(file, "");
    }

    /**
     * Also callable directly; returns early when no layout view was given.
     */
    public void DownloadCoverLayoutUpadte(String file, String error){
        DownloadCoverLayout layout = getViewForDownloadLayoutView(file);
        if(layout == null)
            return;

        layout.checkStatus(file, error);
    }

}
