package com.dorrofen.rxdrone;

import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.Util.FileUtil;
import com.Util.GpsUtil;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.UDPClientGPS;
import com.task.VideoCapture;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.widget.RxMapView;

import java.io.File;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.gps_drawline_touch)
    View gps_drawline_touch;

    private UDPClientGPS clientGPS;

    private VideoCapture mVideoCapture;

    private Handler sendHandler;
    private Handler workHandler;


    public MainApplication mApplication;
    private boolean onLineHisiDV;

    private int dete_model;

    /**
     * 画面高度，用于判断是否是1080P
     */
    private int dataHeight;


    private int gpsPlaneAngle;
    private int gpsPlaneAngleOld;

    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSF protocolGps_F;



    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;
    RxMapView mMapView;

    private OpencvStitcher opencvStitcher;
    private Runnable rcRunnable;


    Runnable holdRunnable;

    private boolean mDetectionFace;
    private boolean mDetectionHand;
    private final Handler mHandler;
    private boolean isVr;
    private boolean isVga;

    private boolean isFix;

    private boolean isPanorama;
    private int panoN;
    private boolean isMVMode;
    private boolean isMapBig;
    private boolean isGpsSend;
    private int panoSpeed;
    private int panoPicture;
    private boolean isOnPoint;
    /**
     * 当前GPS功能，-1 为默认，15 为全景拍照
     */
    private int gpsFuncNUm;

    private void startPanoPhoto() {
        // Taps within 1000 ms of the last one are ignored, and nothing starts while panoN is
        // positive or a panorama is already running.
        if (!onLineHisiDV || AppUtils.isFastDoubleClick(1000)) {
            return;
        }
        if (isFix || isVr || isVga) {
            return;
        }
        if (panoN > 0) {
            return;
        }
        if (dataHeight == 1080) {
            ToastUtils.show(R.string.only_720);
        }
        if (isPanorama) {
            return;
        }
        isPanorama = !isPanorama;
        if (isPanorama) {
            // The cache is emptied first so frames from an earlier panorama do not stay behind.
            FileUtil.deleteDir(new File(PathUtil.CACHE_PATH));
            mVideoCapture.setPano(true);
            //设置飞机
            gpsPlaneAngleOld = gpsPlaneAngle;
            // Removing pending message 35 before sending it keeps only one copy in the queue.
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessage(35);
            ToastUtils.show(R.string.pano_tip);
            showDownload(panoPicture);//设置下载角度
            // 15 marks panorama as the active GPS function.
            gpsFuncNUm = 15;//操作模式
        } else {
            gpsPlaneAngleOld = gpsPlaneAngle;
            if (mVideoCapture != null) {
                mVideoCapture.setPano(false);
            }
            OpencvStitcher.stitchImageRelease();
            // The function is reset only if it is still 15, so a function set in the meantime is
            // kept.
            if (gpsFuncNUm == 15) {
                gpsFuncNUm = -1;
            }
        }
    }

    private void startPanoDialog() {
        if (!onLineHisiDV || AppUtils.isFastDoubleClick(1000)) {
            return;
        }
        if (isFix || isVr || isVga) {
            return;
        }
        if (panoN > 0) {
            return;
        }

        if (dataHeight == 1080) {
            ToastUtils.show(R.string.only_720);
            return;
        }
        if (isPanorama) {
            return;
        }

        EditDialog dialog = new EditDialog(this);
        dialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                isPanorama = false;
            }

            @Override
            public void onYesClick(String message) {
                // Removing before posting leaves at most one rcRunnable queued, even after
                // repeated confirms.
                sendHandler.removeCallbacks(rcRunnable);
                sendHandler.post(rcRunnable);
                isPanorama = true;
                if (isPanorama) {
                    mVideoCapture.setPano(true);

                    // An empty entry falls back to the dialog's default of 25.
                    if(message.isEmpty()){
                        message = "25";
                    }
                    // The speed sent is the dialog number plus 150: the default "25" gives 175,
                    // and the 0 to 50 range maps to 150 to 200. Text that is not a number makes
                    // parseInt throw.
                    panoSpeed = Integer.parseInt(message) + 150;//速度

                    //设置飞机
                    gpsPlaneAngleOld = gpsPlaneAngle;
                    mHandler.removeMessages(35);
                    mHandler.sendEmptyMessage(35);
                    ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
                    showDownload(panoPicture);//设置下载角度
                    gpsFuncNUm = 15;//操作模式
                } else {
                    gpsPlaneAngleOld = gpsPlaneAngle;
                    if (mVideoCapture != null) {
                        mVideoCapture.setPano(false);
                    }
                    OpencvStitcher.stitchImageRelease();
                    if (gpsFuncNUm == 15) {
                        gpsFuncNUm = -1;
                    }
                }
                Dbug.i("ggppptime","onYesClick"+message+" , "+panoSpeed);

            }
        });
        dialog.setTitle("全景拍照");
        dialog.setMessage("选择速度范围 0 - 50");
        dialog.setDefaultNum("25");
        dialog.setRange(0, 50);
        dialog.show();
    }

    private void startBodyFollow() {
        if (isMapBig) {
            return;
        }
        if (isMVMode) {
            return;
        }
        // If hand detection is on, it goes through setPalmFollow before the follow mode changes.
        if (mDetectionHand) {
            setPalmFollow(null);
        }
        gps_follow.setImageResource(R.drawable.btn_follow_gps1);
        con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
        if (mDetectionFace) {
            // Model 2 is used for body follow. If detection already runs with model 2, setMode is
            // called; with any other model, chooseMode is called. If detection is off, the model
            // is set to 2 before setMode.
            if (dete_model == 2) {
                setMode(null);
            } else {
                chooseMode(null);
            }
        } else {
            dete_model = 2;
            setMode(null);
        }
    }

    private void startFaceFollow() {
        if (isMapBig) {
            return;
        }
        if (isMVMode) {
            return;
        }
        if (mDetectionHand) {
            setPalmFollow(null);
        }

        if (mDetectionFace) {
            // Model 1 is used for face follow, with the same choice between setMode and chooseMode
            // as body follow.
            if (dete_model == 1) {
                setMode(null);
            } else {
                chooseMode(null);
            }
        } else {
            dete_model = 1;
            setMode(null);
        }
    }

    private void startPalmFollow() {
        if (isMapBig) {
            return;
        }
        if (isMVMode) {
            return;
        }
        // While face detection is on, this goes through setMode instead of setPalmFollow.
        if (mDetectionFace) {
            setMode(null);
        } else {
            setPalmFollow(null);
        }
    }

    private void toDrawPoint() {
        // The GPS function is cancelled only when entering point mode. Point and line modes never
        // stay on together.
        if(!mMapView.isDrawPoint){
            cancelGpsFunc(true);
        }

        if (mMapView.isDrawLine) {
            mMapView.isDrawLine = false;
        }
        mMapView.isDrawPoint = !mMapView.isDrawPoint;
    }

    private void toDrawPoints() {

        if(!mMapView.isDrawLine){
            cancelGpsFunc(true);
        }

        if (mMapView.isDrawPoint) {
            mMapView.isDrawPoint = false;
        }
        mMapView.isDrawLine = !mMapView.isDrawLine;
        // Map gestures stay off while drawing, and the projection is reset before the touch
        // overlay appears. Message 34 is posted after 5 ms and removed again on exit.
        if (mMapView.isDrawLine) {
            //打点模式下不准移动地图
            mMapView.setScrollGesturesEnabled(false);
            mMapView.setAllGesturesEnabled(false);

            mMapView.resetProjection();
            gps_drawline_touch.setVisibility(View.VISIBLE);
            workHandler.sendEmptyMessageDelayed(34, 5);
        } else {
            //取消打点模式后允许移动地图
            mMapView.setScrollGesturesEnabled(true);
            mMapView.setAllGesturesEnabled(true);
            workHandler.removeMessages(34);
            gps_drawline_touch.setVisibility(View.GONE);
        }
    }

    private void sendPoints() {

        // isOnPoint toggles on each call. Closing acts according to
        // MainApplication.PROTOCOL_PLANE, and opening uploads the drawn waypoints in that
        // protocol's format.
        if (isOnPoint) {
            //-------------关闭点-----------------
            isOnPoint = false;
            if (MainApplication.PROTOCOL_PLANE == 1) {
                setGpsHold();
            }else if(MainApplication.PROTOCOL_PLANE == 3){
                protocolGps_H.cancelGpsFuncHuiYuan(true);
                // Removing before posting keeps only one holdRunnable pending, so it runs 1200 ms
                // after the latest cancel.
                mHandler.removeCallbacks(holdRunnable);
                mHandler.postDelayed(holdRunnable,1200);
            }else if(MainApplication.PROTOCOL_PLANE == 4){
                if(!mMapView.wayPointList.isEmpty()){
                    protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
                    for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                        WaypointInfo info = mMapView.wayPointList.get(i);
                        //将百度坐标系转换成WGS84坐标系
                        GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                        //纬度
                        int lat = (int) (gps.getLatitude() * 1E7);
                        //经度
                        int lot = (int) (gps.getLongitude() * 1E7);
                        protocolGps_WS.setWaypointWS(lat, lot, i);
                    }
                }else{
                    //没有航点时发送当前位置
                    protocolGps_WS.setWaypointLenWS(1);

                    GpsUtil.LocateInfo currentGps = mMapView.getCurrentWGS84();
                    int lat_cu = (int) (currentGps.getLatitude() * 1E7);
                    int lot_cu = (int) (currentGps.getLongitude() * 1E7);
                    protocolGps_WS.setWaypointWS(lat_cu, lot_cu, 0);
                }

                protocolGps_WS.setWaypointSend(true);
            }else if(MainApplication.PROTOCOL_PLANE == 6){
                // The pause packet is handed to the client and repeated sending is switched on
                // before message 32 is queued 300 ms later.
                protocolGps_D.setGpsPause();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300L);
            }else if(MainApplication.PROTOCOL_PLANE == 7){
                setGpsHold();
            }
        } else {
            //-------------开启点-----------------
            if (mMapView.wayPointList.isEmpty()) {
                ToastUtils.show(mApplication.getString(R.string.gps_draw_tip));
                return;
            }
            isOnPoint = true;

            if (MainApplication.PROTOCOL_PLANE == 1) {
                protocolGps.setWaypointLen(mMapView.wayPointList.size());
                for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                    WaypointInfo info = mMapView.wayPointList.get(i);
                    //将百度坐标系转换成WGS84坐标系
                    GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);

                    //纬度
                    int lat = (int) (gps.getLatitude() * 1E7);
                    //经度
                    int lot = (int) (gps.getLongitude() * 1E7);

                    protocolGps.setWaypoint(lat, lot, info.getStandHeight(), info.getStandTime(), i);
                }
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32, 300L);
            } else if (MainApplication.PROTOCOL_PLANE == 3) {
                WaypointInfo info = mMapView.wayPointList.get(0);
                //将百度坐标系转换成WGS84坐标系
                GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                //纬度
                int lat = (int) (gps.getLatitude() * 1E7);
                //经度
                int lot = (int) (gps.getLongitude() * 1E7);
                // This protocol takes height and speed in tenths, so a height of 5 goes out as 50.
                // Only the first waypoint is sent here.
                protocolGps_H.setWaypoint(lat, lot, info.getStandHeight() * 10, info.getStandTime(), info.selfSpeed * 10, 0);

                clientGPS.setStill(true);
                clientGPS.setData(protocolGps_H.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32, 200L);
            } else if (MainApplication.PROTOCOL_PLANE == 4) {
                protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
                for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                    WaypointInfo info = mMapView.wayPointList.get(i);
                    //将百度坐标系转换成WGS84坐标系
                    GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                    //纬度
                    int lat = (int) (gps.getLatitude() * 1E7);
                    //经度
                    int lot = (int) (gps.getLongitude() * 1E7);
                    protocolGps_WS.setWaypointWS(lat, lot, i);
                }
                protocolGps_WS.setWaypointSend(true);
            } else if (MainApplication.PROTOCOL_PLANE == 6) {
                isGpsSend = true;
                btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                // The waypoint counter restarts at 0 before the first point of a new upload.
                protocolGps_D.waypointNum = 0;
                WaypointInfo info = mMapView.wayPointList.get(0);
                //将百度坐标系转换成WGS84坐标系
                GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);
                //纬度
                int lat = (int) (gps.getLatitude() * 1E7);
                //经度
                int lot = (int) (gps.getLongitude() * 1E7);

                // Only the first waypoint is sent, but the total list size goes with it.
                protocolGps_D.setWaypoint(lat, lot, info.getStandHeight(), info.getStandTime(), info.selfSpeed, 0, mMapView.wayPointList.size());
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 200L);
            } else if (MainApplication.PROTOCOL_PLANE == 7) {
                protocolGps_F.setWaypointLen(mMapView.wayPointList.size());
                for (int i = 0; i < mMapView.wayPointList.size(); i++) {
                    WaypointInfo info = mMapView.wayPointList.get(i);
                    //将百度坐标系转换成WGS84坐标系
                    GpsUtil.LocateInfo gps = mMapView.getWGS84(info.latitude, info.longitude);

                    //纬度
                    int lat = (int) (gps.getLatitude() * 1E7);
                    //经度
                    int lot = (int) (gps.getLongitude() * 1E7);

                    protocolGps_F.setWaypoint(lat, lot, info.getStandHeight(), info.getStandTime(), i);
                }
                clientGPS.setStill(true);
                clientGPS.setData(protocolGps_F.packageGpsLMessage());
                mHandler.sendEmptyMessageDelayed(32, 300L);
            }
        }
    }

    private void toSelf() {
        // This only acts when the map is enlarged. Every toggle clears all points and cancels
        // following.
        if (!isMapBig) {
            return;
        }
        mMapView.deleteAllPoint();
        cancelGpsFollow(true);
        if(!mMapView.isGpsSelf){
            cancelGpsFunc(true);
        }
        mMapView.isGpsSelf = !mMapView.isGpsSelf;
        if (mMapView.isGpsSelf) {
            mMapView.isDeletPoint = false;
        } else {
            // Leaving self mode clears the map and sends a hold.
            mMapView.clear();
            setGpsHold();
        }

        mMapView.isDrawPoint = false;
        mMapView.isDrawLine = false;
    }
}
