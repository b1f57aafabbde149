/*
 * Compiles and links a shader pair that samples an ordinary 2D texture at coordinates transformed
 * by uTexMatrix. It looks up the attribute and uniform locations once, when it is constructed.
 */
package com.yang.camera.program;

import android.opengl.GLES20;

import com.yang.camera.gles.GlUtil;

/** Draws a 2D texture (a bitmap or pixel buffer) through a matrix on the texture coordinates. */
public class BitmapProgram {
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
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * The constructor compiles the shaders and queries locations straight away, so it must run on
     * a thread with a current GL context.
     */
    public final int program;
    public final int aPosition;
    public final int aTextureCoord;
    public final int uTexMatrix;

    public BitmapProgram() {
        program = GlUtil.createProgram(VERTEX, FRAGMENT);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    /**
     * After this call the handle no longer names a usable program, and the cached locations refer
     * to nothing.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
    }
}
