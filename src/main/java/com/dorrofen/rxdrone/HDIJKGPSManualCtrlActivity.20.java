package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.VideoCapture;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.bean.Song;
import com.videooperate.utils.DateUtil;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.media.VideoTextureRenderer;
import com.yang.camera.RecordOpenGLCallback;
import com.yang.camera.component.CameraRecordEncoder2;
import java.io.File;
import java.nio.IntBuffer;
import java.util.List;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity
        implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    /**
     * The path of the last recording started. The stop branch hands it to pushData.
     */
    String  oldVideoUrl = null;

    private VideoCapture mVideoCapture;

    public IjkVideoView mStreamView1;  // 视频播放
    private boolean isRecording = false;//是否在录像

    private SeekBar musicProgress;
    boolean selectedMusic=false;


    private boolean           isPanorama = false;//是否是全景拍照模式
    private OpencvStitcher    opencvStitcher;
    private int               panoN = 0;//全景拍照的第n张图片

    /**
     * Total length of a music recording; the countdown's progress is measured against it.
     */
    public int MAX_VID_DURATION =  0;    //录制最大时间ms


    private int videoWidth;
    private int videoHeight;

    private final Handler mHandler;


    @Bind(R.id.waitting)  TextView waitting;

    @Bind(R.id.tvRecTime)  TextView tvRecTime;
    @Bind(R.id.current_time)  TextView current_time;//音乐录像
    @Bind(R.id.total_time)  TextView total_time;//音乐录像

    private float videoScale;
    private float videoAngle;
    private float pivotoldX;
    private float pivotoldY;

    public MainApplication mApplication;

    //设置拍照模式
    private boolean isTakeOnMediaPhoto = false;//捕获图片,
    private Bitmap bmp;
    private String savePathOfmpeg;
    private FlightInfo flightInfo0;

    private CameraRecordEncoder2 mRecordEncoder;


    Song song;

    private int i;
    private int frameRateTime;//帧平均多少毫秒
    private int frameTotalEnd = 0;//多少帧
    private boolean isFrontCamera = false;


    @Bind(R.id.video_pano_photo) RecyclerView mRecyclerView;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    List<FileInfo> listPhoto;
    //C接口图像合成
    int     panoType;
    int     panoWave;
    int     catLength;


    /**
     * If there is no stitcher, only the temporary pano files are removed. Otherwise the merge runs
     * on a worker thread and UI changes are posted back through mHandler.
     */
    private void stratStitch() {
        if (opencvStitcher == null) {
            releaseStitch();
            return;
        }
        //设置结束拍照，图像合成
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dbug.i("全景", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                String photoName = AppUtils.getQJPhotoName();
                String saveFile = PathUtil.DCIM_PATH + File.separator + photoName;
                Bitmap bitmap = opencvStitcher.finishStitcher(getApplicationContext(), saveFile, photoName,panoType,panoWave,catLength);
                if (bitmap != null) {
                    // The preview is copied to RGB_565 and scaled to 256x144 before the full
                    // result is recycled.
                    bmp = BitmapUtil.getBitmapSizeByC((bitmap.copy(Bitmap.Config.RGB_565, true)), 256.0f, 144.0f);
                    bitmap.recycle();
                    Dbug.i("全景", "MergePicture-拍照保存成功: ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("全景拍照保存成功");
                            mRecyclerView.setVisibility(View.GONE);
                            listPhoto.clear();
                            mAdapterPhoto.addData(listPhoto);
                            mAdapterPhoto.notifyDataSetChanged();
                            releaseStitch();
                            mHandler.sendEmptyMessage(46);
                        }
                    });
                    opencvStitcher.stitchImageRelease();
                    // The shot counter is reset only after a successful merge.
                    panoN = 0;
                } else {
                    Dbug.i("全景", "MergePicture-拍照合成失败: ");
                    releaseStitch();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("合成失败");
                            waitting.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            listPhoto.clear();
                            mAdapterPhoto.addData(listPhoto);
                            mAdapterPhoto.notifyDataSetChanged();
                        }
                    });
                    opencvStitcher.stitchImageRelease();
                }
                mHandler.sendEmptyMessage(17);
            }
        }).start();
    }

    /**
     * Requires mVideoCapture and opencvStitcher to be non-null. Ends panorama mode and drops the
     * collected thumbnails.
     */
    private void stopStitch() {
        //释放图像合成
        mVideoCapture.setPano(false);
        panoN = 0;
        isPanorama = false;
        listPhoto.clear();
        mRecyclerView.setVisibility(View.GONE);
        opencvStitcher.stitchImageRelease();
    }



    /**
     * Only files in the cache directory whose names contain "pano_num" are deleted. Other cached
     * files stay.
     */
    private void releaseStitch() {
        //删除临时文件
        File file = new File(PathUtil.CACHE_PATH);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            for (File listFile : listFiles) {
                if (listFile.getName().contains("pano_num")) {
                    listFile.delete();
                }
            }
        }
    }

    private boolean recording;
    private int secondCount = 0;

    /**
     * The encoder is created once; later calls do nothing.
     */
    private void initRecordFBO() {
        if(mRecordEncoder==null){
            mRecordEncoder=new CameraRecordEncoder2();
            mRecordEncoder.setCallback(new RecordOpenGLCallback() {
                @Override
                public void onSuccess(String path) {
                    if (selectedMusic && song!=null && song.getPath()!=null){
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: add SONG mRecordEncoder");
                    }else{
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: NOT SONG mRecordEncoder");
                        pushData(true, path);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
            recording=mRecordEncoder.isRecording();
        }
    }

    private int videoFPS;
    private boolean isRecordPrepared;//是否已经打开了录像功能
    /**
     * The view size sets the capture size and videoWidth/videoHeight set the stream size, so both
     * must be known before this runs.
     */
    private void initVideoViewRecord() {
        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
        mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
            @Override
            public void onBuffer(final IntBuffer buffer) {

                if (isRecordPrepared) {
                    //开始录像准备
                    if (recording==false) {
                        String saveFile = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
                        oldVideoUrl = saveFile;
                        mRecordEncoder.startRecording(new CameraRecordEncoder2.EncoderConfig(saveFile, mStreamView1.getWidth(), mStreamView1.getHeight(),
                                videoWidth, videoHeight, 12441600, false, null, getApplicationContext()));
                        mRecordEncoder.setTextureId(0);
                        recording = mRecordEncoder.isRecording();
                    }
                    //开始准备录像
                    int currentTimeMilis = 1000;
                    int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
                    int rate = getVideoRate(cameraType);

                    // A duplicate shares the frame's pixels but has its own position, so the
                    // encoder reading it leaves the original buffer's position alone. The same
                    // duplicate is handed over again for a padding frame.
                    IntBuffer duplicate = buffer.duplicate();
                    // The frame interval is whole milliseconds from integer division. For example,
                    // a rate of 30 gives 1000 / 30 = 33 ms and a rate of 25 gives 40 ms.
                    mRecordEncoder.frameAvailable(currentTimeMilis / rate, videoFPS, duplicate);
                    videoFPS++;

                    // 录像丢帧处理：帧数落后于已录时间时补一帧
                    if (videoFPS < secondCount * rate) {
                        mRecordEncoder.frameAvailable(currentTimeMilis / rate, videoFPS, duplicate);
                        videoFPS++;
                    }
                    Dbug.i("HDIJKGPSManualCtrlActivity", "handleFrameAvailable: videoFPS= " + videoFPS);

                } else if (recording) {

                    mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
                    mRecordEncoder.stopRecording();
                    recording = false;
                    //是否保存音频录像成功，添加音乐，触发监听
                    if (selectedMusic && song!=null && song.getPath()!=null) {
                        mHandler.sendEmptyMessage(28);
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: ADD_SONG= " + song.getPath());
                    } else {
                        pushData(true, oldVideoUrl);
                        Dbug.i("HDIJKGPSManualCtrlActivity", "record finish: NOT SONG ");
                    }

                }
                //拍照流程
                if (isTakeOnMediaPhoto) {
                    // The flag is cleared before the thread starts, so frames arriving while the
                    // photo is being saved trigger no second capture.
                    isTakeOnMediaPhoto = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = AppUtils.getLocalPhotoName();
                            String saveFile = PathUtil.DCIM_PATH + File.separator + fileName;
                            Dbug.i("HDIJKGPSManualCtrlActivity", " 拍照 onBuffer-outPath= " + saveFile);
                            savePathOfmpeg = saveFile;

                            // ARGB_8888 uses one int per pixel, so the buffer must hold at least
                            // view width × view height ints for the copy.
                            Bitmap createBitmap = Bitmap.createBitmap(mStreamView1.getWidth(), mStreamView1.getHeight(), Bitmap.Config.ARGB_8888);
                            // The buffer is read on another thread after onBuffer returns, so
                            // reading starts again from position 0.
                            buffer.rewind();//buffer携带有视频的一帧画面，转成Bitmap
                            createBitmap.copyPixelsFromBuffer(buffer);
                            bmp= BitmapUtil.getBitmapSizeByC(createBitmap,256.0F,144.0F);
                            Bitmap bitmap;
                            // The front camera saves at the app's picture size; any other camera
                            // saves at a fixed 1280x720. The stored pivot is negated before
                            // scaling and rotating.
                            if(isFrontCamera){
                                bitmap = BitmapUtil.adjustBitmapSizeByC(createBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                        MainApplication.PICTURE_WIDTH, MainApplication.PICTURE_HEIGHT,
                                        (-pivotoldX), (-pivotoldY), (int) videoAngle, videoScale, null, true);//文件保存的分辨率-先截屏在缩放
                            }else{
                                bitmap = BitmapUtil.adjustBitmapSizeByC(createBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                        1280, 720, (-pivotoldX), (-pivotoldY), (int) videoAngle, videoScale, null, true);//文件保存的分辨率-先截屏在缩放
                            }


                            mHandler.sendEmptyMessage(46);
                            //保存本地
                            boolean success = AppUtils.bitmapToFile(getApplicationContext(), bitmap, saveFile,fileName,99);
                            // The photo count is raised whether or not the file was written.
                            flightInfo0.addfPhotoNum();

                            if (success) {
                                mHandler.sendEmptyMessage(46);
                                FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(saveFile), "image/jpeg");
                            }

                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            System.gc();
                        }
                    }).start();
                }

            }
            @Override
            public void onError(String msg) {

                // The tip is shown only for messages containing "failed", but an active recording
                // is stopped on any error.
                if (msg.contains("failed")) {
                    ToastUtils.show(R.string.recordtip);
                    waitting.setVisibility(View.GONE);
                }
                if (isRecordPrepared)
                    stopLocalRecording();

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(25);
                }
            }

        }, false);

    }


    @Override
    public void onProgress() {
    }


    //音乐录像
    private class Countdown extends CountDownTimer{
       public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

       @Override
       public void onTick(long millisUntilFinished){
           tvRecTime.setText(DateUtil.getTime((int) millisUntilFinished));
           // i is the elapsed time in ms. For example, with MAX_VID_DURATION 30000 and 27000 left,
           // i = 3000 and the progress shows 3.
           int i = MAX_VID_DURATION - (int) millisUntilFinished;
           musicProgress.setProgress(Math.round(i / 1000.0f));
           String time =  Common.intToTime2(Math.round(i/1000.0f));
           // frameRateTime must be nonzero, or this integer division throws.
           frameTotalEnd = (int) (i/frameRateTime);
           //时间计算
           current_time.setText(""+time);

           // This counts ticks. It equals seconds only when the timer interval is 1000 ms.
           secondCount++;
       }

       @Override
       public void onFinish(){
           musicProgress.setVisibility(View.GONE);
           total_time.setVisibility(View.GONE);
           current_time.setVisibility(View.GONE);
           tvRecTime.setText("00:00");
           // Ends the recording when the time limit runs out.
           takeVideo(null);
       }

    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }





    private void setSelectNum(int num) {
    }

    private void hideMenu() {

    }

    private void visibleView(boolean isVisiable) {

    }

    private void updateDeleteUI(FileInfo photo) {

    }

    private void initRadioButton() {

    }

    private void initSwitch() {

    }

    private void initPopupWindow() {

    }
    private void showMenu() {

    }


}
