package com.dorrofen.rxdrone;

import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSF;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.MasterHelpDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.RectView;

/**
 * Manual flight screen. mApplication.PROTOCOL_PLANE picks which GPS protocol object (1, 3, 4, 6 or
 * 7) gets the commands, while protocol1 is updated whatever that value is.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity
		implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
	private ProtocolOfGPS protocolGps;
	private ProtocolOfGPSF protocolGps_F;
	private ProtocolOfGPSH protocolGps_H;
	private ProtocolOfGPSWS protocolGps_WS;
	private ProtocolOfGPSD protocolGps_D;

	private Protocol1 protocol1;
	private boolean isManual;
	private Handler workHandler, sendHandler;
	private Runnable rcRunnable;
	@Bind(R.id.con_drawline)
	ImageView con_drawline;
	@Bind(R.id.con_rockercon) ImageView con_rockercon;
	@Bind(R.id.con_takeoff)
	ImageView con_takeoff;
	@Bind(R.id.con_land)
	ImageView con_land;
	@Bind(R.id.con_menu)
	ImageView con_menu;

	public MainApplication mApplication;

	private boolean rightmode;

	@Bind(R.id.manualView)
	ManualView manualView;
	@Bind(R.id.motionView)
	MotionView motionView;

	private boolean onLineHisiDV;

	@Bind(R.id.con_follow_gps)
	ImageView con_follow_gps;
	@Bind(R.id.con_ll_trim)
	RelativeLayout ll_trim;
	@Bind(R.id.trim_3)
	MicroTrimView trim3;
	@Bind(R.id.trim_4)
	MicroTrimView trim4;
	@Bind(R.id.face_follow)
	ImageView face_followgps;
	@Bind(R.id.body_follow)
	ImageView body_followgps;
	private RectView mRectView;
	private boolean mDetectionHand = false;
	private boolean mDetectionFace = false;
	private String colorG;
	private final Handler mHandler;
	private boolean isVr = false;
	private boolean palmVideo;
	private boolean followPalm;
	private boolean menuShow;
	boolean canLand = false;
	private boolean flyMode = false;
	private boolean isFix = false;
	private boolean drawline;
	private boolean isRoker;
	private boolean isShowPtz = false;
	private int dete_model = 0;
	private boolean arm;
	private GpsCaliDialog gpsCaliDialog;
	public IjkVideoView mStreamView1;
	private int gpsFuncNUm;
	private UDPClientGPS clientGPS;

	Runnable holdRunnable;

	private void conLandView() {
		con_takeoff.setVisibility(View.VISIBLE);
		con_land.setVisibility(View.GONE);
	}

	void land(View view) {
		// Landing needs both a live link and an armed state; an unarmed press returns without any
		// toast.
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		if(!arm){
			return;
		}
		// The slider dialog is the only path to landing; nothing is sent until onYesClick.
		SliderDialog dialog = new SliderDialog(HisiGPSManualCtrlActivity.this, new EditDialog.OnclickListener() {

			@Override
			public void onNoClick() {
			}

			@Override
			public void onYesClick(String name) {
				SoundPoolUtil.getInstance(HisiGPSManualCtrlActivity.this).play(3);
				cancelGpsFollow(false);
				cancelGpsFunc(false);
				canLand = false;
                // Only planes 1, 6 and 7 hand a packet to clientGPS and queue message 32 after 500
                // ms. Planes 3 and 4 only set a flag on their protocol object. Any other value
                // leaves only protocol1 changed.
                if(mApplication.PROTOCOL_PLANE==1){
                    protocolGps.setGpsLand();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }else if(mApplication.PROTOCOL_PLANE==3){
					protocolGps_H.setComeLand();
				}else if(mApplication.PROTOCOL_PLANE==4){
					protocolGps_WS.setOneKeyDown(true);
				}else if(mApplication.PROTOCOL_PLANE==6){
                    // Plane 6 calls setData before setStill; planes 1 and 7 call setStill first.
                    // Keep each order as it is unless the client is known not to care.
                    protocolGps_D.setGpsLand();
					clientGPS.setData(protocolGps_D.getCData());
					clientGPS.setStill(true);
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }else if(mApplication.PROTOCOL_PLANE==7){
                    protocolGps_F.setGpsLand();
                    clientGPS.setStill(true);
                    clientGPS.setData(protocolGps_F.packageGpsSMessage());
                    mHandler.sendEmptyMessageDelayed(32, 500);
                }
				// This is set for every plane, including those with no GPS branch above.
				protocol1.setOneKeyDown(true);
				conLandView();
				// holdRunnable runs 1800 ms after a landing and 1000 ms after a calibration.
				mHandler.postDelayed(holdRunnable, 1800);
			}
		});
		dialog.setTitle(R.string.con_land,R.string.land_msg, R.string.land_detail, R.drawable.btn_landing);
		dialog.show();


	}

	void setMode(View view) {

		// The guards run in this order, so only the first failing condition is shown as a toast.
		if (mApplication.STREAM_SIZE == 1920) {
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if (isFix) {
			ToastUtils.show(R.string.pipNotHbf);
			return;
		}
		if(isVr) {
			ToastUtils.show(R.string.VRMode);
			return;
		}
		if(mApplication.getDeviceSettingInfo().getCameraType() == 2){
			ToastUtils.show(R.string.isrear);
			return;
		}
		if(drawline){
			ToastUtils.show(R.string.huaxian);
		    return;
		}

		// Both are called with a null view, so they must not use their View argument.
		if(followPalm){
			setPalmFollow(null);
		}
		if(palmVideo){
			openPalmVideo(null);
		}

		if (!AppUtils.isFastDoubleClick(1000)) {
			// flyMode flips before the dialog answers. A "no" puts it back to true; a "yes" leaves
			// it false.
			flyMode = (!flyMode) ? true:false;
			colorG = "R";
			if(flyMode){
				con_follow_gps.setImageResource(R.drawable.btn_follow_gps);
				face_followgps.setImageResource(R.drawable.bg_face);
				body_followgps.setImageResource(R.drawable.bg_body);
				mRectView.setVisibility(View.GONE);
				protocol1.setFollow(false);
				mDetectionFace = false;
				mDetectionHand = false;
				followPalm=false;
				palmVideo=false;
				if (mStreamView1.getVideoTextureRenderer() != null) {
					mStreamView1.getVideoTextureRenderer().setReadPixels(false);
				}
				showFlyMode();
				initOpencvMode(2);
				// Only the detection value 9 is cleared, so other GPS function numbers survive a
				// return to fly mode.
				if(gpsFuncNUm == 9){
					gpsFuncNUm = -1;
				}
				// Drops any message 24 still pending from the 1200 ms delay set when detection
				// started.
				mHandler.removeMessages(24);
			}else{
				new MasterHelpDialog(this, new MasterHelpDialog.DeleteDialogListener() {
					@Override
					public void on_delete_dialog_listener(boolean flag) {
						if(flag){
							if(isShowPtz){
								showPtz();
							}
							cancelGpsFollow(true);


							con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
							if (dete_model == 1) {
								face_followgps.setImageResource(R.drawable.bg_face_pre);
							}else  if(dete_model == 2){
								body_followgps.setImageResource(R.drawable.bg_body_pre);
							}
							mRectView.setLines(false);

							hideFlyMode();
							boolean b = isRoker;
							hideMenu();
							menuShow = false;
							mDetectionHand = false;
							palmVideo=false;
							con_menu.setVisibility(View.INVISIBLE);
							initOpencvMode(2);
							startDetectionFace();
							mHandler.sendEmptyMessageDelayed(24, 1200);
							resetRS();
							gpsFuncNUm = 9;



						}else{
							flyMode = true;
						}
					}
				}).show();
			}
		}
	}

	void calibration(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		SoundPoolUtil.getInstance(HisiGPSManualCtrlActivity.this).play(3);
		// If the client is not connected, the sound still plays but no dialog appears.
		if (ClientManager.getClient().isConnected()) {
			// The dialog and its listener are built once and reused. Only the value and state are
			// refreshed on each show.
			if (gpsCaliDialog == null) {
				gpsCaliDialog = new GpsCaliDialog(this,
						new GpsCaliDialog.GpsDialogListener() {
					@Override
					public void on_gps_dialog_listener(int which, int state) {
						// Returns before any calibration flag is set when there is no GPS client.
						if(clientGPS == null) return;
						// which 0 and 1 set the flag on every protocol object but send only the
						// active plane's packet, for planes 1, 6 and 7. which 2 sends only for
						// plane 1, and which 3 touches only protocolGps.
						if(which == 0){
							protocolGps.calibrateAccelerometer();
							protocolGps_F.calibrateAccelerometer();
							protocolGps_H.calibrateLevel();
							protocolGps_WS.calibrateAccelerometer();
							protocolGps_D.calibrateImu();
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}else if(mApplication.PROTOCOL_PLANE==6){
								clientGPS.setData(protocolGps_D.getCData());
								clientGPS.setStill(true);
							}else if(mApplication.PROTOCOL_PLANE==7){
								clientGPS.setData(protocolGps_F.packageGpsSMessage());
							}
						}else if(which == 1){
							protocolGps.calibrateMagnetometer();
							protocolGps_F.calibrateMagnetometer();
							protocolGps_H.calibrateCompass();
							protocolGps_WS.calibrateMagnetometer();
							protocolGps_D.calibrateMag();
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}else if(mApplication.PROTOCOL_PLANE==6){
								clientGPS.setData(protocolGps_D.getCData());
								clientGPS.setStill(true);
							}else if(mApplication.PROTOCOL_PLANE==7){
								clientGPS.setData(protocolGps_F.packageGpsSMessage());
							}
						}else if(which == 2){
							protocolGps.calibrateGyroscope();
							protocolGps_WS.calibration(true);
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}
						}else if(which == 3){
							protocolGps.calibrateDiantiao();
							if(mApplication.PROTOCOL_PLANE==1){
								clientGPS.setData(protocolGps.packageGpsSMessage());
							}
						}
						if(mApplication.PROTOCOL_PLANE==1){
							mHandler.sendEmptyMessageDelayed(32, 500);
						}else if(mApplication.PROTOCOL_PLANE==6){
							mHandler.sendEmptyMessageDelayed(32, 500);
						}else if(mApplication.PROTOCOL_PLANE==7){
							mHandler.sendEmptyMessageDelayed(32, 500);
						}


						mHandler.postDelayed(holdRunnable, 1000);

					}
				},-1);
			}
			// Plane 1 gets 4 and the others get 2. Any other plane keeps whatever value the dialog
			// already had.
			if (mApplication.PROTOCOL_PLANE == 1) {
				gpsCaliDialog.setValue(4);
			} else if(mApplication.PROTOCOL_PLANE == 3){
				gpsCaliDialog.setValue(2);
			} else if(mApplication.PROTOCOL_PLANE == 4){
				gpsCaliDialog.setValue(2);
			}else if(mApplication.PROTOCOL_PLANE == 6){
				gpsCaliDialog.setValue(2);
			}else if(mApplication.PROTOCOL_PLANE == 7){
				gpsCaliDialog.setValue(2);
			}
			gpsCaliDialog.setState(-1);
			gpsCaliDialog.show();
		}
	}

	public void rokerOn() {
		if (onLineHisiDV) {
			mApplication.getDeviceSettingInfo().isExistRearView();
		}
		showFlyMode();
		con_rockercon.setImageResource(R.drawable.btn_rockeron);
	}

	public void rokerOff() {
		trim3.setVisibility(View.INVISIBLE);
		trim4.setVisibility(View.INVISIBLE);
		ll_trim.setVisibility(View.INVISIBLE);
		hideFlyMode();
		con_rockercon.setImageResource(R.drawable.btn_rockeroff);
	}

	@OnClick(R.id.con_drawline)
	void drawline(View view) {
		// Draw-line mode cannot start or stop while hand or face detection is on.
		if (mDetectionHand || mDetectionFace) {
			ToastUtils.show(R.string.dete_mode);
		} else {
			SoundPoolUtil.getInstance(this).play(3);
			drawline = !drawline;
			if (drawline) {

				// Drawing lines forces the joystick on if it was off.
				if(!isRoker){
					isRoker = true;
					rokerOn();
				}
				// Removing before posting keeps at most one pending rcRunnable, so repeated
				// toggles don't stack sends.
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.postDelayed(rcRunnable, 50);
				manualView.setRight(rightmode);
				isManual = true;
				motionView.setVisibility(View.GONE);
				manualView.setRightRudderPoint(new Point(128, 128));
				manualView.setVisibility(View.VISIBLE);
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail_pre);
				manualView.setPosi();

			} else {
				manualView.setDrawLineEnable(drawline);
				con_drawline.setImageResource(R.drawable.bg_trail);
				workHandler.sendEmptyMessage(19);
			}
		}
	}

}
