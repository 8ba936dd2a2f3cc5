/*
 * Stand-in for the com.ldw.downloader download-service library (not served by any registry). It
 * downloads each URL to its file, one at a time on a worker thread, and tells the job's listener on
 * the main thread: waiting, progress, complete, error, or paused when the service is disconnected.
 */
package com.ldw.downloader.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceManager {

    public interface DownloadListener {
        void onWait(String file, String jobID);

        void onProgress(String file, String jobID, int percent, long downloadSize, long allSize);

        void onComplete(String file, String jobID);

        void onError(String file, String jobID, String error);

        void onPause(String file, String jobID);
    }

    private static ServiceManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** File name → percent done; -1 while the job waits. */
    private final Map<String, Integer> jobs = new ConcurrentHashMap<>();
    private volatile boolean connected = true;
    private int jobCount;

    public static synchronized ServiceManager getInstance(Context context) {
        if (instance == null) instance = new ServiceManager();
        return instance;
    }

    /** Queues the download of url into target; returns the job's id. */
    public synchronized String addDownload(final String url, final File target, final String file, final DownloadListener listener) {
        final String jobID = String.valueOf(++jobCount);
        jobs.put(file, -1);
        listener.onWait(file, jobID);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(url, target, file, jobID, listener);
            }
        });
        return jobID;
    }

    public boolean isWaiting(String file) {
        Integer percent = jobs.get(file);
        return percent != null && percent < 0;
    }

    /** The job's percent done, or -1 when the file has no job (or it still waits). */
    public int getPercent(String file) {
        Integer percent = jobs.get(file);
        return percent == null ? -1 : percent;
    }

    /** Stops the service: the running and waiting jobs end paused. */
    public void disConnectService() {
        synchronized (ServiceManager.class) {
            if (instance == this) instance = null;
        }
        connected = false;
        worker.shutdown();
    }

    private void download(String url, File target, final String file, final String jobID, final DownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            if (!connected) throw new InterruptedException();
            jobs.put(file, 0);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            final long allSize = connection.getContentLengthLong();
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (!connected) throw new InterruptedException();
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = allSize > 0 ? (int) (done * 100 / allSize) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        jobs.put(file, percent);
                        final long downloadSize = done;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(file, jobID, percent, downloadSize, allSize);
                            }
                        });
                    }
                }
            }
            end(file, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(file, jobID);
                }
            });
        } catch (InterruptedException e) {
            target.delete();
            end(file, new Runnable() {
                @Override
                public void run() {
                    listener.onPause(file, jobID);
                }
            });
        } catch (final IOException | RuntimeException e) {
            target.delete();
            end(file, new Runnable() {
                @Override
                public void run() {
                    listener.onError(file, jobID, e.getMessage() == null ? e.toString() : e.getMessage());
                }
            });
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The job leaves the list just before its listener hears the end, on the main thread. */
    private void end(final String file, final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                jobs.remove(file);
                report.run();
            }
        });
    }
}
