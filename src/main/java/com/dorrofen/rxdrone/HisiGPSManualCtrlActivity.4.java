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
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RectView;
import java.util.List;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements
        SensorEventListener, IConstant, IActions, VideoManager.Callback {

    public IjkVideoView mStreamView1;

    public MainApplication mApplication;

    private Protocol1 protocol1;

    private Handler workHandler;

    private RectView mRectView;
    private boolean mRefreshData;

    /* 关于识别手势 */
    private ZHThinkjoyGesture mGesture;
    private Bitmap mDeteBitmap;
    private boolean mDetectionHand;
    private boolean bFirstFrame_video;
    private List<GestureInfo> mGestureInfos;

    private Rect mRect;
    private int dete_model;

    private float mWidthRatio;
    private float mHeightRatio;

    private boolean candete, isTaking;

    // 手识别区域尺寸
    private float cPalmWidth;
    private float cBodyWidth;

    private float pScreenWidth;
    private float initHeight;

    private int screenMianji;

    private boolean firstChoose, firstFollow;
    private int firstCenterW;

    private boolean flyMode, followPalm, palmVideo;

    private float stopParam;

    /**
     * Sets up the detector once, then starts one worker thread. A second call while mDetectionHand
     * is true does nothing, so only one detection loop runs at a time.
     */
    private void startDetectionHand() {
        if (mGesture == null) {
            mGesture = ZHThinkjoyGesture.getInstance(getApplicationContext());
            mGesture.init();
        }

        if (!mDetectionHand) {
            // 开始渲染
            mDetectionHand = true;
            bFirstFrame_video = true;
            initVideoViewRecord();
            if (mStreamView1.getVideoTextureRenderer() != null) {
                mStreamView1.getVideoTextureRenderer().setReadPixels(true);
            }

            new Thread(new Runnable() {
            	
                // 连续识别次数阈值
                final int YEAH_MAX = 3;
                
                private int palmCount = 0;
                private int okCount = 0;
                private int yeahCount = 0;

                public void run() {
                     Dbug.i("ggppptime", "线程-DetectionHand: " + Thread.currentThread().getName() + "-" + Thread.currentThread().getId());

                    while (mDetectionHand) {
                        if (mRefreshData && mDeteBitmap!=null) {
                            // For any other camera type, or while isTaking, the loop sleeps 4 s
                            // and then clears isTaking. mRefreshData stays set, so the same check
                            // runs again afterwards.
                            if (mApplication.getDeviceSettingInfo().getCameraType() == 1 && !isTaking) {
                                mGestureInfos.clear();
                                // 开始分析此帧
                                long begintime = System.currentTimeMillis();
                                try {
                                    if(mDeteBitmap!=null)
                                    mGesture.gestureDetect(mDeteBitmap, mGestureInfos);
                                } catch (Exception e) {
                                    Dbug.i("ggppptime", "Exception: " + e.getMessage());
                                    // Skips this frame without clearing mRefreshData, so the next
                                    // pass runs detection again on the current bitmap.
                                    continue;
                                }
                                Dbug.i("ggppptime", "耗时: " + (System.currentTimeMillis() - begintime));

                                // Resets the overlay box every frame. Only a case below that sets
                                // it keeps a box on screen.
                                mRect.set(0, 0, 0, 0);
                                if (mGestureInfos.size() > 0) {
                                    GestureInfo gInfo = mGestureInfos.get(0);
                                    
                                    if (!candete) {
                                        mRect.set(0, 0, 0, 0);
                                    }

                                    // The counters track consecutive frames of one gesture type,
                                    // and any other type resets them. The check comes before the
                                    // increment, so an action fires on the 5th consecutive frame.
                                    // After firing, the counter restarts at 1, so the next action
                                    // needs 4 more frames.
                                    switch (gInfo.type) {
                                        case 0:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        case 1:
                                            // Scales the detector's corner points into view
                                            // coordinates using the width and height ratios.
                                            mRect.set((int) (gInfo.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (gInfo.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[1].y * mHeightRatio));

                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                            if(followPalm) {
                                                sendFollowData(mRect);
                                            }

                                            if (palmVideo && palmCount > 3) {
                                                // When candete is false, the counter is not reset.
                                                // The action then fires on the first qualifying
                                                // frame after candete becomes true.
                                                if (candete) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("gesture_takevideo");
                                                    sendBroadcast(intent);
                                                    palmCount = 0;
                                                    mRect.set(0, 0, 0, 0);
                                                } else {
                                                    // 如果有手势发现,但是点击界面无效,则清屏
                                                    mRect.set(0, 0, 0, 0);
                                                }
                                            }
                                            yeahCount = 0;
                                            palmCount++;
                                            okCount = 0;
                                            break;

                                        case 2:
                                            mRect.set((int) (gInfo.gestureRectangle[0].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[0].y * mHeightRatio),
                                                    (int) (gInfo.gestureRectangle[1].x * mWidthRatio),
                                                    (int) (gInfo.gestureRectangle[1].y * mHeightRatio));

                                            Dbug.d("startDetectionHand", "###startDetectionHand###PALM =" + palmVideo);
                                            if(followPalm) {
                                                sendFollowData(mRect);
                                            }

                                            if (palmVideo && okCount > 3) {
                                                if (candete) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("gesture_takevideo");
                                                    sendBroadcast(intent);
                                                    okCount = 0;
                                                    mRect.set(0, 0, 0, 0);
                                                } else {
                                                    // 如果有手势发现,但是点击界面无效,则清屏
                                                    mRect.set(0, 0, 0, 0);
                                                }
                                            }
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount++;
                                            break;

                                        case 3:
                                            // 跟随模式下不显示识别框
                                            if(followPalm) {
                                                // In follow mode the box is hidden, but fly mode
                                                // with palmVideo sets it again just below.
                                                mRect.set(0, 0, 0, 0);
                                            }

                                            // 飞行模式下识别到手势则拍照
                                            if(flyMode && palmVideo) {
                                                mRect.set((int) (gInfo.gestureRectangle[0].x * mWidthRatio),
                                                        (int) (gInfo.gestureRectangle[0].y * mHeightRatio),
                                                        (int) (gInfo.gestureRectangle[1].x * mWidthRatio),
                                                        (int) (gInfo.gestureRectangle[1].y * mHeightRatio));

                                                if (yeahCount > YEAH_MAX) {
                                                    if (candete) {
                                                        Intent intent = new Intent();
                                                        intent.setAction("gesture_take");
                                                        sendBroadcast(intent);
                                                        yeahCount = 0;
                                                        mRect.set(0, 0, 0, 0);
                                                    } else {
                                                        // 如果有手势发现,但是点击界面无效,则清屏
                                                        mRect.set(0, 0, 0, 0);
                                                    }

                                                }
                                            }
                                            yeahCount++;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        case 4:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                        default:
                                            yeahCount = 0;
                                            palmCount = 0;
                                            okCount = 0;
                                            break;
                                    }
                                } else {
                                    if(followPalm) {
                                        // With no hand found while following, message 19 is posted
                                        // after 80 ms.
                                        workHandler.sendEmptyMessageDelayed(19, 80);
                                    }
                                    mRect.set(0, 0, 0, 0);
                                }

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mRectView.setValue(mRect);
                                    }
                                });
                                // Cleared only after a full pass, so each refresh of mDeteBitmap
                                // is analysed at most once.
                                mRefreshData = false;
                            } else {
                                SystemClock.sleep(4000);
                                isTaking = false;
                            }
                        }
                    }

                    // Once detection stops, the overlay is cleared so no stale box remains.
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

    /**
     * Turns a detected box into stick values on protocol1 and posts delayed messages. It returns
     * without sending if there is no handler, the box area exceeds screenMianji, the box is the
     * cleared zero rect, or its height is 0.
     */
    private void sendFollowData(Rect rect) {

        if(workHandler == null) {
            return;
        }

        int left = rect.left, right = rect.right, top = rect.top, bottom = rect.bottom;

        // 矩形的高
        int tH = (bottom - top);
        // 矩形的宽
        int tW = (right - left);

        // 识别区域过大,放弃
        if(tW * tH > screenMianji) {
            return;
        }

        // 如果right 和 left 为初始值 0 , 返回
        if(right == 0 && left == 0) {
            return;
        }

        // 高为 0, 返回
        if(tH== 0) {
            return;
        }

        // 识别区域的中心x坐标
        int centerW = left + tW / 2;

        // The first accepted frame stores its centre as the reference. Nothing is sent until the
        // centre moves at least 80 px from it; after that every frame sends.
        if(firstChoose) {
            // 设置初始参照值
            firstCenterW = centerW;
            firstChoose = false;
            firstFollow = true;
        }

        if(firstFollow) {
            // 判断移动距离是否小于 80
            double distance = AppUtils.getDistance(centerW, firstCenterW);
            if(distance < 80) {
                return;
            }
            firstFollow = false;
        }

        // 识别区域中心的 y 坐标
        float tHeight;

        // 参考宽度
        float refWidth;

        // 当前飞行模式 || 手势控制距离方式
        if(flyMode || dete_model == 1) {
            tHeight = top + tH/2;
            refWidth = cPalmWidth - 4;
        }
        // 当前跟随模式
        else {
             Dbug.i("HisiGPSManualCtrlActivity", "sendFollowData: body");
            tHeight = top + tH/2;
            // In body mode the target point is raised 50 px above the box centre, unless that
            // would go below 0.
            if(tHeight <50) {
                tHeight = top + tH/2;
            }else {
                tHeight = tHeight - 50;
            }
            refWidth = cBodyWidth + 25;
        }

        // 移除尚未发送的控制命令
        workHandler.removeMessages(19);
        workHandler.removeMessages(20);
        workHandler.removeMessages(21);
        workHandler.removeMessages(22);
        workHandler.removeMessages(23);

        // 飞行模式: 转向与高度
        if(flyMode) {
            // 转换成实际分辨率
            int y3 =128;
            if(centerW <pScreenWidth - 50 && centerW >0) {
                // Maps the screen x to 0..256. For example, centreW 480 on a 1920 width gives 64.
                // Centres within 50 of pScreenWidth keep 128, which means no turn.
                y3 = (int) (centerW * 256 / MainApplication.screenWidth);
            } else if(centerW >pScreenWidth + 50) {
                if(centerW < MainApplication.screenWidth) {
                    y3 = (int) (centerW * 256 / MainApplication.screenWidth);
                }
            }
            // Snaps values near centre outward: 103..127 becomes 103 and 129..152 becomes 153. Any
            // turn is therefore at least 25 away from 128, while 128 passes unchanged.
            if(y3 <=127 && y3 >=103) {
                y3 = 103;
            }else if(y3 >=129 && y3 <153) {
                y3 = 153;
            }else if(y3 > 255) {
                y3 = 255;
            }else if(y3 < 0) {
                y3 = 0;
            }

            // 设置转向
            protocol1.setChannel4(y3, 9.0);

            // 延时发送控制命令
            workHandler.sendEmptyMessageDelayed(19, 120);

            // 油门
            int y4 = 128;

            // 手势控制高度
            if(tHeight > initHeight + 30 && tHeight < MainApplication.screenHeight) {
                // Equals 128 at initHeight+30 and falls toward 0 near the screen bottom. For
                // example, height 1080, initHeight 540 and tHeight 600 give 480*128/510 = 120.
                y4 = (int) (((MainApplication.screenHeight - tHeight) * 128)/(MainApplication.screenHeight - initHeight - 30));
            }else if((tHeight < initHeight -30) && tHeight >0) {
                // Equals 128 at initHeight-30 and rises toward 256 as tHeight approaches 0. For
                // example, initHeight 540 and tHeight 255 give 256 - 0.5*128 = 192.
                y4 = (int) (256 - (tHeight/(initHeight-30)) *128 );
            }

            // 设置高度
            protocol1.setChannel3(y4, 5.0);
        } else {
            // 防止超出屏幕,转换成实际分辨率
            int y3;
            if(centerW <pScreenWidth - 50 && centerW >0) {
                y3 = (int) (centerW * 256 / MainApplication.screenWidth);
            } else if(centerW >pScreenWidth + 50) {
                if(centerW < MainApplication.screenWidth) {
                    y3 = (int) (centerW * 256 / MainApplication.screenWidth);
                }else {
                    y3 =128;
                }
            } else {
                y3 = 128;
            }

            if(y3 <=127 && y3 >=103) {
                y3 = 103;
            }else if(y3 >=129 && y3 <153) {
                y3 = 153;
            }else if(y3 > 255) {
                y3 = 255;
            }else if(y3 < 0) {
                y3 = 0;
            }

            // 设置转向
            protocol1.setChannel4(y3, 9.0);
            // stopParam is 0 in the dead band, 1 when the box is narrower than the reference, and
            // 2 when it is wider.
            stopParam =0;
            if(tW < refWidth - 8 && tW >= 20) {
                // Equals 128 at refWidth-8 and 256 at tW 20. For example, refWidth 100 and tW 50
                // give 42*128/72+128 = 202.
                y3 = (int) ((refWidth - 8 - tW) * 128 / (refWidth - 28) + 128);
                stopParam =1;
            }else if(tW > refWidth+8 && tW < 2*refWidth) {
                // Equals 128 at refWidth+8 and 0 at 2*refWidth. For example, refWidth 100 and tW
                // 150 give -42*128/92+128 = 69.
                y3 = (int) ((refWidth+8-tW) *128/(refWidth-8) + 128);
                stopParam = 2;
            } else if(tW <=20) {
                stopParam = 1;
                y3 =255;
            }else if(tW >= 2*refWidth) {
                stopParam =2;
                y3 = 0;
            } else {
                y3 =128;
            }

            // 给前后飞控制最低最高飞行限制(最低60,最高206)
            if(y3 > 206) {
                y3 = 206;
            }else if(y3 < 60) {
                y3 = 60;
            }
            // 设置前后飞
            protocol1.setChannel2(y3, 5.0);

            // 防止超出屏幕,计算高度
            int y4 = 128;
            if(tHeight > initHeight + 80 && tHeight < MainApplication.screenHeight) {
                y4 = (int) (((MainApplication.screenHeight - tHeight) * 128)/(MainApplication.screenHeight - initHeight - 80));
            }else if((tHeight < initHeight -80) && tHeight >0) {
                y4 = (int) (256 - (tHeight/(initHeight-80)) *128 );
            }

            // 设置高度
            protocol1.setChannel3(128, 4.0);

            // 延时发送后续控制命令
            workHandler.sendEmptyMessageDelayed(20, 70);
            // Delayed messages fire in the order 20 at 70 ms, 22 at 80 ms, 23 at 120 ms and 21 at
            // 260 ms.
            workHandler.sendEmptyMessageDelayed(21, 70 + 190);
            workHandler.sendEmptyMessageDelayed(22, 80);
            workHandler.sendEmptyMessageDelayed(23, 120);
        }
    }
}
