package com.cydenix.jmbookstore.zip4j_util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;

/**
 * Unzips on a worker thread and tells a Handler how it goes: START, PROGRESS (the Bundle int
 * PERCENT), END, or ERROR. A zip that can't be read is reported and thrown at once.
 */
public class ZipUtil {
    public static final int START = 10000;
    public static final int PROGRESS = 10001;
    public static final int END = 10002;
    public static final int ERROR = 10003;
    public static final String PERCENT = "PERCENT";

    /**
     * Returns the unzip's monitor (setCancelAllTasks stops it, which ends in ERROR). isDeleteZip
     * deletes the zip after a complete unzip.
     */
    public static ProgressMonitor unZipFileWithProgress(final File zipFile, String targetDir, final Handler handler, final boolean isDeleteZip) throws ZipException {
        ZipFile zip = new ZipFile(zipFile);
        zip.setRunInThread(true);
        final ProgressMonitor monitor = zip.getProgressMonitor();
        handler.sendEmptyMessage(START);
        try {
            zip.extractAll(targetDir);
        } catch (ZipException e) {
            handler.sendEmptyMessage(ERROR);
            throw e;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int percent = -1;
                while (monitor.getState() == ProgressMonitor.State.BUSY) {
                    percent = sendPercent(handler, percent, monitor.getPercentDone());
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (monitor.getResult() == ProgressMonitor.Result.SUCCESS) {
                    sendPercent(handler, percent, 100);
                    if (isDeleteZip) zipFile.delete();
                    handler.sendEmptyMessage(END);
                } else {
                    handler.sendEmptyMessage(ERROR);
                }
            }
        }).start();
        return monitor;
    }

    private static int sendPercent(Handler handler, int last, int percent) {
        if (percent == last) return last;
        Message message = handler.obtainMessage(PROGRESS);
        Bundle data = new Bundle();
        data.putInt(PERCENT, percent);
        message.setData(data);
        handler.sendMessage(message);
        return percent;
    }
}
