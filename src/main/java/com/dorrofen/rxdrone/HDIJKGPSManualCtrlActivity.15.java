package com.dorrofen.rxdrone;

import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.GpsUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.IGpsListener;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.TranRockerBgView;
import com.dorrofen.widget.media.TextureRenderView;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions,VideoManager.Callback{
    @Bind(R.id.tranRudder)
    TranRockerBgView tranRudder;
    RxMapView mMapView;
    public TextureRenderView glTextureView;
    public IjkVideoView mStreamView1;
    public MainApplication mApplication;
    @Bind(R.id.send_gps_point)
    LinearLayout send_gps_point;//发送一个点到飞机
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;
    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;
    @Bind(R.id.video_pano_photo)
    RecyclerView mRecyclerView;

    private boolean isStartGps;
    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSF protocolGps_F;
    private UDPClientGPS clientGPS;
    private boolean online;//在线
    private int filterNumber;
    private int splitNumber;//分层
    double latH,lonH;//H机经纬度
    private boolean isRecording;
    private boolean isRecordPrepared;
    private boolean isRotate;
    float scaleWidth;
    private float videoScale;
    private float videoAngle;
    private Runnable xuanRunnable;
    private float rudderLessX;
    private float rudderLessY;
    private boolean isMVMode;//音乐显示
    private boolean isShowPtz;
    private boolean followPalm;
    private boolean isRoker;
    private int gpsFuncNUm;
    private GpsCaliDialog gpsFollowDialog;
    private boolean isMapBig;
    Runnable holdRunnable;
    private final Handler mHandler;
    private Handler sendHandler;
    private Runnable rcRunnable;
    private boolean isGpsDialogFollow;
    private boolean isGpsFollow;
    private boolean isGpsFollowBtn;
    private int i;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private IGpsListener iGpsListener;
    private boolean isPanoMode;
    int panoType;
    int panoWave;
    private int panoSpeed;
    private int panoPicture;//全景图片数量
    private VideoCapture mVideoCapture;
    private OpencvStitcher opencvStitcher;
    boolean firstRotate;
    private GpsCaliDialog panoModeDialog;
    private int gpsPlaneAngle;
    private int gpsPlaneAngleOld;
    private boolean isPanorama;

    /**
     * Creates the dialog once and reuses it. Option 0 toggles GPS follow; options 1 to 3 cancel
     * GPS functions before starting face, body or palm follow.
     */
    private void showFollowDialog(int planeYaw) {
        if (gpsFollowDialog == null) {
            gpsFollowDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int option, int planeYaw) {
                    if (option == 0) {
                        mMapView.animateMapStatus(false);
                        // The send-point button is shown only while the map is enlarged, and the
                        // mission upload button is hidden in that case.
                        if (isMapBig){
                            send_gps_point.setVisibility(View.VISIBLE);
                            btn_uploadmission_gps.setVisibility(View.GONE);
                        }else {
                            send_gps_point.setVisibility(View.GONE);
                        }
                        gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                        con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                        // GPS follow is refused while palm, hand or face detection is active. The
                        // icons above have already switched to the pressed image, but the follow
                        // state stays unchanged.
                        if (followPalm || mDetectionHand || mDetectionFace) {
                            ToastUtils.show(R.string.dete_mode);
                            return;
                        }
                        // A toggle, so a second choice of option 0 cancels follow through the else
                        // branch.
                        isGpsDialogFollow = !isGpsDialogFollow;
                        if (isGpsDialogFollow) { // false--true
                            isGpsFollowBtn = true;
                            isGpsFollow = true;//aircraft follow is doing
                            if (MainApplication.PROTOCOL_PLANE == 3) {
                                GpsUtil.LocateInfo info = mMapView.getCurrentWGS84();
                                latH = info.getLatitude();
                                lonH = info.getLongitude();
                                // Degrees are sent as integers in units of 1e-7 degree, e.g. 22.5
                                // becomes 225000000. The cast truncates toward zero, and 180 * 1e7
                                // still fits in an int.
                                protocolGps_H.sendFollow((int) (latH * 10000000),
                                        (int) (lonH * 10000000));
                                clientGPS.setData(protocolGps_H.packagingFollow());
                                // The follow packet is queued first. The start command follows 300
                                // ms later, and holdRunnable runs 1200 ms after that, 1.5 s after
                                // the packet.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        protocolGps_H.startFollowFly();
                                        mHandler.postDelayed(holdRunnable, 1200);
                                    }
                                },300);
                            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                // Latitude and longitude come from two separate getCurrentWGS84
                                // calls, so they can belong to different fixes if the location
                                // updates in between.
                                int lat = (int) (mMapView.getCurrentWGS84().getLatitude() * 10000000);
                                int lon = (int) (mMapView.getCurrentWGS84().getLongitude() * 10000000);
                                // Accuracy is truncated to an int before sending.
                                protocolGps_WS.sendFollowWS(lat, lon, (int) mMapView.mCurrentAccuracy, mMapView.mCurrentDirection);
                                clientGPS.setData(protocolGps_WS.packageFollowMessage());
                                protocolGps_WS.setFollowSend(true);
                            }
                            gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                            con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                            hideFlyMode();
                        } else {
                            cancelGpsFollow(true);
                        }
                        Dbug.i("HDIJKGPSManualCtrlActivity", "GpsCaliDialog - isGpsDialogFollow = " + isGpsDialogFollow + " ,isGpsFollow = " + isGpsFollow + " " + option);
                    } else if (option == 1) {
                        cancelGpsFunc(true);
                        startFaceFollow();
                    } else if (option == 2) {
                        cancelGpsFunc(true);
                        startBodyFollow();
                    } else if (option == 3) {
                        cancelGpsFunc(true);
                        startPalmFollow();
                    }
                }
            }, -1);
        }
        // The state is reset to -1 on every show because the dialog instance is reused.
        gpsFollowDialog.setState(-1);
        gpsFollowDialog.show(planeYaw,
                mApplication.getString(R.string.follow_gps),
                mApplication.getString(R.string.follow_face),
                mApplication.getString(R.string.follow_body),
                mApplication.getString(R.string.follow_palm));
    }

    /**
     * 全景模式
     */
    private void showPanoDialog(int mode) {
        // While a panorama is running, opening this dialog cancels it and releases the stitcher
        // instead of showing the options.
        if (isPanorama) {
            ToastUtils.show("取消全景拍照");
            stopStitch();
            releaseStitch();
            return;
        }
        if (panoModeDialog == null) {
            panoModeDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int option, int planeYaw) {
                    if (option == 0) {
                        isPanoMode = false;
                        mRecyclerView.setVisibility(View.VISIBLE);
                        panoType = 0;
                        panoWave = 1;
                        isPanorama = true;
                        initVideoC();
                        mVideoCapture.setPano(true);
                        ToastUtils.show("操控无人机旋转到合适方向拍照; 点击照片区域开始合成全景图片");
                    } else if (option == 1) {
                        isPanoMode = true;
                        panoType = 0;
                        panoWave = 1;
                        // Removing before posting keeps only one rcRunnable queued on sendHandler.
                        sendHandler.removeCallbacks(rcRunnable);
                        sendHandler.post(rcRunnable);
                        isPanorama = true;
                        if (isPanorama) {
                            initVideoC();
                            mVideoCapture.setPano(true);
                            panoSpeed = 175;
                            // Records the heading at the start so the automatic turn can be
                            // measured against it.
                            gpsPlaneAngleOld = gpsPlaneAngle;
                            // Clearing pending message 35 first keeps at most one in the queue.
                            mHandler.removeMessages(35);
                            mHandler.sendEmptyMessage(35);
                            ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
                            showDownload(panoPicture);
                            // 15 marks the automatic panorama as the active function.
                            gpsFuncNUm = 15;
                        }else {
                            gpsPlaneAngleOld = gpsPlaneAngle;
                            if (mVideoCapture != null) {
                                mVideoCapture.setPano(false);
                            }
                            OpencvStitcher.stitchImageRelease();
                            if (gpsFuncNUm == 15)
                                gpsFuncNUm = -1;
                        }

                    } else if (option == 2) {
                        panoType = 0;
                        panoWave = 2;
                    } else if (option == 3) {
                        panoType = 2;
                        panoWave = 1;
                    }
                }
            }, -1);
        }
        panoModeDialog.setState(-1);
        panoModeDialog.show(mode, "三合一",
                mApplication.getString(R.string.pano_horizontal),
                mApplication.getString(R.string.pano_vertical),
                mApplication.getString(R.string.pano_stereographic));
    }

    /**
     * 取消功能
     */
    private void cancelMusicFunc() {
        if (isRecording || isRecordPrepared) {//录制中或录制准备
            stopLocalRecording();
        }
        // Rotation is kept when function 14 is active, since setRotate ties code 14 to rotation.
        if (isRotate && gpsFuncNUm != 14) {
            isRotate = false;
            mStreamView1.setSize(1f, 1f);
            glTextureView.setSize(1f, 1f);
            scaleWidth = 1f;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0;
        }
        isMVMode = false;
        showOrHideSelectedMuisc(isMVMode);
        visibleMusic(false);
        filterNumber = 0;
        splitNumber = 0;//分层
        mStreamView1.setFilter(filterNumber);
        glTextureView.setFilter(filterNumber);
        // Only function codes 12, 13 and 14 are cleared here. Any other active code is left as it
        // is.
        if (gpsFuncNUm == 13 || gpsFuncNUm == 14 || gpsFuncNUm == 12) {
            gpsFuncNUm = -1;
        }
    }



    /**
     * 旋转PTZ
     */
    private void showPtz() {
        // Each call flips PTZ. Opening it resets the rudder offsets so the view starts centred, at
        // 3x scale.
        isShowPtz = !isShowPtz;
        if (isShowPtz) {
            rudderLessX = 0;
            rudderLessY = 0;
            setScaleOfIjk(3.0f);
            tranRudder.setVisibility(View.VISIBLE);
        } else {
            setScaleOfIjk(1.0f);
            tranRudder.setVisibility(View.INVISIBLE);
        }
    }

    // 旋转画面
    private void setRotate() {
        // resetRS runs before the toggle on both paths.
        resetRS();
        isRotate = !isRotate;
        if (isRotate) {
            // Rotation and the rocker are exclusive, so turning rotation on switches the rocker
            // off.
            if (isRoker) {
                isRoker = false;
                rokerOff();
            }
            if (firstRotate) {
                firstRotate = false;
            }
        } else {
            // Turning rotation off restores scale 1, stops the rotation runnable and zeroes the
            // angle.
            mStreamView1.setSize(1f,1f);
            glTextureView.setSize(1f,1f);
            scaleWidth = 1f;
            videoScale = scaleWidth;
            mHandler.removeCallbacks(xuanRunnable);
            mStreamView1.setRotation(0);
            videoAngle = 0;
            if (gpsFuncNUm == 14) {
                gpsFuncNUm = -1;
            }
        }
    }

    private void startGpsUdp() {
        isStartGps = true;
        // The listener is registered only when a client is acquired. closeGpsUdp nulls the client,
        // so a later start registers again.
        if (clientGPS == null) {
            clientGPS = UDPClientGPS.getInstance();
            clientGPS.registerGpsUdpListener(iGpsListener);
        }
        String mac = AppUtils.getConnectedWifiMacAddress(this);
        // Updates are disabled before the UDP link is started.
        clientGPS.setUpdate(false);
        clientGPS.startGpsUdp(50, mac);
        // The first outgoing message depends on the plane protocol. Any other protocol value sets
        // no data here.
        if (MainApplication.PROTOCOL_PLANE == 1) {
            protocolGps.initGpsInfo();
            clientGPS.setData(protocolGps.packageGpsSMessage());
        } else if (MainApplication.PROTOCOL_PLANE == 3) {
            clientGPS.setData(protocolGps_H.packageGpsSMessage());
            // Protocol 3 uses the same status message for both the data and the rocker data.
            clientGPS.setRockerData(protocolGps_H.packageGpsSMessage());
        } else if (MainApplication.PROTOCOL_PLANE == 7) {
            clientGPS.setData(protocolGps_F.getRequestGpsData());
        }
        // The client is resumed only when online, and the connected text is set only in that case.
        if (online) {
            clientGPS.resume();
            text_gps_mode.setText(mApplication.getString(R.string.connectsucces));
        }
    }

    /**
     * Does nothing if no client exists, and isStartGps is then left unchanged. The listener is
     * unregistered before disconnecting.
     */
    private void closeGpsUdp() {
        if (clientGPS != null) {
            isStartGps = false;
            clientGPS.setUpdate(false);
            clientGPS.pause();
            clientGPS.unregisterGpsUdpListener(iGpsListener);
            clientGPS.disconnectGpsUdp();
            clientGPS = null;
        }
    }
}
