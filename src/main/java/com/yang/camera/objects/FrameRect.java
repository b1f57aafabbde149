/*
 * Draws a full-viewport quad that samples an external OES texture, such as one fed by a
 * SurfaceTexture, through a 4x4 texture matrix supplied by the caller. drawFrame builds its shader
 * program on first use, binds the texture to unit 0 and hands off to draw. Subclasses reuse draw
 * with their own programs, which must declare the same aPosition, aTextureCoord and uTexMatrix
 * names.
 */
package com.yang.camera.objects;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.yang.camera.gles.GlUtil;

import java.nio.FloatBuffer;

/** A full-viewport quad that draws an external (SurfaceTexture) texture with its transform. */
public class FrameRect {
    /**
     * The corners in triangle-strip order, two clip-space floats each: bottom-left, bottom-right,
     * top-left, top-right.
     */
    static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * These pair one-to-one with the vertices above, so (-1,-1) samples (0,0) and (1,1) samples
     * (1,1) before the matrix is applied.
     */
    static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private static final String VERTEX =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    protected final FloatBuffer mVertices = GlUtil.createFloatBuffer(VERTICES);
    protected final FloatBuffer mTexCoords = GlUtil.createFloatBuffer(TEX_COORDS);
    private int mProgram;

    public void drawFrame(int textureId, float[] texMatrix) {
        // A value of 0 means the program is not built yet; it is created here on the first draw,
        // on the thread holding the GL context.
        if (mProgram == 0) {
            mProgram = GlUtil.createProgram(VERTEX, FRAGMENT);
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        draw(mProgram, texMatrix);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /** Binds the quad to the program's attributes and draws it. */
    protected void draw(int program, float[] texMatrix) {
        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(aPosition);
        // A stride of 8 bytes is two floats per vertex, matching the layout of both arrays.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8, mVertices);
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 8, mTexCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTextureCoord);
        // The program is unbound afterwards, so each caller must select its program again before
        // every draw, as the drawFrame methods do.
        GLES20.glUseProgram(0);
    }
}
