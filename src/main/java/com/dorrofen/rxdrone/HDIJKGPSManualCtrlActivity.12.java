package com.dorrofen.rxdrone;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.FileUtil;
import com.Util.GpsUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.nortavel.OpencvStitcher;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.DeleteDialog;
import com.dorrofen.dialog.SureDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.MyProgressBar;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.media.TextureRenderView;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Manual control screen. Each click is dispatched by view id, and drone commands branch on
 * MainApplication.PROTOCOL_PLANE values 1, 3, 4, 6 and 7, each with its own protocol object.
 */
public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    public MainApplication mApplication;
    public IjkVideoView mStreamView1;
    public TextureRenderView glTextureView;
    @Bind(R.id.con_music_select)
    ImageView con_music_select;
    @Bind(R.id.gps_yun_up)
    ImageView gps_yun_up;
    @Bind(R.id.gps_yun_down)
    ImageView gps_yun_down;
    @Bind(R.id.con_lock)
    ImageView con_lock;
    @Bind(R.id.con_panorama)
    ImageView con_panorama;
    @Bind(R.id.con_file)
    ImageView con_file;
    @Bind(R.id.con_body)
    ImageView con_body;
    @Bind(R.id.con_rthome)
    ImageView con_rthome;
    @Bind(R.id.con_follow_gps)
    ImageView con_follow_gps;
    @Bind(R.id.dl_offline)
    Button dl_offline;
    @Bind(R.id.con_palm_follow)
    ImageView palm_follow;

    @Bind({R.id.gps_views})
    Button gps_views;
    @Bind({R.id.con_follow_gps_menu})
    LinearLayout follow_gps;
    @Bind(R.id.btn_deleteall_gps)
    ImageView btn_deleteall_gps;
    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;
    @Bind({R.id.btn_location_gps})
    ImageView btn_location_gps;
    @Bind({R.id.btn_navigeta_gps})
    ImageView btn_navigeta_gps;
    @Bind({R.id.con_stab})
    TextView con_stab;
    @Bind(R.id.gps_follow)
    ImageView gps_follow;
    @Bind(R.id.test_panomode)
    TextView testPanomode;
    @Bind({R.id.text_gps_mode})
    TextView text_gps_mode;
    @Bind({R.id.text_distance})
    TextView text_distance;
    @Bind({R.id.waypoint_heigt})
    TextView waypoint_heigt;
    @Bind({R.id.waypoint_speed})
    TextView waypoint_speed;
    @Bind({R.id.waypoint_time})
    TextView waypoint_time;
    @Bind({R.id.con_layout_warn})
    RelativeLayout con_layout_warn;
    @Bind({R.id.waitting})
    TextView waitting;
    @Bind({R.id.test_wave})
    TextView test_wave;
    @Bind({R.id.test_type})
    TextView test_type;
    RxMapView mMapView;
    private UDPClientGPS clientGPS;
    private Protocol1 protocol1;
    private ProtocolOfGPSWS protocolGps_WS;
    private ProtocolOfGPSH protocolGps_H;
    private ProtocolOfGPS protocolGps;
    private boolean arm;
    private boolean isPanoMode;
    private boolean online;
    private boolean isOnReturnHome;
    private boolean isGpsFollow;
    private boolean isGpsFollowBtn;
    private boolean isFGpsVisiable;
    private ProtocolOfGPSF protocolGps_F;
    private ProtocolOfGPSD protocolGps_D;
    private boolean isDraw;
    private boolean isRoker;
    private final Handler mHandler;
    private boolean followPalm;
    private boolean isVr;
    private boolean mDetectionFace;
    private boolean mDetectionHand;
    private boolean baiduFollowMode;
    Runnable downloadRunnable;
    private MyProgressBar download_progress;
    Runnable holdRunnable;
    private boolean canRecord = true;
    private int i;
    String[] panoPath;
    private boolean isGpsSend;
    private boolean isTime;
    private int choosekButton;
    float stitchScale;
    int catLength;
    /**
     * Both start at 0 and are passed to every finishStitcher call.
     */
    int panoType, panoWave;
    private OpencvStitcher opencvStitcher;

    /**
     * Bound through ButterKnife. Only the ids listed here reach this handler.
     */
    @OnClick({R.id.con_zhongli, R.id.con_panorama, R.id.con_file, R.id.tv_music_name, R.id.con_return_control,
            R.id.con_body, R.id.con_music_select, R.id.iv_music_del, R.id.con_lock, R.id.con_rthome, R.id.con_follow_gps,
            R.id.btn_delet_gps, R.id.btn_deleteall_gps, R.id.btn_draw_gps, R.id.btn_edit_gps, R.id.btn_uploadmission_gps,
            R.id.btn_sendmission_gps, R.id.btn_navigeta_gps, R.id.btn_location_gps, R.id.gps_views, R.id.dl_offline,
            R.id.body_follow, R.id.face_follow, R.id.palm_follow, R.id.gps_follow, R.id.waypoint_time, R.id.waypoint_heigt,
            R.id.text_gps_mode, R.id.waypoint_speed, R.id.gps_setting, R.id.text_velocity_v, R.id.text_altitude_h,
            R.id.text_distance, R.id.gps_yun_down, R.id.gps_yun_up, R.id.con_stab, R.id.con_layout_warn,
            R.id.test_pano, R.id.test_panomode, R.id.test_p0, R.id.test_p1, R.id.test_p2, R.id.test_wave, R.id.test_type,
            R.id.eye_mode_0, R.id.eye_mode_1, R.id.eye_mode_2, R.id.eye_mode_3})
    void onClick(View view) {
        // The click sound plays before dispatch, so it is heard even when the action is then
        // refused.
        SoundPoolUtil.getInstance(this).play(3);
        switch (view.getId()) {
            case R.id.test_pano:
                // These run on the UI thread before the worker starts, so message 18 is queued
                // before the 17 the worker sends when it finishes.
                mHandler.removeMessages(35);
                mHandler.sendEmptyMessage(18);

                // Created on first use and reused on later presses. The worker thread reads this
                // field.
                if (opencvStitcher==null) {
                    opencvStitcher = new OpencvStitcher();
                }
                // Decoding and stitching run on a worker thread. The failure branch touches views
                // only through mHandler.post, so those updates run on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File dir = new File(PathUtil.CACHE_PATH);
                        // If CACHE_PATH is missing or is not a directory, the thread ends at once
                        // and message 17 is never sent.
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            // Names are sorted as plain strings, so images reach the stitcher in
                            // lexical order. For example, "p10" sorts before "p2", so names need
                            // fixed-width numbering if capture order matters.
                            Arrays.sort(children, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareTo(o2);
                                }
                            });
                            String name = null;
                            // Holds absolute paths in the sorted order and is sized to the
                            // directory listing.
                            panoPath = new String[children.length];
                            for (int i = 0; i < children.length; i++) {
                                panoPath[i] = new File(dir, children[i]).getAbsolutePath();
                                Dbug.i("全景", "MergePicture-图片路径: " + panoPath[i]);
                                // In pano mode each image is decoded and fed to the stitcher as it
                                // is found. Otherwise only the paths are collected and passed in
                                // one call below.
                                if (isPanoMode) {
                                    opencvStitcher.setImage(BitmapFactory.decodeFile(panoPath[i]), stitchScale);
                                }
                            }
                            name = AppUtils.getQJPhotoName();
                            String savePath = PathUtil.DCIM_PATH + File.separator + name;
                            //保存拍照图片
                            Dbug.i("全景", "MergePicture-拍照保存路径: " + savePath);
                            Bitmap mBitmap = null;
                            // The two finishStitcher overloads split by mode. Pano mode uses the
                            // images already added, while the other mode passes the sorted path
                            // array together with stitchScale.
                            if (isPanoMode) {
                                mBitmap = opencvStitcher.finishStitcher(getApplicationContext(),
                                        savePath, name, panoType, panoWave, catLength);
                            } else {
                                mBitmap = opencvStitcher.finishStitcher(getApplicationContext(), panoPath, panoType, panoWave, catLength, stitchScale, 0f, 0f, savePath, name);
                            }
                            // A non-null bitmap counts as success. The saved file is registered as
                            // image/jpeg, and the bitmap is recycled because only the file at
                            // savePath is kept.
                            if (mBitmap != null) {
                                Dbug.i("全景", "MergePicture-拍照保存成功: ");
                                ToastUtils.show("全景拍照保存成功", HDIJKGPSManualCtrlActivity.this);
                                FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(savePath), "image/jpeg");
                                // panoPath is cleared after each run so the next run starts from
                                // an empty list.
                                panoPath = null;
                                mBitmap.recycle();
                            } else {
                                Dbug.i("全景", "MergePicture-拍照合成失败: " + mBitmap);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("合成失败");
                                        mHandler.removeCallbacks(downloadRunnable);
                                        download_progress.setVisibility(View.GONE);
                                        waitting.setVisibility(View.GONE);
                                    }
                                });
                                panoPath = null;
                            }
                            // Sent on both success and failure, so whatever waits for message 17
                            // is released either way.
                            mHandler.sendEmptyMessage(17);
                        }
                    }
                }).start();
                break;
            case R.id.con_stab:
                // Without a texture view the toggle does nothing. The label is updated to match
                // the new state.
                if (glTextureView != null) {
                    if (glTextureView.getStab()) {
                        glTextureView.setStab(false);
                        con_stab.setText("关闭");
                    } else {
                        glTextureView.setStab(true);
                        con_stab.setText("开启");
                    }
                }
                break;
            case R.id.eye_mode_0:
                mStreamView1.setMode(0);
                break;
            case R.id.eye_mode_1:
                mStreamView1.setMode(1);
                // Eye modes 1 and 2 share view mode 1 and differ only in renderer mode and factor.
                mStreamView1.getVideoTextureRenderer().setMode(0,0.30f);
                break;
            case R.id.eye_mode_2:
                mStreamView1.setMode(1);
                mStreamView1.getVideoTextureRenderer().setMode(1,0.18f);
                break;
            case R.id.eye_mode_3:
                mStreamView1.setMode(2);
                break;
            case R.id.test_panomode:
                if (isPanoMode){
                    isPanoMode=false;
                }else {
                    isPanoMode=true;
                }
                testPanomode.setText(""+isPanoMode);
                break;
            case R.id.test_type:
                // Cycles 0 → 1 → 2 → 0. A value outside 0–2 is left unchanged.
                if (panoType==0){
                    panoType=1;
                }else if (panoType==1){
                    panoType=2;
                }else if (panoType==2){
                    panoType=0;
                }
                test_type.setText("type:"+panoType);
                break;
            case R.id.test_wave:
                // Cycles 0 → 1 → 2 → 0. A value outside 0–2 is left unchanged.
                if (panoWave==0){
                    panoWave=1;
                }else if (panoWave==1){
                    panoWave=2;
                }else if (panoWave==2){
                    panoWave=0;
                }
                test_wave.setText("Wave:"+panoWave);
                break;
            case R.id.con_return_control:
                cancelVisionFunc();
                cancelMusicFunc();
                break;
            case R.id.con_file:
                openAlbum(view);
                break;
            case R.id.con_follow_gps:
                // While a GPS line is being drawn, the follow menu cannot be opened.
                if (isDraw) {
                    ToastUtils.show(R.string.gpsline_tip);
                    break;
                }
                // Other GPS functions are cancelled before the menu's visibility is toggled.
                cancelGpsFunc(true);
                isFGpsVisiable = !isFGpsVisiable;
                if (isFGpsVisiable)
                    follow_gps.setVisibility(View.VISIBLE);
                else
                    follow_gps.setVisibility(View.GONE);
                break;
            case R.id.con_body:
                // Passes null because setMode does not need the clicked view here.
                setMode(null);
                break;
            case R.id.con_zhongli:
                setZhongli();
                break;
            case R.id.con_lock:
                // Locking and unlocking need a paired link. Without one, no dialog is shown.
                if (!online) {
                    //未配对
                    ToastUtils.show(R.string.pair_txt);
                    break;
                }
                SureDialog sureDialog = new SureDialog(this, new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void on_delete_dialog_listener(boolean isSure, boolean fromDel, boolean isSureBottom, int distance) {
                        // With no GPS client the confirmation is ignored and arm keeps its old
                        // value.
                        if (clientGPS == null) {
                            return;
                        }
                        // Only the bottom confirmation acts. arm is flipped first, so protocol1
                        // and the branch below both see the new state.
                        if (isSureBottom) {
                            arm = !arm;
                            protocol1.setLock(arm);
                            if (arm) {
                                if (MainApplication.PROTOCOL_PLANE == 1) {
                                    protocolGps.setGpsUnlock();
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                    protocolGps_H.setLockOn();
                                    clientGPS.setData(protocolGps_H.packagingRocker());
                                    mHandler.postDelayed(holdRunnable, 500);
                                    // 500 + 500 + 1 = 1001 ms. On the same handler this message is
                                    // always handled after holdRunnable, which is due at 500 ms.
                                    mHandler.sendEmptyMessageDelayed(32, 500 + 500 + 1);
                                } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                    protocolGps_WS.setGpsLock();
                                    mHandler.postDelayed(holdRunnable, 1000);
                                } else if (MainApplication.PROTOCOL_PLANE == 6) {
                                    protocolGps_D.setGpsUnlock();
                                    clientGPS.setData(protocolGps_D.getCData());
                                    clientGPS.setStill(true);
                                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                                    protocolGps_F.setGpsUnlock();
                                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                }
                                con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                            } else {
                                // Follow and other GPS functions are cancelled before the lock
                                // command is queued.
                                cancelGpsFollow(false);
                                cancelGpsFunc(false);
                                if (MainApplication.PROTOCOL_PLANE == 1) {
                                    protocolGps.setGpsLock();
                                    clientGPS.setData(protocolGps.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                                    protocolGps_H.setLockOn();
                                    clientGPS.setData(protocolGps_H.packagingRocker());
                                    mHandler.postDelayed(holdRunnable, 500);
                                    mHandler.sendEmptyMessageDelayed(32, 500 + 500 + 1);
                                } else if (MainApplication.PROTOCOL_PLANE == 4) {
                                    protocolGps_WS.setGpsLock();
                                    mHandler.postDelayed(holdRunnable, 1000);
                                } else if (MainApplication.PROTOCOL_PLANE == 6) {
                                    protocolGps_D.setGpsUnlock();
                                    clientGPS.setData(protocolGps_D.getCData());
                                    clientGPS.setStill(true);
                                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                                    protocolGps_F.setGpsLock();
                                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                                    mHandler.sendEmptyMessageDelayed(32, 300);
                                }
                                con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                            }
                        }
                    }
                }, 0);
                // The title is picked before the dialog's callback flips arm. While armed the
                // dialog shows gps_lock, otherwise gps_unlock.
                if (arm)
                    sureDialog.setTitle(mApplication.getString(R.string.gps_lock));
                else
                    sureDialog.setTitle(mApplication.getString(R.string.gps_unlock));

                sureDialog.setBackground(false);
                sureDialog.show();
                break;
            case R.id.con_panorama:
                startPanoPhoto();
                break;
            case R.id.con_music_select:
            case R.id.tv_music_name:
                selsectMusic(null);
                break;
            case R.id.iv_music_del:
                // Music removal is accepted only while canRecord is true, which is its initial
                // value.
                if (canRecord)
                    showOrHideSelectedMuisc(false);
                break;
            case R.id.gps_yun_up:
                if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.setPTZV(2);
                    // Removing first means repeated presses never stack. holdRunnable runs once,
                    // 70 ms after the last press.
                    mHandler.removeCallbacks(holdRunnable);//直接停止
                    mHandler.postDelayed(holdRunnable, 70);
                }
                break;
            case R.id.gps_yun_down:
                if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.setPTZV(1);
                    mHandler.removeCallbacks(holdRunnable);//直接停止
                    mHandler.postDelayed(holdRunnable, 70);
                }
                break;
            case R.id.palm_follow://手势
                startPalmFollow();
                break;
            case R.id.con_rthome:
                // isOnReturnHome chooses between starting a return home and the hold/stop branch.
                // It is not changed in this handler.
                if (!isOnReturnHome) {
                    if (MainApplication.PROTOCOL_PLANE == 1) {//返航
                        cancelGpsFunc(false);
                        cancelGpsFollow(false);
                        protocolGps.setGpsRth();
                        clientGPS.setStill(true);
                        // The packet is set with 500 as its second argument. Message 32 follows
                        // after 200 + 500 + 300 = 1000 ms.
                        clientGPS.setData(protocolGps.packageGpsSMessage(), 500);
                        mHandler.sendEmptyMessageDelayed(32, 200 + 500 + 300);
                    } else if (MainApplication.PROTOCOL_PLANE == 3) {
                        cancelPopFun();
                        cancelGpsFollow(false);
                        protocolGps_H.setRth();
                        clientGPS.setRockerData(protocolGps_H.packagingRocker());
                        mHandler.postDelayed(holdRunnable, 1000);
                    } else if (MainApplication.PROTOCOL_PLANE == 4) {
                        cancelGpsFollow(false);
                        protocolGps_WS.rth(true);
                        mHandler.postDelayed(holdRunnable, 1000);
                    } else if (MainApplication.PROTOCOL_PLANE == 6) {
                        protocolGps_D.setGpsRTH();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        // 500 + 2 = 502 ms after the return-home packet is set.
                        mHandler.sendEmptyMessageDelayed(32, 500 + 2);
                    } else if (MainApplication.PROTOCOL_PLANE == 7) {//返航
                        cancelGpsFunc(false);
                        cancelGpsFollow(false);
                        protocolGps_F.setGpsRth();
                        clientGPS.setStill(true);
                        clientGPS.setData(protocolGps_F.packageGpsSMessage(), 500);
                        mHandler.sendEmptyMessageDelayed(32, 200 + 500 + 300);
                    }
                } else {
                    if (MainApplication.PROTOCOL_PLANE == 1) {//悬停
                        setGpsHold();
                    } else if (MainApplication.PROTOCOL_PLANE == 3) {
                    } else if (MainApplication.PROTOCOL_PLANE == 4) {
                        protocolGps_WS.rth(true);
                        mHandler.postDelayed(holdRunnable, 1000);
                    }
                }
                break;
            case R.id.gps_follow:
                // GPS follow is refused while palm, hand or face detection is active.
                if (followPalm || mDetectionHand || mDetectionFace) {
                    ToastUtils.show(R.string.dete_mode);
                    break;
                }
                // A hold is requested before follow is toggled, and the follow command goes out
                // 1000 ms later through holdRunnable.
                isGpsFollowBtn = true;
                setGpsHold();
                isGpsFollow = !isGpsFollow;
                if (isGpsFollow) {
                    gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);
                    con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
                    protocolGps_WS.setFollowSend(true);
                    protocolGps_H.startFollowFly();
                    mHandler.postDelayed(holdRunnable, 1000);
                    hideFlyMode();
                } else {
                    gps_follow.setImageResource(R.drawable.btn_follow_gps1);
                    con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
                    protocolGps_WS.setFollowSend(true);
                    protocolGps_H.cancelGpsFuncHuiYuan(true);
                    mHandler.postDelayed(holdRunnable, 1000);
                }
                break;
            case R.id.gps_views:
                toGpsView();
                break;
            case R.id.btn_delet_gps:  //删除
                // Entering delete mode cancels other GPS functions first, while leaving it does
                // not.
                if (!mMapView.isDeletPoint) {
                    cancelGpsFunc(true);
                }
                mMapView.isDeletPoint = !mMapView.isDeletPoint;
                break;
            case R.id.btn_deleteall_gps:
                mMapView.deleteAllPoint();
                // Map points are cleared locally, and then a delete-all is sent through
                // protocolGps_D whatever PROTOCOL_PLANE is.
                protocolGps_D.setGpsDelAllWaypoint();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.btn_draw_gps: //画点
                toDrawPoint();
                break;
            case R.id.btn_edit_gps: //编辑
                toDrawPoints();
                break;
            case R.id.btn_uploadmission_gps: //上传
                if (mMapView.isGpsSelf) {
                    sendSelf();
                } else {
                    sendPoints();
                }
                break;
            case R.id.btn_sendmission_gps: //发送
                // Nothing is sent unless a line, points or self mode is active on the map. The
                // early return skips the rest of the handler.
                if (!mMapView.isDrawLine && !mMapView.isGpsSelf && !mMapView.isDrawPoint) {
                    return;
                }
                if (MainApplication.PROTOCOL_PLANE == 1) {
                    cancelGpsFollow(false);
                    protocolGps.startFly();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                } else if (MainApplication.PROTOCOL_PLANE == 3) {
                    protocolGps_H.startPointFly();
                    mHandler.postDelayed(holdRunnable, 1000);
                } else if (MainApplication.PROTOCOL_PLANE == 6) {
                    // isGpsSend starts false, so the first press sends pause and later presses
                    // alternate between go and pause.
                    if (isGpsSend) {
                        isGpsSend = false;
                        protocolGps_D.setGpsGo();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    } else {
                        isGpsSend = true;
                        protocolGps_D.setGpsPause();
                        clientGPS.setData(protocolGps_D.getCData());
                        clientGPS.setStill(true);
                        mHandler.sendEmptyMessageDelayed(32, 500);
                    }
                } else if (MainApplication.PROTOCOL_PLANE == 7) {
                    cancelGpsFollow(false);
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
                break;
            case R.id.btn_navigeta_gps: //导航
                baiduFollowMode = !baiduFollowMode;
                if (baiduFollowMode) {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps_pre);
                    mMapView.setMyLocationConfiguration(true);
                } else {
                    btn_navigeta_gps.setImageResource(R.drawable.btn_navigate_gps);
                    mMapView.setMyLocationConfiguration(false);
                }
                break;
            case R.id.btn_location_gps:  //定位
                // Moves the map back to the current location.
                mMapView.animateMapStatus(true);
                break;
            case R.id.text_altitude_h:
                // These three readouts act as protocol-6 commands and do nothing for other
                // protocols.
                if (MainApplication.PROTOCOL_PLANE != 6)
                    return;
                protocolGps_D.setGpsDelAllWaypoint();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.text_distance:
                if (MainApplication.PROTOCOL_PLANE != 6)
                    return;
                protocolGps_D.recoverSetting();
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                Dbug.i("慧源", "" + BufChangeHex.toHex(protocolGps_H.packageGpsSMessage()));
                break;
            case R.id.text_velocity_v:
                if (MainApplication.PROTOCOL_PLANE != 6)
                    return;
                GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
                // Degrees are scaled by 1e7 and truncated toward zero, so 22.5431234 becomes
                // 225431234. Any longitude within ±180 fits an int, because 180e7 = 1.8e9 <
                // 2147483647. setGpsHome takes longitude first.
                int lat = (int) (currentWGS84.getLatitude() * 1e7);
                int lon = (int) (currentWGS84.getLongitude() * 1e7);
                protocolGps_D.setGpsHome(lon, lat);
                clientGPS.setData(protocolGps_D.getCData());
                clientGPS.setStill(true);
                mHandler.sendEmptyMessageDelayed(32, 300);
                break;
            case R.id.text_gps_mode:
                // The GPS mode dialog is not offered for protocol 6.
                if (MainApplication.PROTOCOL_PLANE == 6)
                    return;
                showGpsMDialog();
                break;
            case R.id.gps_setting:
                showFuncDialog();
                break;
            case R.id.waypoint_heigt:
                // choosekButton tells the shared edit dialog which field is edited: 1 for height,
                // 2 for speed, 0 for time.
                choosekButton = 1;
                isTime = false;
                showEditDialog();
                break;
            case R.id.waypoint_speed:
                choosekButton = 2;
                // The speed button leaves isTime as the last height or time press set it.
                showEditDialog();
                break;
            case R.id.waypoint_time:
                choosekButton = 0;
                isTime = true;
                showEditDialog();
                break;
            case R.id.dl_offline:
                Intent intent = new Intent(this, OfflineActivity.class);
                startActivity(intent);
                break;
            case R.id.ptz:  //云台控制
                if (isVr) {
                    ToastUtils.show(R.string.VRMode);
                    return;
                }
                if (followPalm || mDetectionHand || mDetectionFace) {
                    ToastUtils.show(R.string.dete_mode);
                    break;
                }
                showPtz();
                break;
            case R.id.body_follow: //人体识别跟随
                startBodyFollow();
                break;
            case R.id.face_follow: //人脸识别跟随
                startFaceFollow();
                break;
            case R.id.test_p0:
            case R.id.test_p1:
            case R.id.test_p2:
                // The three test buttons share one dialog, which receives the pressed view to tell
                // them apart.
                getEditDialog(view);
                break;
            case R.id.con_layout_warn:
                con_layout_warn.setVisibility(View.GONE);
                break;
        }
    }


}
