/*
 * Callers start the thread and then hand it jobs through tryToStartTask, which waits for the
 * looper's handler and posts each job onto the worker. A download builds the URL from the client's
 * address and names the local file after the last segment of the remote path. The mStopped flag is
 * read both in the copy loop and before reporting. This lets tryToStopTask end a running copy,
 * delete its file and suppress its message.
 */
package com.task;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import com.fh.util.Dbug;

import com.dorrofen.bean.FileInfo;
import com.dorrofen.bean.MediaTaskInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A worker thread for media jobs on the camera's files. A download (OP_DOWNLOAD) fetches the
 * file from the camera's web server (port 8080) into PathUtil.PICTURE_PATH and reports
 * MSG_DOWNLOAD to the UI handler: arg1 1 and the local path when it worked, arg1 0 otherwise.
 * tryToStopTask cancels the job running and those waiting; release also forgets the UI handler.
 */
public class MediaTask extends HandlerThread {
    private static final String TAG = "MediaTask";
    public static final int OP_DOWNLOAD = 163;
    public static final int MSG_DOWNLOAD = 83;
    private static final int HTTP_PORT = 8080;

    private final Activity mActivity;
    private volatile Handler mUIHandler;
    private Handler mWorkHandler;
    /**
     * Volatile because it is written on the caller's thread and read by the worker inside the copy
     * loop.
     */
    private volatile boolean mStopped;

    public MediaTask(Activity activity, String name) {
        super(name);
        mActivity = activity;
    }

    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }

    @Override
    protected void onLooperPrepared() {
        // Publishes the handler under the monitor and wakes any caller that is blocked in
        // workHandler.
        synchronized (this) {
            mWorkHandler = new Handler(getLooper());
            notifyAll();
        }
    }

    private synchronized Handler workHandler() {
        // Waits in 100 ms steps, releasing the monitor so onLooperPrepared can enter. If the
        // thread was never started or has already ended, isAlive is false and this returns
        // whatever handler exists, possibly null. An interrupt also gives null.
        while (mWorkHandler == null && isAlive()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return mWorkHandler;
    }

    public void tryToStartTask(final MediaTaskInfo task) {
        Handler handler = workHandler();
        if (handler == null || task == null) {
            return;
        }
        // Clears an earlier stop, so that the job posted next is not cancelled as soon as it
        // starts.
        mStopped = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.getOp() == OP_DOWNLOAD) {
                    download(task.getInfo());
                } else {
                    Dbug.w(TAG, "unknown op " + task.getOp());
                }
            }
        });
    }

    public void tryToStopTask() {
        mStopped = true;
        Handler handler = mWorkHandler;
        if (handler != null) {
            // Only removes jobs still waiting in the queue; a download already running is ended
            // through mStopped in fetch.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        tryToStopTask();
        // With the UI handler cleared, a download that is still running finishes without sending
        // any message.
        mUIHandler = null;
    }

    private void download(FileInfo info) {
        File out = null;
        boolean ok = false;
        // When info or PICTURE_PATH is null, nothing is fetched and ok stays false, so a failure
        // message with arg1 0 is still sent.
        if (info != null && PathUtil.PICTURE_PATH != null) {
            String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), HTTP_PORT, info.getPath());
            out = new File(PathUtil.PICTURE_PATH, new File(info.getPath()).getName());
            ok = fetch(url, out);
        }
        Handler ui = mUIHandler;
        // A stopped job sends nothing at all, not even a failure message.
        if (!mStopped && ui != null) {
            // out is non-null whenever ok is true, because ok can only become true through fetch.
            Message msg = ui.obtainMessage(MSG_DOWNLOAD, ok ? 1 : 0, 0, ok ? out.getAbsolutePath() : null);
            ui.sendMessage(msg);
        }
    }

    private boolean fetch(String url, File out) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked after each read returns, so a stop ends the copy after at most one
                    // more chunk of up to 8192 bytes has been read.
                    if (mStopped) {
                        break;
                    }
                    os.write(buf, 0, n);
                }
            }
            // Breaking out of the loop leaves a partial file, so it is deleted and the download
            // counts as failed.
            if (mStopped) {
                out.delete();
                return false;
            }
            return true;
        } catch (IOException e) {
            Dbug.w(TAG, "download " + url + ": " + e);
            out.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
