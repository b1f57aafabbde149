package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.fh.listener.RudderListener;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.MsgCallback;
import com.fh.util.Protocol1;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.OnRecordStateListener;
import com.task.VideoCapture;
import com.task.VideoRecord;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.bean.Song;
import com.videooperate.utils.MusicControlUtils;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.DeviceSettingInfo;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.TranRockerBgView;
import com.dorrofen.widget.media.IMediaController;

import java.io.File;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements IConstant, IActions, SensorEventListener, VideoManager.Callback
{
    private Protocol1 protocol1;
    private FlightInfo flightInfo0;
    public IjkVideoView mStreamView1;
    public IjkVideoView mStreamViewVr;
    private IjkVideoView mVideoViewReader;
    private VideoRecord mRecordVideo;
    private VideoCapture mVideoCapture;
    private boolean isVr;
    private boolean isManual;
    private IMediaController iMediaController;
    private boolean initMotion;
    public MainApplication mApplication;

    private boolean isIJKPlayerOpen;
    private boolean isRecordPrepared;

    private boolean onLineHisiDV;

    @Bind(R.id.manualView)
    ManualView manualView;

    @Bind(R.id.motionView)
    MotionView motionView;

    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;

    private DisplayMetrics dm;

    private RectView mRectView;

    @Bind(R.id.rl_rec_time)
    RelativeLayout rl_rec_time;

    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;

    @Bind(R.id.waitting)
    TextView waitting;

    private Handler hRecTime;
    private Handler hRecFlag;
    private Runnable recTimeThread;
    Runnable recFlagThread;
    public int MAX_VID_DURATION = 0;

    @Bind(R.id.current_time)
    TextView current_time;

    @Bind(R.id.total_time)
    TextView total_time;

    private SeekBar musicProgress;

    boolean selectedMusic = false;
    Song song;
    String oldVideoUrl;
    private int secondCount = 0;
    private int videoWidth;
    private int videoHeight;
    private int videoFPS;

    private boolean isPanorama;
    private int panoN;
    private int panoPicture;
    int panoType;
    int panoWave;
    int catLength;
    private final Handler mHandler;
    float stitchScale;
    int downTIme;
    int totalTimeD;
    private int downloadSpeed;
    Runnable downloadRunnable;
    private MyProgressBar download_progress;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    List<FileInfo> listPhoto;

    private boolean flyMode;
    private boolean rightmode;
    private boolean grayFlag;
    private int isSpeed;
    private float rudderLessX;
    private float rudderLessY;

    private Handler workHandler;

    private void deinitPlayerReader()
    {
        Dbug.w("HisiGPSManualCtrlActivity", "deinit PlayerReader");

        if (mVideoViewReader != null)
        {
            mVideoViewReader.stopPlayback();
            mVideoViewReader.release(true);
            mVideoViewReader.stopBackgroundPlay();
        }

        // profileEnd runs only when loadIJK got as far as profileBegin.
        if (isIJKPlayerOpen)
        {
            IjkMediaPlayer.native_profileEnd();
        }

        isIJKPlayerOpen = false;
    }

    private void loadIJK()
    {
        // With neither stream view present, the libraries are not loaded and isIJKPlayerOpen stays
        // false.
        if (mStreamView1 == null && mStreamViewVr == null)
        {
            return;
        }

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
    }

    private OpencvStitcher opencvStitcher;

    /**
     * 全景拍照
     * @param photo
     */
    private void saveMergePicture(final Bitmap photo) {
        // Created lazily and shared between shots, so every photo of one panorama lands in the
        // same stitcher.
        if (opencvStitcher ==null)opencvStitcher = new OpencvStitcher();

        // downTIme takes the count before this photo, so the progress bar lags the saved count by
        // one.
        downTIme = panoN;
        panoN++;
        // Cache names are offset by 10: the first photo is pano_num11.jpg.
        String fileName = "pano_num" + (panoN+10) + ".jpg";
        AppUtils.bitmapToFile(this,photo, PathUtil.CACHE_PATH+File.separator+fileName,fileName,99);
        Dbug.i("全景","全景图片数量"+panoN);
        mHandler.post(downloadRunnable);
        // The last photo goes to the stitcher inside the worker thread, just before
        // finishStitcher. Earlier photos are fed at once in the else branch.
        if(panoN>=panoPicture){
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(18);
            workHandler.sendEmptyMessage(19);
            mVideoCapture.setPano(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("全景","线程-MergePicture: "+Thread.currentThread().getName()+"-"+Thread.currentThread().getId());
                     String picName = AppUtils.getQJPhotoName();
                     String pictureName = PathUtil.DCIM_PATH + File.separator + picName;
                    Bitmap bitmap = null;
                    try
                    {
                        Dbug.i("全景","MergePicture-pro: ");
                        opencvStitcher.setImage(photo, stitchScale);
                        bitmap = opencvStitcher.finishStitcher(getApplicationContext(),pictureName,picName,panoType,panoWave,catLength);
                        // A null result makes recycle throw. The catch posts 17, and the null
                        // check below then takes the failure branch.
                        bitmap.recycle();
                    } catch (Exception e)
                    {
                        mHandler.sendEmptyMessage(17);
                    }
                    if (bitmap != null)
                    {
                        Dbug.i("全景","MergePicture-拍照保存成功: ");
                        ToastUtils.show("全景拍照保存成功",HisiGPSManualCtrlActivity.this);
                        OpencvStitcher.stitchImageRelease();
                        // Both outcomes release the native stitch images and reset the counter, so
                        // the next panorama starts from zero.
                        isPanorama = false;
                        panoN = 0;
                    } else
                    {
                        Dbug.i("全景","MergePicture-拍照合成失败: ");
                        // View changes for the failure are posted to mHandler rather than run on
                        // this worker thread.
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
        }else
        {
            opencvStitcher.setImage(photo, stitchScale);
        }
    }


    private void saveMergePicture_(final Bitmap photo)
    {
        if (opencvStitcher ==null)opencvStitcher = new OpencvStitcher();
        panoN++;
        String fileName = AppUtils.getLocalPhotoNameJPG("pano_num");
        AppUtils.bitmapToFile(this,photo, PathUtil.CACHE_PATH+File.separator+fileName,fileName,100);
        opencvStitcher.setImage(photo,stitchScale);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapterPhoto.addData(listPhoto);
                mAdapterPhoto.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mAdapterPhoto.getItemCount() - 1);
            }
        });

        // After the 16th photo, capture is switched off, the counter resets and stitching starts.
        if (panoN>15){
            ToastUtils.show("全景拍照保存中...");
            mVideoCapture.setPano(false);
            panoN =0;
            isPanorama = false;
            stratStitch();
        }
    }
    /**
     * 根据摄像头编号获取录像码率
     */
    private int getVideoRate(int type)
    {
        DeviceSettingInfo deviceSettingInfo = mApplication.getDeviceSettingInfo();
        if (deviceSettingInfo != null)
        {
            if (type == 2)
            {
                return deviceSettingInfo.getRearRate();
            } else
            {
                return deviceSettingInfo.getFrontRate();
            }
        }
        // Falls back to 30 when no device settings are loaded yet. Type 2 selects the rear rate,
        // any other value the front one.
        return 30;
    }


    /**
     * 停止本地录像
     */
    public void stopLocalRecording()
    {
        isRecordPrepared = false;
        if (mRecordVideo != null)
        {
            mRecordVideo.close();
            mRecordVideo = null;
        }
        hideVideoUI();
    }
    /**
     * 开始录像
     */
    private void startLocalRecordingGL()
    {
        // Guards against a second start while a recording is prepared.
        if (isRecordPrepared) return;
        // Any other VIDEO_SIZE leaves the previous width and height in place.
        if (MainApplication.VIDEO_SIZE == 1920)
        {
            videoWidth = 1920;
            videoHeight = 1080;
        }else if (MainApplication.VIDEO_SIZE == 2048)
        {
            videoWidth = 2048;
            videoHeight = 1080;
        }else if (MainApplication.VIDEO_SIZE == 1280)
        {
            videoWidth = 1280;
            videoHeight = 720;
        }else if (MainApplication.VIDEO_SIZE == 640)
        {
            videoWidth = 640;
            videoHeight = 480;
        }

        flightInfo0.addfVideoNum();

        initVideoViewRecord();
        initRecordFBO();
        isRecordPrepared = true;
        videoFPS = 0;
        // The renderer must learn the record state after the FBO exists, or frames are not routed
        // to the recorder.
        if(mStreamView1.getVideoTextureRenderer()!=null){
            mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
        }
        showVideoUI();
    }
    private void startRecordJL()
    {
        if (mRecordVideo == null)
        {
            mRecordVideo = new VideoRecord();
        }

        mRecordVideo.setAddMusic(selectedMusic);

        // 2048 wide records at 1920x1080 unless hasReadPixel is set, in which case it falls to the
        // last branch and keeps 2048x1080. 1920 needs VIDEO1080P_SUPPORT or hasReadPixel, else it
        // drops to 1280x720.
        if(videoWidth==2048&&!MainApplication.hasReadPixel){
            mRecordVideo.setResolution(1920, 1080);
        }else if (videoWidth==1920){
            if(MainApplication.VIDEO1080P_SUPPORT || MainApplication.hasReadPixel){
                mRecordVideo.setResolution(videoWidth, videoHeight);
            }else {
                mRecordVideo.setResolution(1280, 720);
            }
        }else {
            mRecordVideo.setResolution(videoWidth, videoHeight);

        }

        mRecordVideo.prepare(new OnRecordStateListener()
        {
            @Override
            public void onPrepared()
            {
                isRecordPrepared = true;
                showVideoUI();
            }

            @Override
            public void onStop(final String path)
            {
                Dbug.i("HisiGPSManualCtrlActivity", "Record onStop path: " + path);
                isRecordPrepared = false;
                // Clears the recorder and hides the recording UI before the file is published.
                stopLocalRecording();
                FileUtil.notifyUpdate(HisiGPSManualCtrlActivity.this, new File(path), "video/mp4");

                oldVideoUrl = path;

                // Music is merged only when music is selected and the song has a path. Every other
                // case pushes the raw recording.
                if(selectedMusic){
                    if (song != null) {
                        if(song.getPath() !=null){
                            mergeLocationVideo(song);
                        }else {
                            pushData(true, path);
                        }
                    }else {
                        pushData(true, path);
                    }
                }else {
                    pushData(true, path);
                }

            }

            @Override
            public void onError(final String error)
            {
                if (!TextUtils.isEmpty(error))
                {
                    Dbug.e("HisiGPSManualCtrlActivity", "Record error:" + error);
                    ToastUtils.show(error);
                }
                // Nulling first means stopLocalRecording skips close() on the failed recorder.
                // hideVideoUI then runs twice, which only removes callbacks again.
                mRecordVideo = null;
                hideVideoUI();
                stopLocalRecording();
            }
        });
    }

    private void showVideoUI() {
        rl_rec_time.setVisibility(View.VISIBLE);
        hRecFlag.post(recFlagThread);
        if (!selectedMusic) {
            hRecTime.post(recTimeThread);
        } else {
            // Needs song to be non-null whenever selectedMusic is set. The bar counts seconds.
            musicProgress.setMax(song.getDuration() / 1000);
            String total = Common.intToTime2(MAX_VID_DURATION / 1000);
            total_time.setText("" + total);
            current_time.setText("00:00");
            musicProgress.setProgress(0);

            startTimer();
            MusicControlUtils.getInstance().cmd_start(this, song.path);
        }
    }

    private void hideVideoUI() {
        rl_rec_time.setVisibility(View.GONE);
        hRecFlag.removeCallbacks(recFlagThread);
        // Resets the elapsed-second counter so the next recording starts at zero.
        secondCount = 0;
        if (!selectedMusic) {
            hRecTime.removeCallbacks(recTimeThread);
        } else {
            cancelTimer();
            MusicControlUtils.getInstance().cmd_stop(this);
        }
    }

    /**
     * 显示进度条，每750ms推进一次
     * @param totalTimeD
     */
    private void showDownload(int totalTimeD){
        this.totalTimeD =   totalTimeD;
        downTIme =0;
        if(isPanorama){
            download_progress.setProText("Waiting  ");
        }else {
            download_progress.setProText(mApplication.getString(R.string.downloading_tip));
        }
        download_progress.setVisibility(View.VISIBLE);
        download_progress.setMax(this.totalTimeD);
        download_progress.setProgress(0);
        downloadSpeed = 750;

        // Removing first keeps at most one progress runnable pending, so repeated calls do not
        // speed the bar up.
        mHandler.removeCallbacks(downloadRunnable);
        mHandler.postDelayed(downloadRunnable,downloadSpeed);
    }

    private void releasePlayer()
    {
        if (mStreamView1 != null)
        {
            mStreamView1.release(true);
            mStreamView1.stopPlayback();
        }
        if (mStreamViewVr != null)
        {
            mStreamViewVr.release(true);
            mStreamViewVr.stopPlayback();
        }
    }

    public void viewInit()
    {
        mStreamView1.setMediaController(iMediaController);

        if (isVr)
        {
            mStreamView1.setAspectRatio(3);
        } else
        {
            mStreamView1.setAspectRatio(3);
        }

        // The rectangle overlay is shown only for an online device outside fly mode.
        if (onLineHisiDV && !flyMode) mRectView.setVisibility(View.VISIBLE);

        rl_rec_time.setVisibility(View.GONE);

        mStreamViewVr.setMediaController(iMediaController);
        mStreamViewVr.setAspectRatio(3);

    }

    public void manualViewInit()
    {
        isManual = true;
        motionView.setVisibility(View.GONE);

        manualView.setRightRudderPoint(new Point(128,128));
        manualView.setMsgCallback(new MsgCallback()
        {
            @Override
            public void onCallback(Message msg)
            {
                if (msg.what == 131078)
                {
                    Bundle bundle = msg.getData();

                    // Stick data is forwarded only while the manual view is shown, so a hidden
                    // view cannot steer.
                    if (manualView.getVisibility() == View.VISIBLE)
                    {
                        protocol1.setChannel1(bundle.getByte("Channel1"));
                        protocol1.setChannel2(bundle.getByte("Channel2"));
                        // The view's Channel4 feeds protocol channel 3 and its Channel3 feeds
                        // channel 4. The crossing is part of the stick mapping.
                        protocol1.setChannel3(bundle.getByte("Channel4"));
                        protocol1.setChannel4(bundle.getByte("Channel3"));
                    }
                }
            }

            @Override
            public void onReset(Message msg)
            {
                // (byte)128 keeps the bit pattern 0x80, the centre of the 0..255 channel range,
                // matching the 128,128 rudder centre.
                protocol1.setChannel1((byte)128);
                protocol1.setChannel2((byte)128);
                protocol1.setChannel3((byte)128);
                protocol1.setChannel4((byte)128);
            }
        });
    }

    private void tranRudderInit()
    {
        tranRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point points) {
                // Events from a hidden rudder are ignored.
                if(tranRudder.getVisibility()==View.VISIBLE) {

                    Dbug.i("ttta","onSteeringWheelChanged:x- " + points.x+"-y-"+points.y );

                    // The integer division truncates toward zero before the float add. x = 133
                    // gives 5/4 = 1, and x = 125 gives -3/4 = 0, so deflections within 3 of centre
                    // never move the pivot. The Y axis is subtracted so pushing up raises the
                    // point.
                    float lessX = rudderLessX + (points.x-128)/4;
                    float lessY = rudderLessY - (points.y-128)/4;


                    Dbug.i("lawwingLog","viewTouch-lessX: " + lessX+" y:"+lessY);

                    // Clamps the accumulated pivot to 0..screenWidth and 0..screenHeight, so
                    // holding the stick cannot drive it off screen.
                    if(lessX > MainApplication.screenWidth){
                        rudderLessX = MainApplication.screenWidth;
                    } else if(lessX <  0){
                        rudderLessX = 0;
                    } else {
                        rudderLessX = lessX;
                    }

                    if(lessY > MainApplication.screenHeight){
                        rudderLessY = MainApplication.screenHeight;
                    } else if(lessY <  0){
                        rudderLessY = 0;
                    } else {
                        rudderLessY = lessY;
                    }


                    setSelfPivot(rudderLessX,rudderLessY);

                }
            }
        });
    }


    public void motionViewInit()
    {
        // Runs once; a second call would start the sensor and register the callback again.
        if (initMotion)
        {
            return;
        }

        initMotion = true;
        dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        motionView.startSensor();
        motionView.setMsgCallback(new MsgCallback()
        {
            @Override
            public void onCallback(Message msg)
            {//体感移动
                if (msg.what == 131077)
                {
                    Bundle bundle = msg.getData();
                    // Masking turns the signed byte into 0..255, e.g. byte -128 becomes 128.
                    int x = bundle.getByte("Channel1") & 0xFF;
                    // Subtraction binds tighter than the mask, so this is (255 - b) & 0xFF. For
                    // any byte it equals 255 minus the unsigned value: byte -1 (255) gives 0, byte
                    // 0 gives 255, byte -128 (128) gives 127. This inverts the vertical axis.
                    int y = 255-bundle.getByte("Channel2") & 0xFF;
                    int degree = bundle.getInt("degreeCurrent");
                    bundle.getBoolean("step");

                    // Tilt input is used only while the manual view is not in motion state and
                    // grayFlag is set; otherwise the event is dropped.
                    if (!manualView.getMotionState() && grayFlag)
                    {

                        int speensX,speedY;
                        // isSpeed 2, 1 and anything else select factors 9.0, 5.0 and 3.0 for both
                        // axes.
                        if(isSpeed==2){
                            speensX=AppUtils.changeXonSpeed(x,9.0);
                            speedY=AppUtils.changeXonSpeed(y,9.0);
                        } else if(isSpeed==1) {
                            speensX=AppUtils.changeXonSpeed(x,5.0);
                            speedY=AppUtils.changeXonSpeed(y,5.0);
                        } else {
                            speensX = AppUtils.changeXonSpeed(x,3.0);
                            speedY=AppUtils.changeXonSpeed(y,3.0);
                        }

                        // Right-hand mode shows the tilt on the left rudder, the other mode on the
                        // right one. The protocol channels 1 and 2 are the same either way.
                        if(rightmode){
                            protocol1.setData(degree);
                            protocol1.setChannel1((byte)speensX);
                            protocol1.setChannel2((byte)speedY);
                            // Because 255 - y is the unsigned Channel2 again, the rudder shown on
                            // screen gets the raw sensor position, while the protocol gets the
                            // speed-scaled value.
                            manualView.setLeftRudderPoint(new Point(x, 255-y));
                        } else {
                            protocol1.setData(degree);
                            protocol1.setChannel1((byte)speensX);
                            protocol1.setChannel2((byte)speedY);
                            manualView.setRightRudderPoint(new Point(x, 255-y));
                        }

                    }
                }
            }

            @Override
            public void onReset(Message msg)
            {
                protocol1.setChannel1((byte)128);
                protocol1.setChannel2((byte)128);
                protocol1.setChannel3((byte)128);
                protocol1.setChannel4((byte)128);
            }

        });
    }



}
