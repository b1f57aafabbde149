package com.yang.camera.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.yang.camera.program.BitmapProgram;

import java.nio.IntBuffer;

/**
 * Draws a frame given as a Bitmap, an encoded image (byte[]) or RGBA pixels read back from GL
 * (IntBuffer, bottom row first) into the current surface, through a 2D texture.
 */
public class BitmapFrameRect extends FrameRect {
    private final boolean mRev;
    private BitmapProgram mProgram;

    /** rev: the picture is turned by 180 degrees. */
    public BitmapFrameRect(boolean rev) {
        mRev = rev;
    }

    public void setShaderProgram(BitmapProgram program) {
        mProgram = program;
    }

    public void drawFrame(int textureId, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // A bitmap's first row is its top; GL's texture origin is the bottom.
        drawTexture(textureId, true);
    }

    public void drawFrame(int textureId, byte[] encodedImage) {
        if (encodedImage == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length);
        drawFrame(textureId, bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void drawFrame(int textureId, int width, int height, IntBuffer pixels) {
        if (pixels == null || pixels.capacity() < width * height) {
            return;
        }
        pixels.rewind();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        drawTexture(textureId, false);
    }

    private void drawTexture(int textureId, boolean flipY) {
        if (mProgram == null) {
            mProgram = new BitmapProgram();
        }
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        if (flipY) {
            Matrix.translateM(m, 0, 0f, 1f, 0f);
            Matrix.scaleM(m, 0, 1f, -1f, 1f);
        }
        if (mRev) {
            Matrix.translateM(m, 0, 1f, 1f, 0f);
            Matrix.scaleM(m, 0, -1f, -1f, 1f);
        }
        GLES20.glUseProgram(mProgram.program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        draw(mProgram.program, m);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
