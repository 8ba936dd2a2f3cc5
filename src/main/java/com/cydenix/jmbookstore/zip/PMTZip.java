package com.cydenix.jmbookstore.zip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast.DownloadAction;
import com.cydenix.jmbookstore.zip4j_util.ZipUtil;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unzips downloaded books one at a time, in the order they come, and tells each step as a
 * DownloadBookBroadcast zip event. A book's zip holds its folder, named by the file name; a failed
 * or cancelled unzip leaves neither the folder nor the zip.
 */
public class PMTZip {

    private static PMTZip instance;

    private final List<Job> queue = new ArrayList<>();
    private Job running;

    public static synchronized PMTZip getInstance() {
        if (instance == null) instance = new PMTZip();
        return instance;
    }

    /** Queues the zip to unzip into targetDir; called on the main thread. */
    public void addZip(Context context, String file, File zip, String targetDir) {
        Job job = new Job(context, file, zip, targetDir);
        queue.add(job);
        job.broadcast.send(DownloadAction.ZIP_WAIT, file);
        next();
    }

    /** The file's unzip percent (0 while it waits), or -1 when it is not queued. */
    public int getPercent(String file) {
        if (running != null && running.file.equals(file)) return running.percent;
        for (Job job : queue)
            if (job.file.equals(file)) return 0;
        return -1;
    }

    /** Drops the waiting zips and stops the running unzip; each is told as cancelled. */
    public void cancel() {
        for (Job job : new ArrayList<>(queue)) {
            queue.remove(job);
            job.fail(DownloadAction.ZIP_CANCEL);
        }
        if (running != null) {
            running.cancelled = true;
            if (running.monitor != null) running.monitor.setCancelAllTasks(true);
        }
    }

    private void next() {
        if (running != null || queue.isEmpty()) return;
        running = queue.remove(0);
        try {
            running.monitor = ZipUtil.unZipFileWithProgress(running.zip, running.targetDir, running.handler, true);
        } catch (ZipException e) {
            // ZipUtil has sent ERROR to the job's handler, which ends the job.
        }
    }

    private class Job {
        final String file;
        final File zip;
        final String targetDir;
        final DownloadBookBroadcast broadcast;
        ProgressMonitor monitor;
        int percent;
        boolean cancelled;
        final long start = System.currentTimeMillis();

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String time = String.valueOf(System.currentTimeMillis() - start);
                switch (msg.what) {
                    case ZipUtil.START:
                        broadcast.send(DownloadAction.ZIP_INIT, file, file, "0", "0");
                        return;
                    case ZipUtil.PROGRESS:
                        percent = msg.getData().getInt(ZipUtil.PERCENT);
                        broadcast.send(DownloadAction.ZIP_PROCESS, file, file, String.valueOf(percent), time);
                        return;
                    case ZipUtil.END:
                        running = null;
                        broadcast.send(DownloadAction.ZIP_FINISH, file);
                        break;
                    case ZipUtil.ERROR:
                        running = null;
                        fail(cancelled ? DownloadAction.ZIP_CANCEL : DownloadAction.ZIP_ERROR);
                        break;
                }
                next();
            }
        };

        Job(Context context, String file, File zip, String targetDir) {
            this.file = file;
            this.zip = zip;
            this.targetDir = targetDir;
            broadcast = new DownloadBookBroadcast(context.getApplicationContext(), null);
        }

        void fail(DownloadAction action) {
            delete(new File(targetDir, file));
            zip.delete();
            broadcast.send(action, file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children) delete(child);
        file.delete();
    }
}
