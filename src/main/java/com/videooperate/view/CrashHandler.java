package com.videooperate.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorrofen.bean.FileInfo;
import com.dorrofen.rxdrone.MainApplication;
import com.fh.util.Dbug;
import com.fh.util.TimeFormate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches an uncaught exception, writes it to the crash file (files/crash/crash.txt) and hands it
 * on to the handler that was there before. checkCrashFile, on the next start, finds that file and
 * puts it in MainApplication.debug_list, which the settings screen shares.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler sInstance;

    private Application mApplication;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    private File getCrashFile() {
        return new File(new File(mApplication.getFilesDir(), "crash"), "crash.txt");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File file = getCrashFile();
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, false))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Dbug.e(TAG, "crash file not written: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Lists the crash file the last run left in debug_list. MainApplication calls this before it
     * creates its lists, so the entry is added once the start is over.
     */
    public void checkCrashFile() {
        File file = getCrashFile();
        if (!file.isFile()) {
            return;
        }
        Dbug.e(TAG, "last run crashed, see " + file.getPath());
        final FileInfo info = new FileInfo(file.getName(), file.getPath(), false, file.length(),
                TimeFormate.formatYMD_HMS(file.lastModified()), 1, false, 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainApplication.getApplication().debug_list.add(info);
            }
        });
    }
}
