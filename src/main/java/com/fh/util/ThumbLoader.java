/*
 * Callers share one lazily created instance, and each download request becomes a job on its single
 * worker thread, so jobs run in the order they were submitted. A job opens an HTTP connection with
 * 5-second connect and read timeouts. It copies the body to the save path only on a 200 response,
 * deletes that file on any exception, and then reports the outcome to the listener from the worker
 * thread.
 */
package com.fh.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads thumbnails from the camera's web server (the URL is built with AppUtils.formatUrl, so
 * it already points at the device address setting) into the local cache, one at a time.
 */
public class ThumbLoader {
    private static ThumbLoader instance;
    /**
     * There is one executor per instance, and getInstance hands out a single instance, so every
     * caller's downloads wait in this one queue.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface OnDownloadListener {
        /** success false: nothing was saved; path: where the file went. */
        void onResult(boolean success, String path);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * loader and queue.
     */
    public static synchronized ThumbLoader getInstance() {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    public void downloadWebImage(final String url, final String savePath, final OnDownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File out = new File(savePath);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Any other status, such as 404, leaves ok false without touching the file;
                    // the listener still receives false and savePath.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File dir = out.getParentFile();
                        // Creates missing parent folders first, because FileOutputStream fails
                        // when the folder does not exist.
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                os.write(buf, 0, n);
                            }
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    Dbug.e("ThumbLoader", "download " + url + ": " + e);
                    // Removes a half-written file so that a truncated thumbnail is not left at
                    // savePath; a file already at that path is removed too.
                    out.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // This runs on the executor thread, not the main thread, so a listener that
                // updates views has to post that work to the UI itself.
                if (listener != null) {
                    listener.onResult(ok, savePath);
                }
            }
        });
    }
}
