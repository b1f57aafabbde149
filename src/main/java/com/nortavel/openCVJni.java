/*
 * Declares the JNI entry points of the opencvjni library and prepares the model files that its
 * face and palm detection reads. The static initializer loads the library, so the first touch of
 * the class loads it. init and initFile both create the detection folder. initFile also copies
 * bundled raw resources into PathUtil.DETE_PATH. Both methods pass that folder to
 * DeteFaceAndPlamInit once the files are in place. The native declarations cover image stitching,
 * stabilisation, face and palm detection, sky replacement and 360 conversion. OpencvStitcher
 * compares the integer results of stitching against the status constants declared here.
 */
package com.nortavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.Util.FileUtil;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.StorageUtil;
import com.dorrofen.rxdrone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//全景
public class openCVJni {

    /**
     * Stitching status codes; OpencvStitcher treats only OK as success.
     */
    public static final int OK = 0;
    public static final int ERR_NEED_MORE_IMGS = 1;
    public static final int ERR_HOMOGRAPHY_EST_FAIL = 2;
    public static final int ERR_CAMERA_PARAMS_ADJUST_FAIL = 3;
    private static final String TAG = "FILEUTIL";
    public static final int WAVE_DEFAULT = 0;
    // Perform wave effect on horizontal direction
    public static final int WAVE_HORIZ = 1;
    // Perform wave effect on vertical direction
    public static final int WAVE_VERT = 2;

    public static final int TYPE_SPHERICAL = 0;
    public static final int TYPE_PLANE = 1;
    public static final int TYPE_STEREOGRAPHIC = 2;

    /**
     * Uses mkdir rather than mkdirs, so each parent must already exist, and a failed creation
     * throws IllegalAccessError.
     */
    public static void init(Context context) {
        File appFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        String dete = appFile.getPath() + "/detection";
        boolean init = false;
        if (!appFile.exists()) {
            init = appFile.mkdir();
            if (!init) throw new IllegalAccessError("Create " + appFile.getPath() + " failure.");
        }
        File detefile = new File(dete);
        // A freshly created folder is empty, so model loading is skipped on that run and happens
        // only once the folder already exists, for example after initFile has filled it.
        if (!detefile.exists()) {
            init = detefile.mkdir();
            if (!init) throw new IllegalAccessError("Create " + dete + " failure.");
        } else {
            try {
                // Native init failures are swallowed, leaving detection uninitialised without any
                // signal.
                DeteFaceAndPlamInit(dete);
            } catch (Exception e) {
            }
        }
    }


    public static void initFile(Context context) {
        // All copying runs on a new background thread, so init callers return before the files
        // exist.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dbug.i("openCVJni", "initFile");
                // copyFileFromRaw skips targets that already exist, so repeat runs do not refresh
                // the copied models.
                copyFileFromRaw(context, R.raw._face2, "face.prototxt");
                copyFileFromRaw(context, R.raw._face1, "face.caffemodel");
                copyFileFromRaw(context, R.raw._haarcascade_frontalface, "haarcascade_frontalface.xml");
                copyFileFromRaw(context, R.raw._palm, "palm.xml");
                copyFileFromRaw(context, R.raw._vandhandobjs, "vandhandobjs.caffemodel");
                copyFileFromRaw(context, R.raw._vandhandobjs2, "vandhandobjs.prototxt");
                File pather = new File(PathUtil.DETE_PATH);
                // More than five entries is taken as proof that the six copied model files are
                // present before loading them.
                if (pather.exists() && pather.listFiles().length > 5) {
                    try {
                        DeteFaceAndPlamInit(PathUtil.DETE_PATH);
                    } catch (Exception e) {
                    }
                }
                String source = PathUtil.TXT_PATH + File.separator + "Debug.txt";
                File files = new File(source);
                if (files.exists()) {
                    int size = 0;
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(files);
                        // available() serves as the file size; when the stream cannot be opened
                        // the size stays 0 and the branch below is skipped.
                        size = fis.available();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Once the debug log exceeds 800000 bytes, a fixed text is passed to
                    // writeStringToSD with the flag set to true.
                    if (size > 800000) {
                        FileUtil.writeStringToSD(PathUtil.TXT_PATH, "Debug.txt", "大飞鲨", true);
                    }

                }
            }
        }).start();
    }


    /**
     * Copies into DETE_PATH/app, but only while external storage is mounted and more than 52428800
     * bytes (50 × 1024 × 1024) are free; otherwise it returns silently.
     */
    public static void copyFileFromRaw_(Context context, int id, String newFileName) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            long sdCardAvailableBytes = StorageUtil.getSdCardFreeBytes();
            // Use a 50M phone space
            if (sdCardAvailableBytes <= 52428800L) {
                return;
            }
        } else {
            return;
        }

        String outFilFolder = PathUtil.DETE_PATH + "/app";

        if (TextUtils.isEmpty(outFilFolder)) {
            Dbug.e(TAG, "Record dir is null");
            return;
        }
        File folderFile = new File(outFilFolder);
        if (!folderFile.exists()) {
            boolean isSuccess = folderFile.mkdir();
            if (!isSuccess) {
                throw new IllegalAccessError("Create " + outFilFolder + " failure.");
            }
        }

        if (folderFile.exists()) {
            InputStream inputStream = context.getResources().openRawResource(id);
            readInputStream(PathUtil.DETE_PATH + "/app/" + newFileName, inputStream);
        }
    }

    /**
     * Same copy without the storage checks, writing straight into DETE_PATH; it throws
     * IllegalAccessError if the folder cannot be created.
     */
    public static void copyFileFromRaw(Context context, int id, String newFileName) {
        String outFilFolder = PathUtil.DETE_PATH;

        if (TextUtils.isEmpty(outFilFolder)) {
            Dbug.e(TAG, "Record dir is null");
            return;
        }
        File folderFile = new File(outFilFolder);
        if (!folderFile.exists()) {
            boolean isSuccess = folderFile.mkdir();
            if (!isSuccess) {
                throw new IllegalAccessError("Create " + outFilFolder + " failure.");
            }
        }

        if (folderFile.exists()) {
            InputStream inputStream = context.getResources().openRawResource(id);
            readInputStream(PathUtil.DETE_PATH + File.separator + newFileName, inputStream);
        }
    }

    /**
     * Writes the stream to outpath only when no file exists there, so an existing file is never
     * overwritten. The input stream is closed in every case, even when nothing was written. I/O
     * errors are printed and not rethrown.
     */
    public static void readInputStream(String outpath, InputStream in) {
        File file = new File(outpath);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                int size = 0;
                // The buffer is sized from in.available(), and the loop keeps reading until read
                // returns -1.
                byte[] buf = new byte[in.available()];
                while ((size = in.read(buf)) != -1) {
                    fos.write(buf, 0, size);
                }
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static {
        // 这个地方先把要依赖的库先加载
        System.loadLibrary("opencvjni");
    }

    public static void setMaxSize(int wh, int hW) {

    }

    public static void setMinSize(int wh, int hW) {

    }

    public static String ProcessFrame(long ptr, String faceext, String plamext) {
        return "";
    }

    public static native void SetModel(int SetMinMax);

    public static native void SetInixy(int x, int y);

    public static native void jniInit(float MinOfJpegQuality, float MinOfOutputImageWidth, float MinOfOutputImageHeight);

    public static native boolean stabImage(long input, long output, long input2);

    public static native String DeteFaceAndPlam(long input);

    public static native String JpegDeteFaceAndPlam(byte[] buff,String filename);

    public static native String StreamDeteFaceAndPlam(String path);

    /**
     * Receives the folder that holds the copied model files; both init and initFile call it.
     */
    public static native void DeteFaceAndPlamInit(String inModelFilepath);

    public static native void replaceSky(String inFilename, String outFilename, String skyfile);

    public static native void toPano360(String inFilename, String outFilename, boolean bBreak, int StitchingType);

    /**
     * OpencvStitcher reads element 0 of the returned array as the status code and expects the
     * stitched image in the Mat at the given address.
     */
    public static native int[] stitchImageMat(String[] path, long outputPath, int noRayCutParameter1, int pamorama, float rayCutParameter, float noRayCutParameter2, int noRayCutParameter3, float type, int blending);

    public static native int[] stitchImagePath(String[] path, String outputPath, int type, int pamorama, float rayCutParameter, float noRayCutParameter2, int noRayCutParameter3, float distance, int blending);

    public static native int[] stitchImagesFromBitmaps(Bitmap[] bmp, String outputPath, int type, int pamorama, float rayCutParameter, float noRayCutParameter2, int noRayCutParameter3, float distance, int blending);

    /**
     * OpencvStitcher queues frames through this call before calling stitchImageStart.
     */
    public static native int addImage(long addr, float distance);

    public static native int addImageBitmap(Bitmap bitmap, float distance);

    /**
     * Writes the stitched image into the Mat at the given address and returns one of the status
     * codes declared above.
     */
    public static native int stitchImageStart(long output, int noRayCutParameter1, int pamorama, int blending, float rayCutParameter, float noRayCutParameter2);

    public static native void stitchImageRelease();
}
