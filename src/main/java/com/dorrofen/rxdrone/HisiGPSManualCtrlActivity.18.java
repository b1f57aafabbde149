package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.nortavel.openCVJni;
import com.task.VideoCapture;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.media.VideoTextureRenderer;
import com.yang.camera.RecordOpenGLCallback;
import com.yang.camera.component.CameraRecordEncoder2;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Date;
import java.util.List;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    @Bind(R.id.con_lock)
    ImageView con_lock;

    @Bind(R.id.img_satelite)
    ImageView btn_satellite;

    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    @Bind(R.id.waitting)
    TextView waitting;
    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;//全景拍照接片
    @Bind(R.id.test_p0)
    TextView textP0;
    @Bind(R.id.test_p1)
    TextView textP1;
    @Bind(R.id.test_p2)
    TextView textP2;

    private Bitmap bmp;
    private DeviceMediaThumbAdapter mAdapterPhoto;
    List<FileInfo> listPhoto;
    private OpencvStitcher opencvStitcher;
    private boolean playerReader;
    private Handler workHandler;
    public IjkVideoView mStreamView1;
    private CameraRecordEncoder2 mRecordEncoder;
    private String outputFilePath;
    private boolean recording;
    private int videoFPS, secondCount = 0;
    private int videoWidth, videoHeight;
    private int flightC;
    private FlightInfo flightInfo0;
    private VideoCapture mVideoCapture;
    public double latitudePlanePlace, longitudePlanePlace;
    private boolean isRecordPrepared, isCapturePrepared;
    private boolean mDetectionHand, mDetectionFace;
    private float mWidthRatio;
    private float mHeightRatio;
    boolean batvalVisible;
    private final Handler mHandler;
    private boolean isRecording,isPanorama;
    private int panoN;
    private boolean isGpsFollow, isOnReturnHome;
    private boolean arm, isGpsSend;
    int panoType;
    int panoWave;
    private boolean isOnPoint, isOnSelf;
    SliderDialog sliderDialogTakeoff;
    public MainApplication mApplication;
    private int gpsFuncNUm;
    /**
     * Applies one status flag from the flight link: Mode picks the group (0 to 7), ModeNum picks
     * the flag in that group, and only isOpen == 1 counts as on. Unlisted Mode or ModeNum values
     * change nothing.
     */
    private void showWSMessage(int ModeNum, int Mode, int isOpen) {
        boolean isStatus = isOpen == 1;
        switch (Mode) {
            case 0:
                if (ModeNum == 0) {
                    if (!isStatus) {
                        // The flag clearing drops any flight-record message 44 that writeRecord
                        // queued and that has not run yet.
                        workHandler.removeMessages(44);
                    } else {
                        ToastUtils.show(R.string.con_land);
                        text_gps_mode.setText(R.string.con_land);
                        // writeRecord acts only once per arm, because cases 6 and 7 set flightC to
                        // 1 and writeRecord clears it.
                        writeRecord();
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.normal);
                    } else {
                        ToastUtils.show(R.string.btn_quit_text);

                    }
                }
                break;
            case 1:
                // Every group 1 report resets the mission-send state and button, whatever ModeNum
                // it carries.
                isGpsSend = false;
                btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                if (ModeNum == 0) {
                    if (!isStatus) {
                        workHandler.removeMessages(44);
                    } else {
                        ToastUtils.show(R.string.gps_return);
                        text_gps_mode.setText(R.string.gps_return);
                        writeRecord();
                    }
                } else if (ModeNum == 1) { //无头模式
                    if (isStatus) {
                        ToastUtils.show(R.string.nohead_mode);
                    } else {
                        ToastUtils.show(R.string.normal);
                    }
                }
                break;
            case 2:
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_waypoint);
                        text_gps_mode.setText(R.string.gps_waypoint);
                        isOnPoint = true;
                        isGpsSend = true;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                    } else {
                        ToastUtils.show(R.string.gps_waypoint_stop);
                        text_gps_mode.setText(R.string.gps_waypoint_stop);
                        isOnPoint = false;
                        isGpsSend = false;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                    }
                }
                break;
            case 3:
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_surround);
                        text_gps_mode.setText(R.string.gps_surround);
                        isOnSelf = true;
                        isGpsSend = true;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                    } else {
                        ToastUtils.show(R.string.gps_surround_stop);
                        text_gps_mode.setText(R.string.gps_surround_stop);
                        isOnSelf = false;
                        isGpsSend = false;
                        btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                    }
                }
                break;
            case 4://GPS 模式
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_follow);
                        text_gps_mode.setText(R.string.gps_follow);
                        gpsFuncNUm=9;
                    } else {
                        ToastUtils.show(R.string.gps_follow_stop);
                        text_gps_mode.setText(R.string.gps_follow_stop);
                        isGpsFollow = false;
                        Dbug.i("HisiGPSManualCtrlActivity", "GpsCaliDialog - WSisGpsFollow = " + isGpsFollow);
                        cancelGpsFollow(false);
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_control);
                    } else {
                        ToastUtils.show(R.string.gps_control_no);
                    }
                } else if (ModeNum == 4) {//自动定高模式
                    if (isStatus) {
                        ToastUtils.show(R.string.althold);
                        text_gps_mode.setText(R.string.althold);
                        btn_satellite.setImageResource(R.drawable.btn_flyc_gps);
                    } else {
                        ToastUtils.show(R.string.gpsmode);
                        text_gps_mode.setText(R.string.gpsmode);
                        btn_satellite.setImageResource(R.drawable.bg_weixing);
                    }
                }
                break;
            case 5://校准
                if (ModeNum == 0) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_location);
                    } else {
                        ToastUtils.show(R.string.gps_location_no);
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_celi_compass_y);
                    } else {
                        ToastUtils.show(R.string.gps_celi_compass_s);
                    }
                } else if (ModeNum == 2) {
                    if (isStatus) {
                        ToastUtils.show("Newer Mode");
                    } else {
                        ToastUtils.show(R.string.normal);
                    }
                }
                break;
            case 6:
                if (ModeNum == 0) {
                    if (isStatus) {
                        arm = true;
                        takeOffView();
                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                        ToastUtils.show(mApplication.getString(R.string.gps_unlock_fly));
                        // Arming here and in case 7 stamps the start time and sets flightC, so the
                        // next land, return or lock event writes one flight record.
                        flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                        flightC = 1;
                    } else {
                        conLandView();
                    }
                } else if (ModeNum == 1) {
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_celi_compass_x);
                    } else {
                        ToastUtils.show(R.string.gps_celi_compass_y);
                    }
                } else if (ModeNum == 2) {
                    if (isStatus) {
                        ToastUtils.show(R.string.bat_low);
                        batvalVisible = true;
                        // Message 41 is sent when the warning turns on, and when it turns off only
                        // if it was shown. Repeated off reports send nothing.
                        mHandler.sendEmptyMessage(41);
                    } else {
                        ToastUtils.show(R.string.normal);
                        if (batvalVisible) {
                            batvalVisible = false;
                            mHandler.sendEmptyMessage(41);
                        }
                    }
                } else if (ModeNum == 4) { //无头
                    if (isStatus) {
                        ToastUtils.show(R.string.nohead_mode);
                    } else {
                        ToastUtils.show(R.string.normal);
                    }

                }
                break;
            case 7:
                if (ModeNum == 0) { //使能解锁
                    if (isStatus) {
                        arm = true;
                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                        ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                        flightInfo0.setfStartTime(System.currentTimeMillis(), false);
                        flightC = 1;
                    } else { //禁用解锁
                        arm = false;
                        con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                        ToastUtils.show(mApplication.getString(R.string.gps_lock));
                        // The takeoff slider is null until it has been created, so it is only
                        // dismissed when it exists.
                        if (sliderDialogTakeoff != null) {
                            sliderDialogTakeoff.dismiss();
                        }
                        cancelGpsFunc(false);
                        conLandView();
                        text_gps_mode.setText(mApplication.getString(R.string.con_land));
                        isOnReturnHome = false;
                        // This runs after the land view so the record closes the flight that this
                        // lock ends.
                        writeRecord();
                    }
                } else if (ModeNum == 1) {//陀螺仪不平衡
                    if (isStatus) {
                        ToastUtils.show(R.string.gps_celi_gyro);
                    } else {
                        ToastUtils.show(R.string.gps_celi_gyro_s);
                    }
                } else if (ModeNum == 2) {
                    if (isStatus) {
                        ToastUtils.show(R.string.speed_high1);
                    } else {
                        ToastUtils.show(R.string.speed_low1);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Closes the current flight record at most once per arm. flightC == 1 is the latch, and it is
     * cleared before anything else so a second land or lock event is ignored. Message 44 follows
     * after 10 000 ms (1000 * 10).
     */
    private void writeRecord() {

        if (flightC == 1) {
            flightC = 0;
            flightInfo0.setfSDate(new Date());
            flightInfo0.setfLatitude(latitudePlanePlace);
            flightInfo0.setfLongitude(longitudePlanePlace);
            flightInfo0.setTotalTime(System.currentTimeMillis());
            Dbug.i("HisiGPSManualCtrlActivity", "GpsRecord - getfTotalTime = " + flightInfo0.getfTotalTime());
            workHandler.sendEmptyMessageDelayed(44, 1000 * 10);
        }

    }
	    private void getEditDialog(View view){
        EditDialog editDialog = new EditDialog(this);
        editDialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
            @Override
            public void onYesClick(String etStr) {
                boolean isTextView = view instanceof TextView;
                ((TextView) view).setText(etStr);
                // The fields hold whole numbers that are scaled by 100, so "10" gives 0.10 and the
                // 0 to 500 range gives 0.0 to 5.0. Text that is not an integer makes parseInt
                // throw NumberFormatException.
                float p0=Integer.parseInt(textP0.getText().toString())/(float)100;
                float p1=Integer.parseInt(textP1.getText().toString())/(float)100;
                // The third field is kept as a whole-number length for stitching and is not
                // scaled.
                catLength=Integer.parseInt(textP2.getText().toString());
                Dbug.i("全景","参数p0= "+p0+" p1= "+p1+" p2= "+catLength);
                openCVJni.jniInit(p0,p1,0.f);
            }

            @Override
            public void onNoClick() {

            }
        });
        editDialog.setTitle("参数");
        editDialog.setMessage("选择范围 0 - 500");
        editDialog.setDefaultNum("10");
        editDialog.setRange(0, 500);
        editDialog.show();
    }
    int catLength;
    /**
     * Without a stitcher, only the cached pano_num files are removed and nothing is merged.
     */
    private void stratStitch() {
        if (opencvStitcher == null) {
            releaseStitch();
            return;
        }
        // Merging runs off the UI thread. Every view and list change goes through mHandler.post so
        // it runs on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dbug.i("全景", "线程-MergePicture: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                //存储全景到SD卡
                String panoName = AppUtils.getQJPhotoName();
                String panoPath = PathUtil.DCIM_PATH + File.separator + panoName;
                Bitmap bmp0 = opencvStitcher.finishStitcher(getApplicationContext(), panoPath, panoName, panoType, panoWave, catLength);

                // The saved panorama is reduced to a 256 x 144 RGB_565 copy for the preview, and
                // then the full result is recycled.
                bmp = BitmapUtil.getBitmapSizeByC(bmp0.copy(Bitmap.Config.RGB_565, true), 256f, 144f);
                bmp0.recycle();
                if (bmp0 != null) {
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

                    // These lines run on the worker thread and can finish before the posted UI
                    // runnable does.
                    opencvStitcher.stitchImageRelease();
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
                // Message 17 is sent on both the success path and the failure path.
                mHandler.sendEmptyMessage(17);
            }
        }).start();


    }

    /**
     * Cancels a panorama in progress: capture stops feeding frames, the count and flag reset, and
     * the stitcher frees its images. Cache files are left alone.
     */
    private void stopStitch() {
        mVideoCapture.setPano(false);
        panoN = 0;
        isPanorama=false;
        listPhoto.clear();
        mRecyclerView.setVisibility(View.GONE);
        opencvStitcher.stitchImageRelease();
    }

    /**
     * Deletes only the files in the cache directory whose names contain "pano_num". Nothing is
     * done if the directory does not exist.
     */
    private void releaseStitch() {
        File fileDir = new File(PathUtil.CACHE_PATH);
        if (fileDir.exists()) {
            File[] allFiles = fileDir.listFiles();
            for (File file : allFiles) {
                String fileName = file.getName();
                if (fileName.contains("pano_num")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 录像
     */
    private void initVideoViewRecord() {
        mStreamView1.setVideoSize(mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight);
        mWidthRatio = MainApplication.screenWidth / mStreamView1.getWidth();
        mHeightRatio = MainApplication.screenHeight / mStreamView1.getHeight();
        // playerReader makes the callback install once. It is cleared right away, so later calls
        // only resize until it is set true again.
        if (playerReader) {
            playerReader = false;
            mStreamView1.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
                @Override
                public void onBuffer(IntBuffer intBuffer) {
                    Dbug.i("HisiGPSManualCtrlActivity", " onBuffer IntBuffer mStreamView1");
                    // Recording starts lazily on the first frame that arrives after
                    // isRecordPrepared becomes true. Each file is named with the current
                    // millisecond time.
                    if (isRecordPrepared) {
                        if (!recording) {
                            String videoPath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
                            outputFilePath = videoPath;
                            mRecordEncoder.startRecording(new CameraRecordEncoder2.EncoderConfig(videoPath, mStreamView1.getWidth(), mStreamView1.getHeight(), videoWidth, videoHeight, 12441600, false, null, getApplicationContext()));
                            mRecordEncoder.setTextureId(0);
                            recording = mRecordEncoder.isRecording();
                        }
                        int videoRate = getVideoRate(mApplication.getDeviceSettingInfo().getCameraType());
                        // This is the frame interval in ms, so 25 fps gives 40. A rate of 0 would
                        // throw ArithmeticException.
                        int timestamp = 1000 / videoRate;
                        // duplicate() shares the pixel data but has its own position, so the
                        // encoder can read it without moving the original buffer that is later
                        // passed to workHandler.
                        IntBuffer buffer = intBuffer.duplicate();
                        mRecordEncoder.frameAvailable(timestamp, videoFPS, buffer);
                        videoFPS++;
                        // Catch-up: if fewer frames are written than secondCount * videoRate, the
                        // same frame is written again. With secondCount 3 at 25 fps the target is
                        // 75, so a count of 70 gets a second copy.
                        if (videoFPS < secondCount * videoRate) {
                            mRecordEncoder.frameAvailable(timestamp, videoFPS, buffer);
                            videoFPS++;
                        }
                        Dbug.i("HisiGPSManualCtrlActivity", "handleFrameAvailable: videoFPS= " + videoFPS);
                    } else {
                        // Once isRecordPrepared is cleared, the next frame stops the encoder and
                        // passes the finished file path on. Stopping therefore waits for one more
                        // frame.
                        if (recording) {
                            if (mStreamView1.getVideoTextureRenderer() != null) {
                                mStreamView1.getVideoTextureRenderer().setRecordState(isRecordPrepared);
                            }
                            mRecordEncoder.stopRecording();
                            recording = false;
                            pushData(true, outputFilePath);
                        }
                    }
                    if (isCapturePrepared || mDetectionHand || mDetectionFace) {
                        // The message comes from mHandler, but sendMessage retargets it, so
                        // workHandler handles what 123 with the raw buffer.
                        workHandler.sendMessage(mHandler.obtainMessage(123, 1, 1, intBuffer));
                    }
                }

                @Override
                public void onError(String msg) {
                    // Only messages that contain "failed" show the tip. Every error still sends
                    // message 25.
                    if (msg.contains("failed")) {
                        ToastUtils.show(R.string.recordtip);
                        waitting.setVisibility(View.GONE);
                    }
                    if (isRecordPrepared) {
                        stopLocalRecording();
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(25);
                    }
                }
            }, true);

        }
    }

    /**
     * 录像
     */
    private void initRecordFBO() {
        // Creates the encoder once. Later calls keep the existing encoder and its callback.
        if (this.mRecordEncoder == null) {
            this.mRecordEncoder = new CameraRecordEncoder2();
            this.mRecordEncoder.setCallback(new RecordOpenGLCallback() {
                @Override
                public void onSuccess(String path) {
                    pushData(true, path);
                }

                @Override
                public void onFailed() {
                }
            });
            recording = mRecordEncoder.isRecording();
        }
    }

}
