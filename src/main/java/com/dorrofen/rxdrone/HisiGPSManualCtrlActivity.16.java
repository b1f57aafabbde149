package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.GpsModeDialog;
import com.dorrofen.dialog.GpsNewerDialog;
import com.dorrofen.widget.RxMapView;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions,VideoManager.Callback {
    private UDPClientGPS clientGPS;
    public MainApplication mApplication;
    RxMapView mMapView;
    private GpsModeDialog gpsModeDialog;

    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.con_follow_gps_menu)
    LinearLayout follow_gps;
    @Bind(R.id.waypoint_speed)
    TextView waypoint_speed;
    @Bind(R.id.waypoint_heigt)
    TextView waypoint_heigt;
    @Bind(R.id.waypoint_time)
    TextView waypoint_time;



    int heightMax, distanceMax, returnHeightMax, newerMode;

    private GpsNewerDialog gpsNewerDialog;

    private ProtocolOfGPS protocolGps;
    private ProtocolOfGPSF protocolGps_F;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSD protocolGps_D;

    private boolean isGpsFuncRunning;

    Runnable holdRunnable;

    private boolean isFGpsVisiable;
    private boolean isGpsFollow;
    private byte mGpsIndoorMode;
    private int gpsFuncNUm;

    private int choosekButton; //0：时间/半径, 1：高度, 2：速度
    /**
     * 取消GPS功能
     *
     * @param sendhold 是否发送悬停命令
     */
    private void cancelGpsFollow(boolean sendhold) {
        // The follow UI is reset only if it is shown, so repeated cancels do nothing to it.
        if (isFGpsVisiable) {
            isFGpsVisiable = false;
            gps_follow.setImageResource(R.drawable.btn_follow_gps1);
            con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
            follow_gps.setVisibility(View.GONE);
        }
        Dbug.i("HisiGPSManualCtrlActivity", "GpsCaliDialog cancel-   = " + isGpsFollow + " - hold= " + sendhold);
        if (isGpsFollow) {
            isGpsFollow = false; //误操作容错处理
            // The hold is sent whether or not following was active. It depends only on sendhold.
            if (sendhold) this.setGpsHold();
            if(MainApplication.PROTOCOL_PLANE == 3){
                clientGPS.setSendHeadBuf(false);
                protocolGps_H.cancelGpsFuncHuiYuan(true);
            } else if (MainApplication.PROTOCOL_PLANE == 4){
                protocolGps_WS.setFollowSend(true);
            } else if (MainApplication.PROTOCOL_PLANE == 6){
                isGpsFollow = false;
            } else if (MainApplication.PROTOCOL_PLANE == 7){
                isGpsFollow = false;
            }
        } else {
            if (sendhold) this.setGpsHold();
        }
        // Any cancel also ends a running waypoint flight.
        if (gpsFuncNUm == 9) gpsFuncNUm = -1; //航点飞行停止

    }

    private void cancelVisionFunc() {
        // Palm video is left on while gpsFuncNUm is 11.
        if (palmVideo&&gpsFuncNUm!=11)openPalmVideo(null);
        if (followPalm) setPalmFollow(null);
        if (mDetectionFace&&!flyMode) setMode(null);
        if (gpsFuncNUm == 9) gpsFuncNUm = -1; //航点飞行停止
    }

    private final Handler mHandler;

    /**
     * Sends the hold command 300 ms later, in the form used by the current PROTOCOL_PLANE.
     * Protocols other than 1, 3 and 7 send nothing here.
     */
    private void setGpsHold() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送指令时,延时一段时间再发，别过快，不然有的设备相应不过来
                if (clientGPS == null) return;
                if(MainApplication.PROTOCOL_PLANE == 1){
                    protocolGps.setGpsHold(mGpsIndoorMode);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    // Removing pending message 32 before re-posting it keeps only one queued, so
                    // repeated holds collapse into one follow-up 400 ms later.
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 400);
                    // The clear runs 600 ms after this, about 900 ms after setGpsHold was called.
                    // It only happens if a GPS function is still running by then.
                    cancelGpsCmd();
                } else if(MainApplication.PROTOCOL_PLANE == 3){
                    protocolGps_H.cancelGpsFuncHuiYuan(true);
                    // holdRunnable is removed first so that it is never queued twice.
                    mHandler.removeCallbacks(holdRunnable);
                    mHandler.postDelayed(holdRunnable, 500);
                    clientGPS.setSendHeadBuf(false);
                }else if (MainApplication.PROTOCOL_PLANE == 7){
                    protocolGps_F.setGpsXuanting();
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 400);
                }
            }
        }, 300);

    }

    private void cancelGpsCmd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isGpsFuncRunning is read when the task fires, not when it was posted.
                if (isGpsFuncRunning) {
                    protocolGps.cleartGpsFunc();
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    clientGPS.setStill(true);
                    mHandler.removeMessages(32);
                    mHandler.sendEmptyMessageDelayed(32, 300);
                }
            }
        }, 600);
    }

    private boolean mDetectionFace,palmVideo,flyMode;
    private boolean followPalm;
    private boolean isPanorama;

    private void showEditDialog() {
        EditDialog dialog = new EditDialog(this);
        dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
            @Override
            public void onNoClick() {
                isPanorama = false;
            }

            @Override
            public void onYesClick(String result) {
                // Empty input becomes 1, and the value is clamped to 1..100, so the byte casts
                // below never wrap. For example, 250 is stored as 100. With at most 5 digits, the
                // parsed number cannot overflow an int.
                if (result.isEmpty()) result = "1";
                int value = Integer.parseInt(result);
                if (value > 100) value = 100;
                else if (value < 1) value = 1;
                // In self mode the three buttons edit surround radius, height and speed. Otherwise
                // they edit the current waypoint's stand time and height, and button 2 has no
                // effect.
                if (mMapView.isGpsSelf) {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_surround_radius) + value + "m");
                        mMapView.selfWaypoint.selfR = (byte) (value);
                    }else if (choosekButton == 1){
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_surround_height) + value + "m");
                        mMapView.selfWaypoint.selfHeight = (byte) (value);
                    }else if (choosekButton == 2){
                        waypoint_speed.setText(mApplication.getString(R.string.gps_surround_speed) + value + "m/s");
                        mMapView.selfWaypoint.selfSpeed = (byte) (value);
                    }
                } else {
                    if (choosekButton == 0) {
                        waypoint_time.setText(mApplication.getString(R.string.gps_standing_time) + value + "s");
                        // currentListNum must be a valid index into wayPointList, or get() throws.
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandTime((byte) (value));
                    } else if (choosekButton == 1){
                        waypoint_heigt.setText(mApplication.getString(R.string.gps_standing_height) + value + "m");
                        mMapView.wayPointList.get(mMapView.currentListNum).setStandHeight((byte) (value));
                    }
                }
            }
        });
        dialog.setMaxLength(5);
        dialog.setTitle("Input");
        dialog.setMessageVisibility(false);
        dialog.setDefaultNum("1");
        // The range follows choosekButton: 2 is speed 0..6, 1 is height 0..120, 0 is time or
        // radius 0..50.
        if (choosekButton == 2){
            dialog.setRange(0, 6);
        }else if (choosekButton == 1){
            dialog.setRange(0, 120);
        }else if (choosekButton == 0 ){
            dialog.setRange(0, 50);
        }
        dialog.show();
    }

    private void showGpsMDialog() {
        if(MainApplication.PROTOCOL_PLANE == 1 || MainApplication.PROTOCOL_PLANE == 6){
            // The dialog and its listener are built once and reused. resetState clears its
            // previous choice before each show.
            if (gpsModeDialog == null) {
                gpsModeDialog = new GpsModeDialog(this, new GpsCaliDialog.GpsDialogListener() {

                    @Override
                    public void on_gps_dialog_listener(int choose, int type) {
                        // Choices 0 and 2 update both protocolGps and protocolGps_D. Choice 1 only
                        // sets the hold on protocolGps.
                        if (choose == 0) {
                            protocolGps.setGpsHold((byte) 2);
                            protocolGps_D.setGpsMode(0);
                        } else if (choose == 1) {
                            protocolGps.setGpsHold((byte) 2);
                        } else if (choose == 2) {
                            protocolGps.setGpsHold((byte) 4);
                            protocolGps_D.setGpsMode(1);
                        }
                        // Only the protocol object matching the current plane is sent, although
                        // both may have been changed above.
                        if(MainApplication.PROTOCOL_PLANE == 1){
                            clientGPS.setData(protocolGps.packageGpsSMessage());
                            clientGPS.setStill(true);
                        } else if (MainApplication.PROTOCOL_PLANE == 6){
                            clientGPS.setData(protocolGps_D.getCData());
                            clientGPS.setStill(true);
                        }
                        // Message 32 is scheduled for every choice, 500 ms after the send.
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }
                }, 0);
            }
            gpsModeDialog.resetState();
            gpsModeDialog.show();
        } else if (MainApplication.PROTOCOL_PLANE == 4){
            if (gpsNewerDialog == null) {
                gpsNewerDialog = new GpsNewerDialog(this);
                gpsNewerDialog.setListener(new GpsNewerDialog.GpsWSListener() {
                    @Override
                    public void OnNewerParam(boolean newer, int heightlimit, int radiuslimit, int loweight) {
                        protocolGps_WS.setFlightParam(newer, heightlimit, radiuslimit, loweight);
                        protocolGps_WS.setNewSend(true);
                    }

                    @Override
                    public void OnLightState(boolean state) {
                        Dbug.i("onLight", "" + state);
                        protocolGps_WS.setLightParam(true, false, state);
                        mHandler.postDelayed(holdRunnable, 1200); //1.2秒后再发
                    }
                });
            }
            // The limits are pushed into the dialog on every show, so it reflects the latest
            // values.
            gpsNewerDialog.setHuiyuan(false);
            gpsNewerDialog.setData(heightMax, distanceMax, returnHeightMax);
            // Newer mode is on only when newerMode is exactly 0xff. Any other value shows it as
            // off.
            gpsNewerDialog.setNerwer(newerMode == 0xff);
            gpsNewerDialog.show();

        }
    }
}
