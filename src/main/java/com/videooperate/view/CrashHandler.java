package com.videooperate.view;

import android.app.Application;

import com.fh.util.Dbug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches an uncaught exception, writes it to the crash file (files/crash/crash.txt) and hands it
 * on to the handler that was there before. checkCrashFile, on the next start, finds that file.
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

    File getCrashFile() {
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

    /** The crash file the last run left, or null when it ended without a crash. */
    public File checkCrashFile() {
        File file = getCrashFile();
        if (!file.isFile()) {
            return null;
        }
        Dbug.e(TAG, "last run crashed, see " + file.getPath());
        return file;
    }
}
