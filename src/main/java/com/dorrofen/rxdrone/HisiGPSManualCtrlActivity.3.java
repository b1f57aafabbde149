package com.dorrofen.rxdrone;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.hisilicon.cameralib.service.MessageService;
import com.hisilicon.cameralib.utils.GlobalData;
import com.nortavel.openCVJni;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.Nv21ToBitmap;
import com.dorrofen.widget.RectView;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    private Handler mBackgroundHandler;
    private UDPClientGPS clientGPS;
    public MainApplication mApplication;

    public IjkVideoView mStreamView1;
    @Bind(R.id.scale_num)
    TextView scale_num;

    private boolean onLineHisiDV;
    private HandlerThread sendThread;
    private Handler workHandler;
    private Protocol1 protocol1;
    private RectView mRectView;
    private int dataWidth;
    private int dataHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getEditor();
        setContentView(R.layout.activity_hdgpsmanual_ctrl);
        getWindow().setBackgroundDrawable(null);
        mApplication = (MainApplication) getApplication();
        // Binding has to follow setContentView so that the @Bind views exist.
        ButterKnife.bind(this);
        onLineHisiDV = getIntent().getBooleanExtra("online", false);
        initView(savedInstanceState);
        setTrim();
        registerBroadcast();
        if (MainApplication.isGuangJiao) {
            // Derived sizes, e.g. on a 1920 px wide screen: wide-angle gives body 512 and palm
            // 142; otherwise body 520 and palm 192.
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 15.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f - 50.0f;
        } else {
            cBodyWidth = MainApplication.screenWidth / 3.0f - MainApplication.screenWidth / 16.0f;
            cPalmWidth = MainApplication.screenWidth / 10.0f;
        }
        if (MainApplication.APP_BAIDU_MAP) {
            Toast.makeText(this, R.string.map_msg, Toast.LENGTH_SHORT).show();
        }
        tranRudderInit();
        manualViewInit();
        Nv21ToBitmap.getInstance().initNv21ToBitmap(this);
        // Rows come from the height and columns from the width. The detection loop replaces this
        // Mat with one sized to the first bitmap.
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        setSpeed(1);
        // Registers the GPS listener only once per instance.
        if (null == clientGPS) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        sendThread = new HandlerThread("workThread");
        sendThread.start();
        // Both handlers share one looper, so messages and posted tasks run in order on the work
        // thread, off the UI thread.
        workHandler = new Handler(sendThread.getLooper(), handlerCallback);
        mBackgroundHandler = new Handler(sendThread.getLooper());

        /*启动Message订阅服务*/
        Intent startIntent = new Intent(this, MessageService.class);
        startService(startIntent);
        if (onLineHisiDV) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The phone IP must be set before registerClient runs.
                    GlobalData.CAMERA_DEVICE.clientIP = mApplication.phoneIP;
                    GlobalData.CAMERA_DEVICE.registerClient();
                    /*同步Camera设备时间*/
                    GlobalData.CAMERA_DEVICE.setPhoneTime2Camera();
                }
            });
        }
        Dbug.i("HisiGPSManualCtrlActivity", "onLineHisiDV = " + onLineHisiDV);
    }

    private double rotationSpeed;
    private boolean rotationSense;

    private IGpsListener iGpsListener;

    public void initOpencvMode(int mode) {
        firstChoose = true;
        openCVJni.SetModel(mode);
    }

    private float downX, downY;

    /***
     * 用户旋转使用，确保旋转后视频比例保持不变
     **/
    private float videoScale;
    private float videoAngle;
    /**人脸识别变量**/
    private Mat mMat;
    private Mat mMatGray;
    private List<Rect> mRects;
    private Rect mRect;

    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!flyMode) {
                    // Touch points are divided by the ratios to turn view coordinates into frame
                    // coordinates, the inverse of how detected rects are drawn.
                    openCVJni.SetInixy((int) (event.getX() * 1.0 / mWidthRatio), (int) (event.getY() * 1.0 / mHeightRatio));
                }
                break;
        }
        return true;
    }

    private double twoPointDistance;
    private double down2CenterDistance;
    private double move2CenterDistance;
    private int point_num;
    float scaleWidth;
    float scaleWidthOld;
    private boolean isRotate;
    private boolean resetRotaton;
    private long mLastTime;
    private long mCurTime;
    private boolean isVr;
    private boolean isRoker;
    private boolean flyMode;

    private boolean viewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_MOVE: {
                Dbug.i("HisiGPSManualCtrlActivity", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate) {
                        move2CenterDistance = AppUtils.spacingCenter(event);
                        // Moving away from the screen centre grows the video. The change is scaled
                        // to screen width times 6, e.g. 100 px further out on a 1200 px wide
                        // screen adds 0.5.
                        videoScale = (float) (scaleWidth + (move2CenterDistance - down2CenterDistance) / MainApplication.screenWidth * 6.0);
                        setScaleOfIjk(videoScale);
                        int angle = AppUtils.computeCurrentAngle(event.getRawX(), event.getRawY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        mStreamView1.setRotation(angle);
                        videoAngle = angle;
                    } else {
                        // Down position minus current position, so the offset moves opposite to
                        // the finger.
                        float lessX = downX - event.getX();
                        float lessY = downY - event.getY();
                        Dbug.i("lawwingLog", "viewTouch-lessX: " + lessX + " y:" + lessY);
                        setSelfPivot(lessX, lessY);
                    }
                } else if (point_num == 2) {
                    if (isVr) {
                        return false;
                    }
                    if (isRotate || isRoker) {
                        break;
                    }
                    scale_num.setVisibility(View.VISIBLE);
                    double newDist = AppUtils.spacing(event);
                    // Pinch scale is relative to the view width times 3, e.g. spreading 400 px
                    // more on a 1200 px view adds 1.0 to the starting scale.
                    float scale_value = (float) (scaleWidth + 3 * (newDist - twoPointDistance) / mStreamView1.getWidth());
                    // Values below 1.0 are ignored, so a pinch can shrink the view back toward 1x
                    // but never below it.
                    if (scale_value >= 1.0f) {
                        // The label is capped at 5.0x and truncated to one decimal, e.g. 2.37
                        // shows 2.3x.
                        int scale = (int) (scale_value * 10);
                        if (scale > 50) {
                            scale = 50;
                        }
                        scale_num.setText((float) (scale / 10f) + "x");
                        setScaleOfIjk(scale_value);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN:
                // A new press stops any spin still running from an earlier fling.
                mHandler.removeCallbacks(xuanRunnable);
                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();
                resetRotaton = false;
                // mLastTime holds the previous press time (copied at 217 before mCurTime is
                // refreshed), so two presses under 300 ms apart count as a double tap. point_num
                // was just set to 1, so only the time gap decides it.
                if (mCurTime - mLastTime < 300 && point_num == 1) {
                    //判断为一次双击
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }
                Dbug.i("HisiGPSManualCtrlActivity", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                twoPointDistance = AppUtils.spacing(event);
                // Each new finger restarts the pinch from the last applied scale.
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                point_num++;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                scale_num.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_UP:
                long dTime = System.currentTimeMillis() - mCurTime;
                double slide = AppUtils.getDistance(event.getY(), downY);
                if (isRotate) {
                    // A fling only counts while rotating: released within 200 ms after travelling
                    // vertically more than a third of the screen height.
                    if (dTime < 200 && slide > MainApplication.screenHeight / 3.0f) {
                        // Spin direction depends on the side pressed: downward on the right half
                        // gives rotationSense true, downward on the left half gives false, and
                        // upward is the reverse.
                        if (downX > MainApplication.screenWidth / 2.0f) {
                            if (event.getY() > downY) {
                                rotationSense = true;
                            } else {
                                rotationSense = false;
                            }
                        } else {
                            if (event.getY() > downY) {
                                rotationSense = false;
                            } else {
                                rotationSense = true;
                            }
                        }
                        // Speed is in pixels per millisecond, e.g. 600 px in 150 ms gives 4.0.
                        rotationSpeed = slide / dTime;
                        Dbug.i("rrrrr", "viewTouch: " + rotationSpeed);

                        degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        mHandler.removeCallbacks(xuanRunnable);
                        mHandler.post(xuanRunnable);
                    } else {
                        // resetRotaton is true only when this gesture began with a double tap. The
                        // view then snaps to 0 degrees if pressed on the right half or 180 on the
                        // left, and returns to 1x.
                        if (resetRotaton) {
                            if (downX >= MainApplication.screenWidth / 2.0f) {
                                mStreamView1.setRotation(0);
                                videoAngle = 0;
                            } else {
                                mStreamView1.setRotation(180);
                                videoAngle = 180;
                            }
                            mStreamView1.setSize(1.0f,1.0f);
                            scaleWidth = 1.0f;
                            videoScale = scaleWidth;
                            mHandler.removeCallbacks(xuanRunnable);
                        }
                    }
                }
                point_num = 0;
                downX = 0;
                downY = 0;
                scaleWidth = scaleWidthOld;
                videoScale = scaleWidth;
                // Commits the pan offset clamped by setSelfPivot, so the next drag starts from
                // where this one ended.
                pivotX = pivotoldX;
                pivotY = pivotoldY;
                break;
            default:
                break;
        }
        return true;
    }



    /**
     * Restores identity rotation, position and 1x scale. resetRotaton lets the release that
     * follows snap the rotation as well.
     */
    private void resetRS() {
        mStreamView1.setRotation(0);
        mStreamView1.setRS(0.0f,1.0f,0.0f,0.0f);
        mStreamView1.setXY(mStreamView1.getPivotX(),mStreamView1.getPivotY());
        pivotX = 0.0f;
        pivotY = 0.0f;
        pivotoldX = 0.0f;
        pivotoldY = 0.0f;
        resetRotaton = true;
        mStreamView1.setSize(1.0f,1.0f);
        scaleWidth = 1.0f;
        scaleWidthOld = 1.0f;
        videoScale = scaleWidth;
    }

    private void setScaleOfIjk(float videoScale) {
        // Clamps to the range 0.2 to 5. The final branch runs only when videoScale is NaN, since
        // every number passes one of the other tests.
        if(videoScale >= 0.2f && videoScale <= 5){
            mStreamView1.setSize(videoScale, videoScale);
        } else if(videoScale < 0.2f){
            videoScale = 0.2f;
            mStreamView1.setSize(videoScale, videoScale);
        } else if(videoScale > 5){
            videoScale = 5.0f;
            mStreamView1.setSize(videoScale, videoScale);
        } else {
            mStreamView1.setSize(1.0f, 1.0f);
        }
        // scaleWidthOld is the baseline that pointer-down, pointer-up and release copy back into
        // scaleWidth.
        scaleWidthOld = videoScale;
        this.videoScale = scaleWidthOld;
    }

    private float pivotX;
    private float pivotY;
    private float pivotoldX;
    private float pivotoldY;

    /**
     * Offsets accumulate on top of the committed pivotX/pivotY. The target point is clamped to the
     * screen, from 0 to screenWidth and 0 to screenHeight.
     */
    private void setSelfPivot(float lessX, float lessY) {
        float newPivotX = pivotX + lessX;
        float newPivotY = pivotY + lessY;
        float resultX = mStreamView1.getPivotX() + newPivotX;
        float resultY = mStreamView1.getPivotY() + newPivotY;

        if (resultX < 0 && resultY < 0) {
            resultX = 0;
            resultY = 0;
        } else if (resultX > 0 && resultY < 0) {
            if (resultX > MainApplication.screenWidth) {
                resultX = MainApplication.screenWidth;
            }
            resultY = 0;
        } else if (resultX < 0 && resultY > 0) {
            if (resultY > MainApplication.screenHeight) {
                resultY = MainApplication.screenHeight;
            }
            resultX = 0;
        } else {
            if (resultX > MainApplication.screenWidth) {
                resultX = MainApplication.screenWidth;
            } else {
                pivotoldX = newPivotX;
            }
            if (resultY > MainApplication.screenHeight) {
                resultY = MainApplication.screenHeight;
            } else {
                pivotoldY = newPivotY;
            }
        }

        // Stores the offset after clamping, so a drag pushed past an edge resumes from the edge.
        pivotoldX = resultX - mStreamView1.getPivotX();
        pivotoldY = resultY - mStreamView1.getPivotY();

        Dbug.i("lawwingLog", "setSelfPivot00: " + (resultX - mStreamView1.getPivotX()) + "++" + (resultY - mStreamView1.getPivotY()));
        Dbug.i("lawwingLog", "setSelfPivot11: " + resultX + "--" + resultY);
        mStreamView1.setXY(resultX, resultY);
    }

    private boolean mDetectionFace;
    private Bitmap mDeteBitmap;
    private boolean mRefreshData;
    private float mWidthRatio;
    private float mHeightRatio;
    View.OnTouchListener viewTouch;

    private void startDetectionFace() {
        // Guard so only one detection loop is started at a time. The loop ends when mDetectionFace
        // turns false.
        if (mDetectionFace == false) {
            firstChoose = true;
            mDetectionFace = true;
            bFirstFrame_video = true;
            protocol1.setFollow(true);
            initVideoViewRecord();
            if (mStreamView1.getVideoTextureRenderer() != null) {
                mStreamView1.getVideoTextureRenderer().setReadPixels(true);
            }
            faceBodyThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionFace: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionFace) {
                        if (mRefreshData && mDeteBitmap != null) {
                            // For camera types other than 1 nothing is detected. The loop waits 3
                            // s and checks again.
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1) {
                                SystemClock.sleep(3000);
                                continue;
                            }
                            if (mMat != null) {
                                Utils.bitmapToMat(mDeteBitmap, mMat);//转化成Mat
                                Imgproc.cvtColor(mMat, mMatGray, Imgproc.COLOR_RGBA2GRAY);
                                mRefreshData = false;
                                if (mMatGray == null) {
                                    continue;
                                }
                                long timeStart = System.currentTimeMillis();
                                String result = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - timeStart));
                                if (result == null) {
                                    continue;
                                }
                                mRects.clear();
                                if (!result.isEmpty()) {
                                    // Results are records joined by "---", each with the fields
                                    // x:y:w:h:colour.
                                    String[] array = result.split("---");
                                    for (int i = 0; i < array.length; i++) {
                                        String[] temp = array[i].split(":");
                                        Rect rect = new Rect();
                                        // Converts a frame-space rect to view space, e.g. x 10, w
                                        // 20 with mWidthRatio 2 gives left 20 and right 60.
                                        rect.set((int) (Integer.parseInt(temp[0]) * mWidthRatio), (int) (Integer.parseInt(temp[1]) * mHeightRatio), (int) ((Integer.parseInt(temp[0]) + Integer.parseInt(temp[2])) * mWidthRatio), (int) ((Integer.parseInt(temp[1]) + Integer.parseInt(temp[3])) * mHeightRatio));
                                        //寻找目标
                                        color = temp[4];
                                        if (color.equals("G")) {
                                            // Once a "G" target has been seen, colorG stays "G".
                                            // Later non-G rects are not drawn and message 19 is
                                            // queued after 10 ms instead.
                                            colorG = "G";
                                            mRects.add(rect);
                                            sendFollowData(rect);
                                        } else {
                                            if (!colorG.equals("G")) {
                                                mRects.add(rect);
                                            } else {
                                                workHandler.sendEmptyMessageDelayed(19, 10);
                                            }
                                        }
                                    }
                                } else {
                                    // With no detections, message 19 goes out after 180 ms and an
                                    // empty rect is drawn so the overlay clears.
                                    workHandler.sendEmptyMessageDelayed(19, 180);
                                    mRects.add(new Rect(0, 0, 0, 0));
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRectView.setValue(mRects, color);
                                    }
                                });
                            } else {
                                // On the first frame the Mats are sized to the bitmap, and nothing
                                // is detected yet. mRefreshData stays true, so the same frame is
                                // processed on the next pass.
                                mMat = new Mat(mDeteBitmap.getHeight(), mDeteBitmap.getWidth(), CvType.CV_8UC4);
                                mMatGray = new Mat(mDeteBitmap.getHeight(), mDeteBitmap.getWidth(), CvType.CV_8UC1);
                            }

                        }
                    }
                    // When the loop stops, the overlay is cleared on the UI thread.
                    mRect.set(0, 0, 0, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setValue(mRect);
                        }
                    });

                }
            });
        }

    }


    private String color;
    private String colorG;
    private ExecutorService faceBodyThreadExecutor;

    private float cBodyWidth;
    private float cPalmWidth;

    private boolean firstChoose;
    private int degreeSelf;

    private final Handler mHandler;

    private Handler.Callback handlerCallback;

    private Runnable xuanRunnable;

    private boolean bFirstFrame_video;
}
