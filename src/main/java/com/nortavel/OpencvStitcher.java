/*
 * Feeds Android bitmaps into the native stitcher in openCVJni and turns the stitched native result
 * back into a saved Bitmap. setImage converts one bitmap at a time into a three-channel Mat and
 * queues its native address with addImage. The finishStitcher overload that takes int parameters
 * then stitches everything queued so far. The overload that takes a path array stitches a list of
 * files in a single native call. Both overloads write the result through AppUtils.bitmapToFile at
 * quality 99 and return null when either stitching or saving fails.
 */
package com.nortavel;

import android.content.Context;
import android.graphics.Bitmap;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class OpencvStitcher {
    public void setImage(Bitmap bitmap, float distance) {
        Mat mat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
        // The true flag asks OpenCV to un-premultiply alpha, and the converted Mat holds
        // four-channel RGBA pixels.
        Utils.bitmapToMat(bitmap, mat, true);
        // Bails out on an empty or single-channel (type 0) Mat, which the RGBA-to-RGB conversion
        // below cannot take; on this path the bitmap is not recycled.
        if (mat.cols() <= 0 || mat.rows() <= 0 || mat.size().width <= 0 || mat.size().height <= 0 || mat.type() == 0) {
            return;
        }
        Mat newMat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
        // Drops the alpha channel so the native side receives three-channel pixels.
        Imgproc.cvtColor(mat, newMat, Imgproc.COLOR_RGBA2RGB);
        // Only frames taller than 1500 pixels are scaled, to 80% in both axes: a 2000x3000 bitmap
        // becomes 1600x2400, while a height of exactly 1500 is left unchanged.
        if (bitmap.getHeight() > 1500) {
            Imgproc.resize(newMat, newMat, new Size(bitmap.getWidth() * 0.8f, bitmap.getHeight() * 0.8f));
        }
        // Only the native address crosses JNI, so newMat must still be alive when addImage runs.
        openCVJni.addImage(newMat.getNativeObjAddr(), distance);
        mat.release();
        // The caller's bitmap is recycled here and must not be drawn or reused afterwards.
        bitmap.recycle();
    }

    public Bitmap finishStitcher(Context context, String outputPath, String fileName, int type, int noRayCutParameter2, int rayCutParameter) {
        Mat resultImg = new Mat();
        // Stitches the images queued by earlier addImage calls into resultImg; the last two
        // arguments are always zero here.
        int result = openCVJni.stitchImageStart(resultImg.getNativeObjAddr(), type, noRayCutParameter2, rayCutParameter, 0, 0);
        Dbug.e("全景", "errir type:" + result + " ,path:" + outputPath);
        // Any status other than openCVJni.OK, such as ERR_NEED_MORE_IMGS, yields null.
        if (result == openCVJni.OK) {
            Bitmap result2 = Bitmap.createBitmap(resultImg.width(), resultImg.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(resultImg, result2);
            boolean save = AppUtils.bitmapToFile(context, result2, outputPath, fileName, 99);
            resultImg.release();
            if (save) {
                // Only this overload announces the saved file with MIME type image/jpeg after a
                // successful save.
                FileUtil.notifyUpdate(context, new File(outputPath), "image/jpeg");
                return result2;
            } else {
                return null;
            }
        } else {
            resultImg.release();
            return null;
        }
    }


    public Bitmap finishStitcher(Context context, String[] imgPaths, int noRayCutParameter1, int type, int pamorama, float blending, float rayCutParameter, float noRayCutParameter2, String outputPath, String fileName) {
        Mat resultImg = new Mat();
        // Element 0 of the returned array carries the status code that is compared with OK.
        int[] result = openCVJni.stitchImageMat(imgPaths, resultImg.getNativeObjAddr(), noRayCutParameter1, type, rayCutParameter, noRayCutParameter2, pamorama, blending, 0);
        Dbug.e("全景", "errir type:" + result[0]);
        if (result[0] == openCVJni.OK) {
            Mat resultImg2 = new Mat(resultImg.width(), resultImg.height(), CvType.CV_8UC3);
            // Converts BGR output to RGBA before matToBitmap, a step the other overload does not
            // take.
            Imgproc.cvtColor(resultImg, resultImg2, Imgproc.COLOR_BGR2RGBA);
            Bitmap result2 = Bitmap.createBitmap(resultImg2.width(), resultImg2.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(resultImg2, result2);
            boolean save = AppUtils.bitmapToFile(context, result2, outputPath, fileName, 99);
            resultImg.release();
            resultImg2.release();
            if (save) {
                return result2;
            } else {
                return null;
            }
        } else {
            resultImg.release();
            return null;
        }
    }

    /**
     * Lets callers that already hold a native Mat address queue it without going through setImage.
     */
    public static int stitchImage(long _addr, float _distance) {
        return openCVJni.addImage(_addr, _distance);
    }

    public static void stitchImageRelease() {
        openCVJni.stitchImageRelease();
    }

}
