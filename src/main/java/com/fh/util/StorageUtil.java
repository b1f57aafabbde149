package com.fh.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the shared external storage.
 */
public class StorageUtil {

    /** Bytes free for the app on external storage, 0 when it cannot be read. */
    public static long getSdCardFreeBytes() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
