/*
 * Draws a 2D texture over the whole viewport with its coordinates unchanged, reusing the base
 * class's quad and draw step with a bitmap program built on first use.
 */
package com.yang.camera.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.yang.camera.program.BitmapProgram;

/** Draws a 2D texture that another context rendered (a framebuffer's colour texture) as it is. */
public class FBOFrameRect extends FrameRect {
    private BitmapProgram mProgram;
    private final float[] mIdentity = new float[16];

    public FBOFrameRect() {
        Matrix.setIdentityM(mIdentity, 0);
    }

    /**
     * The program is created on the first call, so this must run on a thread with a current GL
     * context.
     */
    public void drawFrame(int textureId) {
        if (mProgram == null) {
            mProgram = new BitmapProgram();
        }
        GLES20.glUseProgram(mProgram.program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        draw(mProgram.program, mIdentity);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
