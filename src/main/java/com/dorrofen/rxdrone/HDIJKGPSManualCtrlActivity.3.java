package com.dorrofen.rxdrone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.thinkjoy.zhthinkjoygesturedetectlib.GestureInfo;
import com.thinkjoy.zhthinkjoygesturedetectlib.ZHThinkjoyGesture;
import com.videooperate.utils.VideoManager;
import com.dorrofen.widget.RectView;
import java.util.List;

/**
 * 手控功能页面
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    public MainApplication mApplication;

    private RectView mRectView;

    /**
     * 手势检测模型，1 为手掌模式，其他为肢体模式
     */
    private int dete_model;
    private float mWidthRatio;
    private float mHeightRatio;
    private boolean mRefreshData;
    private ZHThinkjoyGesture mGesture;
    private List<GestureInfo> mGestureInfos;
    private boolean mDetectionHand;

    private Bitmap mDeteBitmap;
    private Rect mRect;
    private boolean candete;
    private boolean isTaking;

    //用于yuv数据的传递
    byte[] out_yuv420;
    byte[] temp_yuv420;
    private int dataWidth;
    private int dataHeight;
    private boolean bFirstFrame_video;
    //控制sdk相关
    private Protocol1 protocol1;
    private float pScreenWidth;
    private float initHeight;
    private int firstCenterW;
    private boolean firstChoose;
    private boolean firstFollow;
    private int screenMianji;
    private int i;
    private float stopParam;
    private boolean palmVideo;
    private boolean followPalm;
    private boolean flyMode;

    private Handler workHandler;

    /**
     * 开始检测手势
     */
    private void startDetectionHand() {
        // The detector is created and initialised once, then reused across restarts.
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();
        }

        // mDetectionHand keeps a second detection thread from starting; clearing it ends the loop
        // below.
        if (!mDetectionHand) {
            mDetectionHand = true;
            bFirstFrame_video = true;
            new Thread(new Runnable() {
                final int YEAH_MAX = 3;
                int yeahCount = 0, okCount = 0, palmCount = 0;

                public void run() {
                    Dbug.i("ggppptime", "线程-DetectionHand: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());
                    while (mDetectionHand) {
                        // Runs only when a new frame is flagged or JPEG mode is on; in JPEG mode a
                        // bitmap must also exist.
                        if ((mRefreshData || mApplication.getJPEG()) && (mDeteBitmap != null || !mApplication.getJPEG())) {
                            // Detection needs camera type 1 and no capture in progress; otherwise
                            // the loop pauses 4 s and clears isTaking.
                            if (mApplication.getDeviceSettingInfo().getCameraType() == 1 && !isTaking) {
                                mGestureInfos.clear();
                                long curTime = System.currentTimeMillis();
                                try {
                                    if (mApplication.getJPEG() && mDeteBitmap != null) {
                                        mGesture.gestureDetect(mDeteBitmap, mGestureInfos);
                                    } else {
                                        synchronized (HDManualCtrlActivity.class) {
                                            // Copies the shared YUV buffer under the class lock so
                                            // the detector works on its own snapshot, not on
                                            // out_yuv420 itself.
                                            System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
                                        }
                                        mGesture.gestureDetect(temp_yuv420, 1, dataWidth, dataHeight, mGestureInfos);

                                    }
                                } catch (Exception e) {
                                    Dbug.i("ggppptime", "Exception: " + e.getMessage());
                                    // mRefreshData stays true here, so the next pass retries at
                                    // once instead of waiting for a new frame.
                                    continue;
                                }
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - curTime));
                                // Reset every pass so a frame with no usable gesture clears the
                                // overlay.
                                mRect.set(0, 0, 0, 0);
                                if (mGestureInfos.size() > 0) {
                                    // Only the first detection is used; any others in the list are
                                    // ignored.
                                    GestureInfo info = mGestureInfos.get(0);
                                    if (!candete) {
                                        mRect.set(0, 0, 0, 0);
                                    }
                                    switch (info.type) {
                                        case 0:

                                            yeahCount = okCount = palmCount = 0;
                                            break;
                                        case 1:
                                            // Scales detector coordinates into view coordinates
                                            // through the width and height ratios.
                                            mRect.set((int) (info.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (info.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[1].y * mHeightRatio));
                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);

                                            if (followPalm) {
                                                sendFollowData(mRect);
                                            }
                                            if (palmVideo) {
                                                // The counter is checked before it is incremented,
                                                // so the broadcast fires on the fifth consecutive
                                                // palm frame, then counting restarts from 1.
                                                if (palmCount > 3) {
                                                    if (candete) {
                                                        mRect.set(0, 0, 0, 0);
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_takevideo");
                                                        sendBroadcast(intent);

                                                        palmCount = 0;
                                                    } else {
                                                        mRect.set(0, 0, 0, 0);
                                                    }
                                                }
                                            }
                                            palmCount++;
                                            // Any other gesture type breaks the streak, so each
                                            // counter only counts consecutive frames of its own
                                            // type.
                                            yeahCount = okCount = 0;
                                            break;
                                        case 2:

                                            mRect.set((int) (info.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (info.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (info.gestureRectangle[1].y * mHeightRatio));

                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);

                                            if (followPalm) {
                                                sendFollowData(mRect);
                                            }
                                            if (palmVideo) {
                                                if (okCount > 3) {
                                                    if (candete) {
                                                        mRect.set(0, 0, 0, 0);
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_takevideo");
                                                        sendBroadcast(intent);
                                                        okCount = 0;
                                                    } else {
                                                        mRect.set(0, 0, 0, 0);
                                                    }
                                                }
                                            }
                                            okCount++;
                                            yeahCount = palmCount = 0;
                                            break;
                                        case 3:
                                            if (followPalm) {
                                                mRect.set(0, 0, 0, 0);
                                            }
                                            // The "gesture_take" broadcast and its box only happen
                                            // when both flyMode and palmVideo are set; yeahCount
                                            // still advances either way.
                                            if (flyMode && palmVideo) {

                                                mRect.set((int) (info.gestureRectangle[0].x * mWidthRatio),
                                                        (int) (info.gestureRectangle[0].y * mHeightRatio),
                                                        (int) (info.gestureRectangle[1].x * mWidthRatio),
                                                        (int) (info.gestureRectangle[1].y * mHeightRatio));
                                                if (yeahCount > 3) {
                                                    if(candete){
                                                        mRect.set(0, 0, 0, 0);
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_take");
                                                        sendBroadcast(intent);
                                                        yeahCount =0;
                                                    }else{
                                                        mRect.set(0, 0, 0, 0);
                                                    }
                                                }

                                            }
                                            yeahCount++;
                                            palmCount = okCount = 0;
                                            break;
                                        case 4:
                                            yeahCount = palmCount = okCount = 0;
                                            break;
                                        default:
                                            yeahCount = palmCount = okCount = 0;
                                            break;
                                    }
                                } else {
                                    if (followPalm) {
                                        // With follow on, losing the target schedules message 19
                                        // after 80 ms.
                                        workHandler.sendEmptyMessageDelayed(19, 80);
                                    }
                                    mRect.set(0, 0, 0, 0);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRectView.setValue(mRect);
                                    }
                                });
                                // Marks the frame as consumed so the same data is not detected
                                // twice.
                                mRefreshData = false;//避免重复检测
                            } else {
                                SystemClock.sleep(4 * 1000);
                                isTaking = false;
                            }
                        }

                    }
                    //避免手势结束后，残影显示
                    mRect.set(0, 0, 0, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setValue(mRect);
                        }
                    });
                }
            }).start();
        }
    }

    //深度
    private float cBodyWidth;
    private float cPalmWidth;




    /**
     * 发送手势跟随数据
     * @param rect 检测到的位置
     */
    private void sendFollowData(final Rect rect) {

        if (workHandler == null) {
            return;
        }
        // Width and height are in view pixels, since the rect was already scaled.
        final int width = (rect.right - rect.left);
        final int height = (rect.bottom - rect.top);
        // Boxes larger than screenMianji in area are ignored.
        if (width*height > screenMianji){
            return;
        }

        // A cleared rect (all zero) carries no target.
        if (rect.right == 0 && rect.left == 0) {
            return;
        }
        if (height  == 0){
            return;
        }
        //首个目标点保持不变，偏离超过阈值后才开始跟随
        int centerX = rect.left + width / 2;
        // The first accepted target fixes the reference centre; following starts only once
        // AppUtils.getDistance from it reaches 80.
        if (firstChoose){
            firstCenterW = centerX;
            firstChoose = false;
            firstFollow = true;
        }
        if (firstFollow){
            if (AppUtils.getDistance(centerX,firstCenterW) < 80){
                return;
            }else {
                firstFollow = false;
            }
        }
        int centerY = 0;
        float centerFlag = 0;
        // Body mode uses cBodyWidth + 25 as the target width and aims 50 px above the box centre
        // when that centre is at least 50; palm or fly mode uses cPalmWidth - 4 and the plain
        // centre.
        if ((!flyMode)&&(dete_model != 1)){
            Dbug.i("HDIJKGPSManualCtrlActivity", "sendFollowData: body");
            centerFlag = cBodyWidth;

            int i = rect.top + height / 2;
            if (i < 50){
                i = rect.top + height / 2;
            }else {
                i = (rect.top + height / 2)-50;
            }
            centerY = i;
            centerFlag += 25;
        }else {
            centerFlag = cPalmWidth;
            centerY = rect.top + height / 2;
            centerFlag -= 4;
        }

        // Drops pending messages 19–23 so only the delayed messages from the latest frame remain.
        workHandler.removeMessages(19);
        workHandler.removeMessages(20);
        workHandler.removeMessages(21);
        workHandler.removeMessages(22);
        workHandler.removeMessages(23);

        if (flyMode) {
            int i = centerX;
            // Within 50 px either side of pScreenWidth, or at or beyond the screen edges, the
            // value stays 128. Elsewhere centerX maps onto 0–256, e.g. 480 on a 1920 px screen
            // gives 64.
            if (i < pScreenWidth - 50  && i > 0) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else if (i > pScreenWidth + 50 && i < MainApplication.screenWidth) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else {
                i = 128;
            }
            // Values 103–127 snap to 103 and 129–152 to 153, so the output jumps past a band
            // around 128; exactly 128 stays neutral.
            if (i <= 127 && i >= 103) {
                i = 103;
            } else if (i >= 129 && i < 153) {
                i = 153;
            } else if (i > 255) {
                i = 255;
            } else if (i < 0) {
                i = 0;
            }
            protocol1.setChannel4(i, 9.0);
            workHandler.sendEmptyMessageDelayed(19, 120);

            int deep = 128;

            // Within 30 px of initHeight the value stays 128. Below that band it falls linearly to
            // 0 at the bottom edge, e.g. height 1080, initHeight 540, centerY 810 gives
            // 270*128/510 = 67. Above the band it rises toward 256 at the top.
            if (centerY > initHeight + 30 && centerY < MainApplication.screenHeight) {
                deep = (int) ((MainApplication.screenHeight - centerY) * 128 / (MainApplication.screenHeight - initHeight - 30));
            } else if (centerY < initHeight - 30 && centerY > 0) {
                deep = (int) (256 - (float) centerY / (initHeight - 30) * 128);
            }

            protocol1.setChannel3(deep, 5.0);
        } else {

            int i = centerX;
            if (i < pScreenWidth - 50  && i > 0) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else if (i > pScreenWidth + 50 && i < MainApplication.screenWidth) {
                i = (int) (centerX * 256 / MainApplication.screenWidth);
            } else {
                i = 128;
            }
            if (i <= 127 && i >= 103) {
                i = 103;
            } else if (i >= 129 && i < 153) {
                i = 153;
            } else if (i > 255) {
                i = 255;
            } else if (i < 0) {
                i = 0;
            }
            protocol1.setChannel4(i, 9.0);

            stopParam = 0.0f;

            int deep = 0;

            // A box narrower than the target by more than 8 px maps above 128 and sets stopParam
            // 1; a wider one maps below 128 and sets stopParam 2. With centerFlag 100, width 50
            // gives 202 and width 150 gives 69.
            if (width < (centerFlag - 8) && width >= 20) {
                deep = (int) (((centerFlag -8)-width) * 128/ (centerFlag - 28) + 128);
                stopParam = 1.0f;
            } else if (width > (centerFlag + 8) && width < (2*centerFlag)) {
                deep = (int) (((centerFlag + 8) - width) * 128 / (centerFlag - 8) + 128);
                stopParam = 2.0f;
            } else {
                // Width 20 or less gives 255, which the clamp below cuts to 206; width at least
                // twice the target leaves 0, which becomes 60.
                if (width<=20){
                    deep = 255;
                    stopParam = 1.0f;
                }else if (width >= (2*centerFlag)){
                    stopParam = 2.0f;
                }else {
                    deep = 128;
                }
            }
            // Keeps the value within 60–206 whatever the branch above produced.
            if (deep>206){
                deep = 206;
            }else if (deep <60){
                deep = 60;
            }
            protocol1.setChannel2(deep, 5.0);

            if (centerY > initHeight + 80 && centerY < MainApplication.screenHeight) {
                deep = (int) ((MainApplication.screenHeight - centerY) * 128 / (MainApplication.screenHeight - initHeight - 80));
            } else if (centerY < initHeight - 80 && centerY > 0) {
                deep = (int) (256 - (float) centerY / (initHeight - 80) * 128);
            } else {
                deep = 128;
            }
            protocol1.setChannel3(128, 4.0);

            // By delay the messages arrive in the order 20 (70 ms), 22 (80 ms), 23 (120 ms), 21
            // (260 ms).
            workHandler.sendEmptyMessageDelayed(20, 70);
            workHandler.sendEmptyMessageDelayed(21, 260);
            workHandler.sendEmptyMessageDelayed(22, 80);
            workHandler.sendEmptyMessageDelayed(23, 120);
        }
    }


}
