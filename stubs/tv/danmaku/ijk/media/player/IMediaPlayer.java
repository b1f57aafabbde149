// Stand-in for ijkplayer's IMediaPlayer: the player interface and the listener IjkVideoView sets.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    boolean isPlaying();
}
