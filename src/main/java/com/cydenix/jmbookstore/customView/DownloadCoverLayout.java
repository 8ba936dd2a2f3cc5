package com.cydenix.jmbookstore.customView;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.presenterImpl.CoverFlowPresenterImpl;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.ldw.downloader.service.ServiceManager;

/**
 * The download state shown on a book's cover (a download_cover_layout). A null cover, one not on
 * screen, is left alone.
 */
public class DownloadCoverLayout {

    private final View cover;

    public DownloadCoverLayout(View cover) {
        this.cover = cover;
    }

    /**
     * Shows the error if there is one, else what is going on with the file now: waiting, its
     * download or unzip percent, ready (downloaded), or nothing when it is not downloaded.
     */
    public void checkStatus(String file, String error) {
        if (cover == null) return;
        ServiceManager service = ServiceManager.getInstance(cover.getContext());
        String status = "";
        int percent = -1;
        if (error != null && !error.isEmpty()) {
            status = cover.getContext().getString(R.string.cover_error, error);
        } else if (service.isWaiting(file)) {
            status = cover.getContext().getString(R.string.cover_wait);
        } else if ((percent = service.getPercent(file)) >= 0) {
            status = cover.getContext().getString(R.string.cover_download);
        } else if ((percent = PMTZip.getInstance().getPercent(file)) >= 0) {
            status = cover.getContext().getString(R.string.cover_unzip);
        } else if (CoverFlowPresenterImpl.isDownloaded(file)) {
            status = cover.getContext().getString(R.string.cover_ready);
        }
        TextView txtStatus = cover.findViewById(R.id.txt_status);
        TextView txtProgress = cover.findViewById(R.id.txt_progress);
        ProgressBar progress = cover.findViewById(R.id.progress_status);
        txtStatus.setText(status);
        txtStatus.setVisibility(status.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        txtProgress.setText(percent >= 0 ? cover.getContext().getString(R.string.cover_percent, percent) : "");
        txtProgress.setVisibility(percent >= 0 ? View.VISIBLE : View.INVISIBLE);
        progress.setProgress(Math.max(percent, 0));
        progress.setVisibility(percent >= 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
