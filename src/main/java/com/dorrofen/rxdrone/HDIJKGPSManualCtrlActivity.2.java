package com.dorrofen.rxdrone;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import com.nortavel.openCVJni;
import com.utility.MatUtil;
import com.utility.WF_VCodec;
import com.videooperate.utils.VideoManager;
import com.dorrofen.widget.AvcDecoder;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.Nv21ToBitmap;
import com.dorrofen.widget.RectView;
import com.dorrofen.widget.RenderImageThread;
import com.dorrofen.widget.media.TextureRenderView;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Manual-control screen that shows the live video with touch pan, pinch zoom and rotation, feeds
 * decoded frames to face and palm detection, and decodes queued H.264 data on its own thread.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements  SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public MainApplication mApplication;
    @Bind(R.id.scale_num)
    TextView scale_num;
    private SensorManager mSensorManager;
    private boolean online;
    private HandlerThread sendThread;
    private Handler workHandler;
    private boolean bFirstFrame_video;
    private ExecutorService faceBodyThreadExecutor;
    private boolean mRefreshData;
    private RectView mRectView;
    private Bitmap mDeteBitmap;
    private Mat mMat;
    private String color;
    private Mat mMatGray;
    private String colorG;
    private Rect mRect;
    private boolean mDetectionFace;
    public IjkVideoView mStreamView1;
    private long mLastTime;
    private long mCurTime;
    private int point_num;
    private double move2CenterDistance;
    private double twoPointDistance;
    private double down2CenterDistance;

    private int videoWidth, videoHeight;
    private int dataWidth, dataHeight;
    private Protocol1 protocol1;
    float scaleWidth;
    float scaleWidthOld;
    private float videoAngle;

    private float videoScale;
    private boolean rotationSense;
    private double rotationSpeed;
    int m_handleVideoCodec[] = new int[1];
    byte out_yuv420[] =null;
    byte temp_yuv420[] =null;
    private int degreeSelf;
    private Handler.Callback handlerCallback;
    private Runnable xuanRunnable;
    private float cBodyWidth;
    private float cPalmWidth;
    private float mWidthRatio;
    private float mHeightRatio;
    private int i;
    private float downX;
    private float downY;
    private boolean resetRotaton;
    private float pivotX;
    private float pivotY;
    private float pivotoldX;
    private float pivotoldY;
    public TextureRenderView glTextureView;
    private List<Rect> mRects;
    private AvcDecoder mAvcDecoder;
    View.OnTouchListener viewTouch;
    private boolean firstChoose;
    private final Handler mHandler = new Handler();
    private boolean isVr;
    private boolean flyMode;
    private boolean isRoker;
    private boolean isRotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        getEditor();
        setContentView(R.layout.activity_hdgpsmanual_ctrl);

        getWindow().setBackgroundDrawable(null);


        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mApplication = (MainApplication) getApplication();
        // Binding has to follow setContentView so the bound views exist.
        ButterKnife.bind(this);

        online = getIntent().getBooleanExtra("online", false);
        Dbug.i("123456","online = "+online);
        initView(savedInstanceState);

        visibleView(true);

        setTrim();

        registerBroadcast();

        // The handle starts at -1; initDecoder passes this array to WFVC_Create.
        m_handleVideoCodec[0] = -1;
        if(MainApplication.isGuangJiao){
            // With a 1920 px wide screen this gives a body width of 640 - 128 = 512 and a palm
            // width of 192 - 50 = 142; the other branch gives 520 and 192.
            cBodyWidth=( MainApplication.screenWidth /3.0f) - MainApplication.screenWidth / 15.0f;
            cPalmWidth=(MainApplication.screenWidth /10.0f)-50;
        }else{
            cBodyWidth=( MainApplication.screenWidth /3.0f) - MainApplication.screenWidth / 16.0f;
            cPalmWidth=( MainApplication.screenWidth /10.0f);
        }

        if(MainApplication.APP_BAIDU_MAP){
            Toast.makeText(this,R.string.map_msg,Toast.LENGTH_SHORT).show();
        }
        tranRudderInit();
        if (MainApplication.VIDEO_SIZE == 2048) {
            RenderImageThread.isRev = false;
            videoWidth = 2048;
            videoHeight = 1080;
        }else if(MainApplication.VIDEO_SIZE == 1920){
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoWidth = 1280;
            videoHeight = 720;
        }
        mMatGray = new Mat(dataHeight, dataWidth, CvType.CV_8UC1);
        initDecoder();

        setSpeed(1);
        sendThread= new HandlerThread("workThread");
        // The thread must be started before getLooper, which returns null for a thread that was
        // never started.
        sendThread.start();
        workHandler=new Handler(sendThread.getLooper(),handlerCallback);
        manualViewInit();
        Nv21ToBitmap.getInstance().initNv21ToBitmap(this);


    }
    public void initOpencvMode(int model) {
        // Selecting a model marks the next detection as a fresh first choice.
        firstChoose=true;
        openCVJni.SetModel(model);
    }
    /**
     * Maps a touch from view coordinates back to frame coordinates by dividing by the
     * view-to-frame ratios. It only does so outside fly mode, and it always consumes the event.
     */
    private boolean rectTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                if (!flyMode) {
                    openCVJni.SetInixy((int) ((event.getX() * 1.0) / mWidthRatio), (int) (event.getY() * 1.0 / mHeightRatio));
                }
            break;
        }
        return true;
    }

    private boolean viewTouch(View view, MotionEvent event) {
        float y;
        double distance;
        float startScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(xuanRunnable);
                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                // Keep the previous down time before overwriting it, so the check below measures
                // the gap between two taps.
                mLastTime = mCurTime;
                down2CenterDistance = AppUtils.spacingCenter(event);
                mCurTime = System.currentTimeMillis();
                resetRotaton=false;
                // a second tap within 300 ms resets rotation and scale
                if ( (mCurTime - mLastTime < 300) && point_num == 1){
                    mHandler.removeCallbacks(xuanRunnable);
                    resetRS();
                    return true;
                }
                Dbug.i("HDIJKGPSManualCtrlActivity", "rudderLTouch_D: x:" + event.getX() + ",y:" + event.getY());

                break;
            case MotionEvent.ACTION_UP:
                long millisecond = System.currentTimeMillis() - mCurTime;
                y = event.getY();
                distance = AppUtils.getDistance(y,downY);
                // A flick is shorter than 200 ms and travels more than a third of the screen
                // height. It starts continuous spinning, or, after a double tap, snaps the angle.
                if (isRotate && ((millisecond < 200&&distance>MainApplication.screenHeight/3.0f) || resetRotaton)){
                    if(millisecond < 200&&distance>MainApplication.screenHeight/3.0f){
                        // The right and left halves have opposite directions, so a swipe in either
                        // half turns the same way around the screen centre.
                        if(downX>MainApplication.screenWidth/2.0f){
                            if (y > downY) {
                                rotationSense = true;
                            } else {
                                rotationSense = false;
                            }
                        }else {
                            if (y > downY) {
                                rotationSense = false;
                            } else {
                                rotationSense = true;
                            }
                        }
                        // Speed is in pixels per millisecond, e.g. 600 px in 150 ms gives 4.
                        rotationSpeed=distance/millisecond;
                        Dbug.i("rrrrr","viewTouch: "+rotationSpeed);
                        degreeSelf = AppUtils.computeCurrentAngle(event.getX(), event.getY(), MainApplication.screenWidth/2.0f, MainApplication.screenHeight /2.0f);
                        mHandler.removeCallbacks(xuanRunnable);
                        mHandler.post(xuanRunnable);
                    }else {
                        // After a double tap, the side of the touch snaps the view upright (right
                        // half) or upside down (left half).
                        if(downX>= MainApplication.screenWidth /2.0f) {
                            mStreamView1.setRotation(0);
                            glTextureView.setVideoRotation(0);
                            videoAngle=0;
                        }else {
                            mStreamView1.setRotation(180);
                            glTextureView.setVideoRotation(180);
                            videoAngle=180;
                        }
                        mStreamView1.setSize(1,1);
                        glTextureView.setSize(1,1);
                        videoScale=scaleWidth=1;
                        mHandler.removeCallbacks(xuanRunnable);
                    }
                }
                point_num = 0;
                downX = 0;
                downY = 0;
                // Commit the scale and pan reached during this gesture as the base for the next
                // one.
                videoScale=scaleWidth=scaleWidthOld;
                pivotX=pivotoldX;
                pivotY=pivotoldY;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX;
                float moveY;
                Dbug.i("HDIJKGPSManualCtrlActivity", "实时位置L：(" + event.getX() + "," + event.getY());
                if (point_num == 1) {
                    if (isRotate){
                        move2CenterDistance = AppUtils.spacingCenter(event);
                        // Moving away from the centre zooms in. With a 1920 px screen, 320 px
                        // farther out adds 1.0 to the scale.
                        startScale = (float) (scaleWidth+(move2CenterDistance-down2CenterDistance)/ MainApplication.screenWidth*6);
                        videoScale=startScale;
                        setScaleOfIjk(startScale);
                        // Raw coordinates keep the angle relative to the screen centre even while
                        // the view itself is rotated.
                        float x3 = event.getRawX();
                        float y3 = event.getRawY();
                        int degreeSelfMove = AppUtils.computeCurrentAngle(x3, y3, MainApplication.screenWidth / 2.0f, MainApplication.screenHeight / 2.0f);
                        mStreamView1.setRotation(degreeSelfMove);
                        glTextureView.setVideoRotation(degreeSelfMove);
                        videoAngle=degreeSelfMove;
                    }else{
                        // Positive when the finger moves left or up, because the offset is down
                        // minus current.
                        moveX = downX - event.getX();
                        moveY = downY - event.getY();
                        Dbug.i("lawwingLog", "viewTouch-lessX: "+moveX+" y:"+moveY);
                        setSelfPivot(moveX,moveY);
                    }
                } else if (point_num == 2) {
                    if (isVr){
                        return false;
                    }
                    if (!isRotate&&!isRoker) {
                        scale_num.setVisibility(View.VISIBLE);

                        double spacing = AppUtils.spacing(event);
                        double space = spacing - twoPointDistance;
                        int width = mStreamView1.getWidth();
                        // Fall back to the texture view's width while the stream view has no
                        // layout yet, so the ratio below is not taken over zero.
                        if (width==0){
                            width=glTextureView.getWidth();
                        }
                        // Spreading the fingers by a third of the view width adds 1.0, e.g. 640 px
                        // on a 1920 px view.
                        float wi = (float) (scaleWidth+space * 3 / width);
                        // Pinching applies only at 1x or above. The label is capped at 5.0x to
                        // match the clamp in setScaleOfIjk.
                        if (wi >= 1) {
                            int num = (int) (wi * 10);
                            if (num > 50) {
                                num = 50;
                            }
                            scale_num.setText((num/10.0f) + "x");
                            setScaleOfIjk(wi);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_1_UP:
                point_num--;
                videoScale=scaleWidth=scaleWidthOld;
                scale_num.setVisibility(View.GONE);
                break;
            // 5 is MotionEvent.ACTION_POINTER_DOWN: a further finger touched, so start measuring
            // the pinch from here.
            case 5:
                twoPointDistance = AppUtils.spacing(event);
                videoScale=scaleWidth=scaleWidthOld;

                point_num += 1;
                break;
        }

        return true;
    }

    private void resetRS() {
        mStreamView1.setRotation(0);
        glTextureView.setVideoRotation(0);
        mStreamView1.setRS(0,1,0,0);
        mStreamView1.setXY(mStreamView1.getPivotX(), mStreamView1.getPivotY());
        pivotoldX=pivotoldY=pivotX=pivotY=0;
        resetRotaton=true;
        mStreamView1.setSize(1,1);
        glTextureView.setSize(1,1);
        videoScale = scaleWidth = 1;

        scaleWidthOld = 1;
    }

    /**
     * Clamps the scale to the range 0.2 to 5. Only NaN reaches the last branch, which shows the
     * video at 1x. scaleWidthOld keeps the value for the next commit.
     */
    private void setScaleOfIjk(float startScale) {
        if (startScale >= 0.2f && startScale <= 5) {
            videoScale = startScale;
            mStreamView1.setSize(startScale,startScale);
            glTextureView.setSize(startScale,startScale);
        } else if (startScale < 0.2f) {
            startScale = 0.2f;
            mStreamView1.setSize(startScale, startScale);
            glTextureView.setSize(startScale, startScale);
            videoScale = startScale;
        } else if (startScale > 5) {
            startScale = 5;
            mStreamView1.setSize(startScale, startScale);
            glTextureView.setSize(startScale, startScale);
            videoScale = startScale;
        }else {
            videoScale = startScale;
            mStreamView1.setSize(1, 1);
            glTextureView.setSize(1, 1);
        }
        scaleWidthOld=startScale;
    }

    /**
     * Offsets the view position by the committed pan plus this move and clamps it to the screen
     * rectangle. The clamped offset is kept in pivotoldX/Y and committed on ACTION_UP.
     */
    private void setSelfPivot(float moveX, float moveY) {
        float pivotMoveX = pivotX  + moveX;
        float pivotMoveY = pivotY  + moveY;
        float pivotXNew = mStreamView1.getPivotX() + pivotMoveX;
        float pivotYNew = mStreamView1.getPivotY() + pivotMoveY;
        if (pivotXNew<0&&pivotYNew<0){
            pivotXNew = 0;
            pivotYNew = 0;
        }else if (pivotXNew>0&&pivotYNew<0){
            if (pivotXNew > MainApplication.screenWidth) {
                pivotXNew = MainApplication.screenWidth;
            }
            pivotYNew = 0;
        }else if (pivotXNew<0&&pivotYNew>0){
            if (pivotYNew > MainApplication.screenHeight) {
                pivotYNew = MainApplication.screenHeight;
            }
            pivotXNew = 0;
        }else {
            if (pivotXNew > MainApplication.screenWidth) {
                pivotXNew = MainApplication.screenWidth;
            }else {
                pivotoldX=pivotMoveX;
            }
            if (pivotYNew > MainApplication.screenHeight) {
                pivotYNew = MainApplication.screenHeight;
            }else {
                pivotoldY=pivotMoveY;
            }

        }
        pivotoldX=pivotXNew-mStreamView1.getPivotX();
        pivotoldY=pivotYNew-mStreamView1.getPivotY();
        Dbug.i("lawwingLog",  "setSelfPivot00: "+(pivotXNew-mStreamView1.getPivotX())+"++"+(pivotYNew-mStreamView1.getPivotY()) );
        Dbug.i("lawwingLog",  "setSelfPivot11: "+pivotXNew+"--"+pivotYNew );
        mStreamView1.setXY(pivotXNew,pivotYNew);
    }

    private void startDetectionFace() {
        // This guard keeps a second worker from starting while one is still looping.
        if (mDetectionFace == false) {
            firstChoose = true;
            mDetectionFace = true;
            bFirstFrame_video = true;
            protocol1.setFollow(true);

            faceBodyThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime","线程-DetectionFace: "+Thread.currentThread().getName()+"-"+Thread.currentThread().getId());
                    while (mDetectionFace) {
                        // Work only on a newly flagged frame, or in JPEG mode once a bitmap is
                        // present.
                        if ((mRefreshData || mApplication.getJPEG()) && !(mDeteBitmap == null && mApplication.getJPEG())) {
                            // Camera types other than 1 are polled again every 3 s instead of
                            // being analysed.
                            if (mApplication.getDeviceSettingInfo().getCameraType() != 1) {
                                SystemClock.sleep(3000);
                                continue;
                            }
                            if (mApplication.getJPEG()) {
                                if (mMat == null) {
                                    continue;
                                }
                                Utils.bitmapToMat(mDeteBitmap, mMat);
                                Imgproc.cvtColor(mMat, mMatGray, Imgproc.COLOR_RGBA2GRAY);
                            } else{
                                // Copy under the lock so the decoder can keep writing out_yuv420
                                // while detection runs on the copy.
                                synchronized (HDManualCtrlActivity.class) {
                                    System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                }
                                MatUtil.getMat(temp_yuv420, dataWidth, dataHeight, mMatGray.nativeObj);
                            }
                            // Clearing the flag stops the same decoded frame from being analysed
                            // twice.
                            mRefreshData = false;
                            if (mMatGray == null) {
                                continue;
                            }
                            long l = System.currentTimeMillis();
                            String s = openCVJni.DeteFaceAndPlam(mMatGray.nativeObj);
                            Dbug.i("ggppptime","耗时: "+(System.currentTimeMillis() - l));
                            if (s == null) {
                                continue;
                            }
                            mRects.clear();
                            if (s.isEmpty()) {
                                // An empty result schedules message 19 after 180 ms, and a zero
                                // rect clears the overlay.
                                workHandler.sendEmptyMessageDelayed(19,180);
                                mRects.add(new Rect(0,0,0,0));
                            } else {
                                // entries separated by "---", each "x:y:w:h:color"
                                String[] split = s.split("---");
                                for (int i = 0; i < split.length; i++) {
                                    String[] s1 = split[i].split(":");
                                    Rect rect = new Rect();
                                    // Each entry converts x, y, w and h to a left/top/right/bottom
                                    // rect in view coordinates. For example, "10:20:30:40:G" with
                                    // both ratios at 2 gives (20, 40, 80, 120).
                                    rect.set((int) (Integer.parseInt(s1[0]) * mWidthRatio), (int) (Integer.parseInt(s1[1]) * mHeightRatio), (int) ((Integer.parseInt(s1[0]) + Integer.parseInt(s1[2])) * mWidthRatio), (int) ((Integer.parseInt(s1[1]) + Integer.parseInt(s1[3])) * mHeightRatio));
                                    color=s1[4];
                                    // A "G" entry becomes the follow target. colorG is never reset
                                    // here, so once a "G" entry has appeared, later non-"G"
                                    // entries schedule message 19 instead of being drawn.
                                    if (color.equals("G")){
                                        colorG = "G";
                                        mRects.add(rect);
                                        sendFollowData(rect);
                                    }else {
                                        if (colorG.equals("G")) {
                                            workHandler.sendEmptyMessageDelayed(19,10);
                                        }else {
                                            mRects.add(rect);
                                        }
                                    }
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRectView.setValue(mRects,color );
                                }

                            });
                        }
                    }
                    // On exit, clear the overlay so no stale box stays on screen.
                    mRect.set(0,0,0,0);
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
    private void initDecoder() {
        // The Java decoder is created once and reused. The native codec is initialised on every
        // call.
        if(mAvcDecoder==null){
            mAvcDecoder = new AvcDecoder(dataWidth, dataHeight);
        }
        WF_VCodec.WFVC_Init();
        WF_VCodec.WFVC_Create(m_handleVideoCodec);
        decodecInit=true;
    }
    private final LinkedBlockingQueue<byte[]> mH264List = new LinkedBlockingQueue<>();

    private boolean decodecInit;
    private boolean decodecRunning;
    private void startDecode() {
        // The flag keeps a second decode thread from starting. Clearing it ends the loop.
        if (!decodecRunning) {
            decodecRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Dbug.i("ggppptime","线程-Decode: "+Thread.currentThread().getName()+"-"+Thread.currentThread().getId());

                    while (decodecRunning) {
                        // This thread is the only consumer, so poll cannot return null after the
                        // emptiness check. An empty queue sleeps 2 ms rather than spinning.
                        if (!mH264List.isEmpty()) {
                            byte[] poll = mH264List.poll();
                            h264ToYUV(poll);
                        } else {
                            try {
                                Thread.sleep(2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Dropping leftover frames keeps a restarted decoder from showing stale video.
                    mH264List.clear();
                }
            }).start();
        }
    }

}
