/*
 * Wraps an IjkMediaPlayer in a FrameLayout whose only child is a TextureRenderView. That view's
 * VideoTextureRenderer supplies the Surface the player draws to, and most setters just forward
 * zoom, rotation, mode, filter, sizes and recording to the renderer or render view. Playback keeps
 * a current state and a target state: start before preparation only sets the target, and
 * onPrepared starts playback once preparation ends. Once setBitmapIActionListener has created an
 * ImageReader, the player draws into the reader instead and the renderer's surface is ignored.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.util.AttributeSet;
import com.fh.util.Dbug;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.dorrofen.widget.media.IMediaController;
import com.dorrofen.widget.media.TextureRenderView;
import com.dorrofen.widget.media.VideoTextureRenderer;

import com.jieli.lib.stream.udp.IActionListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a stream URI through IjkMediaPlayer into a TextureRenderView, where a
 * VideoTextureRenderer draws it with the zoom, pan, rotation, lens mode and filter set here, and
 * reads frames back for photos, recording and detection.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private final TextureRenderView mRenderView;
    private final VideoTextureRenderer mRenderer = new VideoTextureRenderer();
    private Uri mUri;
    private IjkMediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * mCurrentState is where the player actually is; mTargetState is what the caller last asked
     * for.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private boolean mRealtime;
    private IMediaController mMediaController;
    private ImageReader mImageReader;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderView = new TextureRenderView(context);
        mRenderView.setRenderer(mRenderer);
        // Touch zoom is limited to between 0.2 and 5 times.
        mRenderer.getTouchRenderHelper().setScaleLimits(0.2f, 5f);
        mRenderer.setSurfaceListener(new VideoTextureRenderer.SurfaceListener() {
            @Override
            public void onSurfaceCreated(final Surface surface) {
                // Posted to the view's UI thread, the thread where openVideo and the other methods
                // read mSurface and the player.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSurface = surface;
                        // While an ImageReader takes the frames, a new surface is only remembered,
                        // not given to the player.
                        if (mMediaPlayer != null && mImageReader == null) {
                            mMediaPlayer.setSurface(surface);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceDestroyed() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSurface = null;
                        if (mMediaPlayer != null && mImageReader == null) {
                            mMediaPlayer.setSurface(null);
                        }
                    }
                });
            }
        });
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public TextureRenderView getRenderView() {
        return mRenderView;
    }

    public VideoTextureRenderer getVideoTextureRenderer() {
        return mRenderer;
    }

    /** Low-latency options for a live stream from the drone. */
    public void setRealtime(boolean realtime) {
        mRealtime = realtime;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) drops any previous player but keeps mTargetState, so a start requested
        // earlier still takes effect once the new player is prepared.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            if (mRealtime) {
                // Live options: no packet buffering, drop late frames, the nobuffer format flag,
                // and stream probing limited to 100000 microseconds (0.1 s).
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 100000);
            }
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setDataSource(getContext(), mUri);
            // The ImageReader takes priority over the renderer's surface. With neither,
            // onSurfaceCreated sets the surface later.
            if (mImageReader != null) {
                mMediaPlayer.setSurface(mImageReader.getSurface());
            } else if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            // onPrepared later moves the state from PREPARING to PREPARED.
            mCurrentState = STATE_PREPARING;
            attachMediaController();
        } catch (RuntimeException e) {
            Dbug.w(TAG, "Unable to open " + mUri + ": " + e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            // Playback starts here when start was called while the player was still preparing.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mMediaPlayer != null && mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            // The controller anchors to the parent when the parent is a View, otherwise to this
            // view itself.
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            mMediaController.setAnchorView(anchor);
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    private boolean isInPlaybackState() {
        // Only PREPARED, PLAYING and PAUSED count as playback states.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // The target is set even when the player is not ready, so onPrepared can start it later.
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // A player that is not playing is left alone, but the target still becomes paused.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        // Unlike release, this calls stop first and always clears the target state.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /** The app has no background playback: leaving the screen ends playback. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
        // The player is dropped but the target state is kept. Playback resumes only after a new
        // setVideoURI.
        release(false);
    }

    public void stopBackgroundPlay() {
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    /** Aspect modes: 0 fit inside the view keeping the video's ratio, 3 fill the view. */
    public void setAspectRatio(int aspectRatio) {
        mRenderView.setAspectRatio(aspectRatio);
    }

    /** Size of the video the player delivers. */
    public void setGLSize(int width, int height) {
        // The renderer buffer and the render view's data size both get the video size.
        mRenderer.setBufferSize(width, height);
        mRenderView.setDataSize(width, height);
    }

    /** The view's size on screen and the size of the video recorded from it. */
    public void setVideoSize(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        mRenderer.setBufferSize(videoWidth, videoHeight);
        // The surface size is only passed when both values are positive; the buffer size is always
        // passed.
        if (viewWidth > 0 && viewHeight > 0) {
            mRenderer.setSurfaceSize(viewWidth, viewHeight);
        }
    }

    /** onMain: the callback is called on the main thread, else on the render thread. */
    public void setRecordCallback(VideoTextureRenderer.RecordingCallback callback, boolean onMain) {
        mRenderer.setRecordingCallback(callback, onMain);
    }

    /**
     * The player's frames go to listener as RGBA Images (the listener closes each) instead of to
     * the screen.
     */
    public void setBitmapIActionListener(final IActionListener<Image> listener) {
        if (mImageReader != null) {
            // A previous reader is closed before the new one replaces it.
            mImageReader.close();
        }
        // Falls back to 1280 x 720 while the view has not been laid out yet.
        int width = getWidth() > 0 ? getWidth() : 1280;
        int height = getHeight() > 0 ? getHeight() : 720;
        // Two images is the minimum acquireLatestImage needs. It drops older frames, so the
        // listener always gets the newest one. If the listener does not close its images, the
        // reader runs out after two.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    listener.onSuccess(image);
                }
            }
        }, getHandler());
        // A running player switches to the reader now; otherwise openVideo gives it the reader's
        // surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mImageReader.getSurface());
        }
    }

    /** The next frame is read back and handed to the record callback. */
    public void take() {
        mRenderer.take();
    }

    public void setFilter(int filter) {
        mRenderView.setFilter(filter);
    }

    public void setFilter_(int filter) {
        setFilter(filter);
    }

    /** View mode: 0 as it is, 1 lens-corrected, 2 the fish-eye picture unrolled. */
    public void setMode(int mode) {
        mRenderer.setViewMode(mode);
    }

    /** Turns the picture (not the view). */
    public void setRotation(int degrees) {
        mRenderer.getTouchRenderHelper().setRotation(degrees);
    }

    /** Rotation, zoom and offset of the centre (normalised) at once. */
    public void setRS(float rotation, float scale, float offsetX, float offsetY) {
        mRenderer.getTouchRenderHelper().setRotation(rotation);
        // The same value is used for both axes, so the zoom is uniform.
        mRenderer.getTouchRenderHelper().setScale(scale, scale);
        mRenderer.getTouchRenderHelper().setOffset(offsetX, offsetY);
    }

    public void setSize(float scaleX, float scaleY) {
        mRenderer.getTouchRenderHelper().setScale(scaleX, scaleY);
    }

    /** The point of the picture (view pixels) shown at the centre. */
    public void setXY(float x, float y) {
        // The centre is worked out against the view's current width and height.
        mRenderer.getTouchRenderHelper().setCenter(x, y, getWidth(), getHeight());
    }

    /**
     * These MediaPlayerControl answers describe a live stream with no length, position, buffering
     * or audio session, and seekTo does nothing.
     */
    @Override
    public int getDuration() {
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
