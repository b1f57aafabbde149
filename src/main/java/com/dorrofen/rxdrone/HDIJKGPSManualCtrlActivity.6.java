package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.libyuv.util.YuvUtil;
import com.nortavel.OpencvStitcher;
import com.task.OnRecordStateListener;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.utility.WF_VCodec;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.bean.Song;
import com.videooperate.utils.MusicControlUtils;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.bean.DeviceSettingInfo;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.media.IMediaController;
import com.dorrofen.widget.media.TextureRenderView;
import java.io.File;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Control screen for a live camera stream with two player views, local recording, optional
 * background music, and panorama capture with stitching. Most state is shared between the UI
 * thread, mHandler and workHandler.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public MainApplication mApplication;
    private final Handler mHandler;

    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    List<FileInfo> listPhoto;

    public TextureRenderView glTextureView;
    public IjkVideoView mStreamView;
    public IjkVideoView mStreamView1;
    private IMediaController iMediaController;

    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;
    Runnable recFlagThread;

    private SeekBar musicProgress;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.current_time)
    TextView current_time;
    Song song;
    String oldVideoUrl;
    private float cBodyWidth, cPalmWidth;

    private MyProgressBar download_progress;
    @Bind(R.id.waitting)
    TextView waitting;

    //记录视频时间的
    private Handler hRecFlag;
    private Handler hRecTime;
    public int MAX_VID_DURATION = 0;
    private VideoRecord mRecordVideo;
    boolean selectedMusic = false;
    private int videoFPS;
    private int frameTotalEnd;
    /*  录像的时间  */
    private int secondCount = 0;

    private VideoCapture mVideoCapture;

    private boolean isIJKPlayerOpen;
    private SendResponse sendResponse;
    private FlightInfo flightInfo0;
    private Handler workHandler;

    private int mCameraType;
    private boolean isRecordPrepared;
    private boolean recordSrcData;
    private int videoWidth;
    private int videoHeight;


    private int dataWidth;
    private int dataHeight;
    private ProtocolOfGPSH protocolGps_H;

    private boolean isVr;
    private boolean flyMode;
    private boolean mRefreshData;
    private boolean bFirstFrame_video;

    private boolean isMVMode;
    private int filterNumber;

    int[] out_yuv420Size;
    byte[] out_yuv420;
    byte[] pU, pV;
    int w_h;
    int[] m_handleVideoCodec;
    int[] out_width;
    int[] out_heigh;

    private float pScreenWidth;
    private int screenMianji;
    private int i;

    private Runnable recTimeThread;

    View.OnTouchListener viewTouch;
    private RectView mRectView;
    private boolean isMapBig;


    //全景拍照 + 拼接
    private int panoN;
    private boolean isPanorama;
    private OpencvStitcher opencvStitcher;
    float stitchScale;
    int panoType;
    int panoWave;
    int catLength;
    private int panoPicture;

    /**
     * 是否在线
     */
    private boolean online;


    private void saveMergePicture(final Bitmap mBitmap1) {
        if (opencvStitcher == null) {
            opencvStitcher = new OpencvStitcher();
        }
        // The progress count is taken before the increment, so it trails panoN by one.
        downTIme = panoN;
        panoN++;
        // Cached frames are numbered from 11: the first shot, with panoN at 1, becomes
        // "pano_num11.jpg".
        String qjPhotoName = "pano_num" + (panoN + 10) + ".jpg";
        //保存bitmap到文件
        AppUtils.bitmapToFile(this, mBitmap1, PathUtil.CACHE_PATH + File.separator + qjPhotoName, qjPhotoName, 99);
        Dbug.i("全景", "全景图片数量" + panoN);
        mHandler.post(downloadRunnable);
        // When the configured shot count is reached, this last frame is stitched on a background
        // thread. Earlier frames take the else path and are only queued.
        if (panoN >= panoPicture) {
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(18);
            workHandler.sendEmptyMessage(19);
            VideoCapture videoCapture = mVideoCapture;
            videoCapture.setPano(false);
            // Stitching runs off the UI thread. View changes are posted back through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("全景", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    String qjPhotoName = AppUtils.getQJPhotoName();
                    String picturePath = PathUtil.DCIM_PATH + File.separator + qjPhotoName;
                    Bitmap mapBitmap = null;
                    try {
                        Dbug.i("全景", "MergePicture-pro: ");
                        opencvStitcher.setImage(mBitmap1, stitchScale);
                        mapBitmap = opencvStitcher.finishStitcher(getApplicationContext(), picturePath, qjPhotoName, panoType, panoWave, catLength);
                        mapBitmap.recycle();
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(17);
                    }
                    // Both outcomes release the stitcher and reset isPanorama and panoN, so the
                    // next panorama starts from zero.
                    if (mapBitmap != null) {
                        Dbug.i("全景", "MergePicture-拍照保存成功: ");
                        ToastUtils.show("全景拍照保存成功", HDIJKGPSManualCtrlActivity.this);
                        OpencvStitcher.stitchImageRelease();
                        isPanorama = false;
                        panoN = 0;
                    } else {
                        Dbug.i("全景", "MergePicture-拍照合成失败: ");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("合成失败");
                                mHandler.removeCallbacks(downloadRunnable);
                                download_progress.setVisibility(View.GONE);
                                waitting.setVisibility(View.GONE);
                            }
                        });
                        OpencvStitcher.stitchImageRelease();
                        isPanorama = false;
                        panoN = 0;
                    }
                    mHandler.sendEmptyMessage(17);
                }
            }).start();
        } else {
            opencvStitcher.setImage(mBitmap1, stitchScale);
        }
    }

    private void saveMergePicture_(final Bitmap mBitmap1) {
        if (opencvStitcher == null) {
            opencvStitcher = new OpencvStitcher();
        }
        panoN++;
        String qjPhotoName = AppUtils.getLocalPhotoNameJPG("pano_num");
        //保存bitmap到文件
        AppUtils.bitmapToFile(this, mBitmap1, PathUtil.CACHE_PATH + File.separator + qjPhotoName, qjPhotoName, 100);
        opencvStitcher.setImage(mBitmap1, stitchScale);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapterPhoto.addData(listPhoto);
                mAdapterPhoto.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mAdapterPhoto.getItemCount() - 1);
            }
        });
        // Stitching starts on the 16th capture. The counter and flag are cleared before
        // stratStitch so no further frames are queued.
        if (panoN > 15) {
            ToastUtils.show("全景拍照保存中...", this);
            VideoCapture videoCapture = mVideoCapture;
            videoCapture.setPano(false);
            panoN = 0;
            isPanorama = false;
            stratStitch();
        }
    }

    private void h264ToYUV(byte[] h264Data) {
        if (null == h264Data) {
            return;
        }
        //第一帧必须是关键帧，在收到关键帧之前丢弃数据
        if (bFirstFrame_video) {
            int isI_VOP = AppUtils.checkFrameType(h264Data);
            // Once a key frame passes, the flag stays false, and later frames skip the check until
            // it is set again.
            if (isI_VOP == 0xa1a1) {
                bFirstFrame_video = false;
            } else {
                return;
            }
        }
        // Reset before every decode so the decoder gets the full buffer capacity: 1280*720 =
        // 921,600 Y bytes plus 460,800 for U and V gives 1,382,400.
        out_yuv420Size[0] = 1280 * 720 * 3 / 2;
        System.currentTimeMillis();
        byte[] p_out_yuv420 = new byte[1280 * 720 * 3 / 2];
        WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], h264Data, h264Data.length,
                p_out_yuv420, out_yuv420Size, null, null, null, null,
                out_width, out_heigh);
        // The conversion into the shared out_yuv420 buffer and raising mRefreshData happen under
        // one class lock, so both change together for any code that synchronizes on it.
        synchronized (HDManualCtrlActivity.class) {
            YuvUtil.yuvI420ToNV21(p_out_yuv420, out_yuv420, out_width[0], out_heigh[0]);
            mRefreshData = true;
        }
    }

    /**
     * yuv420 to nv21: YYYY... followed by interleaved VU
     */
    private void yuv420_nv21(byte[] data) {
        // U and V are copied out first because the loop below overwrites that region in place. For
        // 1280x720, w_h is 921,600 and each chroma plane is 230,400 bytes.
        System.arraycopy(data, w_h, pU, 0, w_h / 4);
        System.arraycopy(data, w_h + w_h / 4, pV, 0, w_h / 4);
        // Each pair is written V then U, which is the NV21 order. The field i is the loop counter.
        for (i = 0; i < w_h / 4; i++) {
            data[w_h + i * 2] = pV[i];
            data[w_h + i * 2 + 1] = pU[i];
        }
    }


    private int getSampleRate(int videoId) {
        DeviceSettingInfo info = mApplication.getDeviceSettingInfo();
        if (info != null) {
            // Only id 2 selects the rear camera. Any other id reads the front values.
            if (videoId == 2) {
                return info.getRearSampleRate();
            } else {
                return info.getFrontSampleRate();
            }
        } else {
            // Without device settings, 8000 is the fallback.
            return 8000;
        }
    }

    private int getVideoRate(int videoId) {
        DeviceSettingInfo info = mApplication.getDeviceSettingInfo();
        if (info != null) {
            if (videoId == 2) {
                return info.getRearRate();
            } else {
                return info.getFrontRate();
            }
        } else {
            // Without device settings, the fallback is 30.
            return 30;
        }
    }


    public void stopLocalRecording() {
        // Cleared first. The recorder is then dropped, so startRecordJL builds a fresh
        // VideoRecord.
        isRecordPrepared = false;
        if (mRecordVideo != null) {
            mRecordVideo.close();
            mRecordVideo = null;
        }
        hideVideoUI();
    }

    private void startLocalRecordingGL() {
        // Guards against starting a second recording while one is prepared.
        if (isRecordPrepared) return;
        // Any other VIDEO_SIZE leaves the previous videoWidth and videoHeight unchanged.
        if (MainApplication.VIDEO_SIZE == 1920) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else if (MainApplication.VIDEO_SIZE == 2048) {
            videoWidth = 2048;
            videoHeight = 1080;
        } else if (MainApplication.VIDEO_SIZE == 1280) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (MainApplication.VIDEO_SIZE == 640) {
            videoWidth = 640;
            videoHeight = 480;
        }
        flightInfo0.addfVideoNum();
        initRecordFBO();

        // The rendered view is recorded when the stream width differs from the chosen size, in MV
        // (filter) mode, or for a JPEG stream. Otherwise the source data is recorded directly.
        if (MainApplication.VIDEO_SIZE != dataWidth || isMVMode || mApplication.getJPEG()) {
            initVideoViewRecord();
            recordSrcData = false;
            isRecordPrepared = true;
            videoFPS = 0;
            mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
            showVideoUI();
        } else {
            recordSrcData = true;
            if(!mApplication.getJPEG()){
                startRecordJL();
            } else {
                isRecordPrepared = true;
                videoFPS = 0;
                showVideoUI();
            }
        }
    }

    private void startRecordJL() {
        if (mRecordVideo == null) {
            recordSrcData = true;
            mRecordVideo = new VideoRecord();
        }
        mRecordVideo.setAddMusic(selectedMusic);
        // Output is capped: 2048 becomes 1920x1080 unless hasReadPixel is set. 1920 becomes
        // 1280x720 unless 1080p is supported or hasReadPixel is set.
        if (videoWidth == 2048 && !MainApplication.hasReadPixel) {
            mRecordVideo.setResolution(1920, 1080);
        } else if (videoWidth == 1920 && !MainApplication.VIDEO1080P_SUPPORT && !MainApplication.hasReadPixel) {
            mRecordVideo.setResolution(1280, 720);
        } else {
            mRecordVideo.setResolution(videoWidth, videoHeight);
        }

        mRecordVideo.prepare(new OnRecordStateListener() {
            @Override
            public void onPrepared() {

                // The prepared flag is set only once the recorder reports ready, not when prepare
                // is called.
                isRecordPrepared = true;
                showVideoUI();

            }

            @Override
            public void onStop(final String path) {
                Dbug.i("HDIJKGPSManualCtrlActivity", "Record onStop path: " + path);
                isRecordPrepared = false;
                stopLocalRecording();
                FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(path), "video/mp4");
                oldVideoUrl = path;
                // With a song chosen, the recorded file is passed on for merging. Otherwise its
                // path is published as it is.
                if (selectedMusic && song != null && song.getPath() != null) {
                    mergeLocationVideo(song);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: ADD SONG JL");
                } else {
                    pushData(true, path);
                    Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: NOT SONG JL");
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Dbug.e("HDIJKGPSManualCtrlActivity", "Record error:" + errorMsg);
                    ToastUtils.show(errorMsg);
                }
                // Nulled before stopLocalRecording, so close is not called on the failed recorder.
                HDIJKGPSManualCtrlActivity.this.mRecordVideo = null;
                hideVideoUI();
                stopLocalRecording();
            }
        });
    }

    /* 显示摄像的界面   */
    private void showVideoUI() {
        frameTotalEnd = 0;
        rl_rec_time.setVisibility(View.VISIBLE);
        hRecFlag.post(recFlagThread);

        // Without music, recTimeThread counts elapsed time. With music, the bar runs in seconds of
        // the song, e.g. a 185,000 ms song gives a max of 185. song must be non-null here.
        if (!selectedMusic) {
            hRecTime.post(recTimeThread);
        } else {
            musicProgress.setMax(song.getDuration() / 1000);
            // MAX_VID_DURATION is in milliseconds.
            int seconds = MAX_VID_DURATION / 1000;
            String time = Common.intToTime2(seconds);
            total_time.setText("" + time);
            current_time.setText("00:00");
            musicProgress.setProgress(0);
            startTimer();

            MusicControlUtils.getInstance().cmd_start(HDIJKGPSManualCtrlActivity.this, song.path);
        }


        protocolGps_H.setVideoState(true);
    }

    private void hideVideoUI() {
        rl_rec_time.setVisibility(View.GONE);
        hRecFlag.removeCallbacks(recFlagThread);
        secondCount = 0;
        // Mirrors the branch in showVideoUI. selectedMusic must not change between show and hide,
        // or the wrong timer is cancelled.
        if (!selectedMusic) {
            hRecTime.removeCallbacks(recTimeThread);
        } else {
            cancelTimer();
            MusicControlUtils.getInstance().cmd_stop(HDIJKGPSManualCtrlActivity.this);

        }

        protocolGps_H.setVideoState(false);
    }


    /************************ 下载 ***********************/

    int downTIme;
    int totalTimeD;
    private int downloadSpeed;
    Runnable downloadRunnable;

    private void showDownload(int totalTime) {
        totalTimeD = totalTime;
        downTIme = 0;
        if (isPanorama) {
            download_progress.setProText("Waiting  ");
        } else {
            download_progress.setProText(mApplication.getString(R.string.downloading_tip));
        }
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(totalTimeD);
        download_progress.setProgress(0);
        // One tick every 750 ms. Removing the runnable first keeps only one chain pending.
        downloadSpeed = 750;
        mHandler.removeCallbacks(downloadRunnable);
        mHandler.postDelayed(downloadRunnable, downloadSpeed);
    }


    /**
     * Initializes the player.
     */
    private void initPlayer(String url) {
        if (mStreamView == null || TextUtils.isEmpty(url)) {
            Dbug.e("HDIJKGPSManualCtrlActivity", "init player fail");
            return;
        }

        Uri uri = Uri.parse(url);
        Dbug.i("123456", "mStreamView2: ");
        // The native libraries must be loaded before any profiling or playback call.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
        // mStreamView is shown only when the map is big. mStreamView1 uses the opposite rule, so
        // exactly one of them is visible.
        if (isMapBig) {
            mStreamView.setVisibility(View.VISIBLE);
        } else {
            mStreamView.setVisibility(View.GONE);
        }
        // set some properties
        mStreamView.setRealtime(true);
        mStreamView.setVideoURI(uri);
        mStreamView.start();
        if (!isVr) {
            if (isMapBig) {
                mStreamView.setVisibility(View.VISIBLE);
            } else {
                mStreamView.setVisibility(View.GONE);
            }
        }
    }

    private void initPlayer1(String url) {
        if (mStreamView1 == null || TextUtils.isEmpty(url)) {
            Dbug.e("HDIJKGPSManualCtrlActivity", "init player fail");
            return;
        }
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;

        Uri uri = Uri.parse(url);

        Dbug.i("123456", "mStreamView1: ");


        if (isMapBig) {
            mStreamView1.setVisibility(View.GONE);
        } else {
            mStreamView1.setVisibility(View.VISIBLE);
        }
        // set some properties
        mStreamView1.setGLSize(dataWidth, dataHeight);
        mStreamView1.setRealtime(true);
        mStreamView1.setVideoURI(uri);
        mStreamView1.start();
        mStreamView1.setOnTouchListener(viewTouch);
        mStreamView1.setMode(0);
        mStreamView1.invalidate();
        // Sizes are computed only after layout, when the width is known. Division is integer
        // before the float store. For a width of 1920, cBodyWidth is 640-128 = 512 (wide-angle) or
        // 640-120 = 520, and cPalmWidth is 142 or 192.
        if (mStreamView1.getWidth() > 0) {
            if (MainApplication.isGuangJiao) {
                cBodyWidth = mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 15;
                cPalmWidth = mStreamView1.getWidth() / 10 - 50;
            } else {
                cBodyWidth = mStreamView1.getWidth() / 3 - mStreamView1.getWidth() / 16;
                cPalmWidth = mStreamView1.getWidth() / 10;
            }
            pScreenWidth = mStreamView1.getWidth() / 2;
            Dbug.i("HDIJKGPSManualCtrlActivity", "cBodyWidth:" + cBodyWidth + " = " + mStreamView1.getHeight() + " cPalmWidth: " + mStreamView1.getWidth() + " = " + cPalmWidth);
            // Example: a 1920x1080 view gives 2,073,600*13/18 = 1,497,600.
            screenMianji = mStreamView1.getWidth() * mStreamView1.getHeight() * 13 / 18;
        }
        if (isMVMode) {
            mStreamView1.setFilter(filterNumber);
            glTextureView.setFilter(filterNumber);
        }
    }

    private void loadIJK() {
        if (mStreamView1 != null || mStreamView != null) {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            isIJKPlayerOpen = true;
        }
    }

    private int getRtsFormat() {
        // Falls back to type 1 when there is no device description.
        int videoType = 1;
        DeviceDesc desc = mApplication.getDeviceDesc();
        if (desc != null) {
            videoType = desc.getVideoType();
        }
        return videoType;
    }


    private void releasePlayer() {
        if (mStreamView1 != null) {
            mStreamView1.release(true);
            mStreamView1.stopPlayback();
        }
        if (mStreamView != null) {
            mStreamView.release(true);
            mStreamView.stopPlayback();
        }
    }

    private void deinitPlayer() {
        Dbug.w("HDIJKGPSManualCtrlActivity", "deinit player");
        if (mStreamView != null && !mStreamView.isBackgroundPlayEnabled()) {
            mStreamView.stopPlayback();
            mStreamView.release(true);
            mStreamView.stopBackgroundPlay();
        } else {
            mStreamView.enterBackground();
        }
        // The profile is ended only if it was begun, and the flag is then cleared, so begin and
        // end stay paired.
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }

        isIJKPlayerOpen = false;
    }

    private void deinitPlayer1() {
        Dbug.w("HDIJKGPSManualCtrlActivity", "deinit player");
        if (mStreamView1 != null && !mStreamView1.isBackgroundPlayEnabled()) {
            mStreamView1.stopPlayback();
            mStreamView1.release(true);
            mStreamView1.stopBackgroundPlay();
        } else {
            mStreamView1.enterBackground();
        }
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }

        isIJKPlayerOpen = false;
    }

    private void endIJK() {
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
    }

    private void requestFileMsgText() {
        // Requires the device settings to be present.
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        Dbug.w("HDIJKGPSManualCtrlActivity", "requestFileMsgText**mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, sendResponse);
    }

    public void viewInit() {
        mStreamView1.setMediaController(iMediaController);
        // In VR mode, mStreamView1 keeps its current aspect ratio.
        if (!isVr) mStreamView1.setAspectRatio(3);
        // The rectangle overlay appears only when online and not in fly mode.
        if (online && !flyMode) mRectView.setVisibility(View.VISIBLE);
        rl_rec_time.setVisibility(View.GONE);
        mStreamView.setMediaController(iMediaController);
        mStreamView.setAspectRatio(3);
    }

}
