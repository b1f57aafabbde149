package com.dorrofen.widget.media;

import android.view.View;
import android.widget.MediaController;

/** The playback controller an IjkVideoView reports to; the flight screens implement it. */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
