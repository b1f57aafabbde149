package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import com.Util.GpsUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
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
import com.dorrofen.dialog.RenderDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RxMapView;

/**
 * Control screen for a GPS drone: it swaps the map and the video between a large and a small area,
 * and sends flight commands in the wire format picked by MainApplication.PROTOCOL_PLANE.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
	public IjkVideoView mStreamView1;

	public MainApplication mApplication;

	public IjkVideoView mStreamViewVr;
	RxMapView mMapView;
	@Bind(R.id.map_big) RelativeLayout map_big;
	@Bind(R.id.con_follow_gps) ImageView con_follow_gps;
	@Bind(R.id.gps_follow) ImageView gps_follow;
	@Bind(R.id.con_follow_gps_menu) LinearLayout follow_gps;
	@Bind(R.id.con_music_select) ImageView con_music_select;
	@Bind(R.id.hd_ac) RelativeLayout hd_ac;
	@Bind(R.id.relativelayout_small) RelativeLayout relativelayout_small;
	@Bind(R.id.layout_video_small) LinearLayout video_layout_small;
	@Bind(R.id.video_layout) LinearLayout video_layout;
	@Bind(R.id.send_gps_point) LinearLayout send_gps_point;
	@Bind(R.id.btn_uploadmission_gps) ImageView btn_uploadmission_gps;
	@Bind(R.id.gps_views) Button gps_views;

	private boolean onLineHisiDV;
	private boolean drawline;

	//协议
	private ProtocolOfGPS protocolGps;
	private ProtocolOfGPSF protocolGps_F;
	private ProtocolOfGPSH protocolGps_H;
	private ProtocolOfGPSWS protocolGps_WS;
	private ProtocolOfGPSD protocolGps_D;
	private boolean isRecordPrepared;
	private int filterNumber, splitNumber;
	private UDPClientGPS clientGPS;
	double latH, lonH;

	//跟随面部

	private boolean mDetectionHand;
	private boolean mDetectionFace;

	private GpsCaliDialog gpsFollowDialog;

	private final Handler mHandler;

	Runnable holdRunnable;
	private boolean isVr;
	private boolean followPalm;

	//旋转
	private boolean isRotate;

	private boolean isFilter;
	private boolean isMVMode;

	private boolean isDraw;
	private boolean isMapBig;
	private boolean isGpsFollow;
	private boolean isGpsFollowBtn;
	private boolean isGpsDialogFollow;
	private boolean isGpsSelf_HuiYuan;
	private boolean isOnSelf;
	private int gpsFuncNUm;

	/**
	 * Toggles the orbit ("self") flight. isOnSelf flips before any command is sent. A
	 * PROTOCOL_PLANE value other than 1, 3, 4, 6 or 7 flips the flag and sends nothing. Returns at
	 * once while there is no UDP client.
	 */
	private void sendSelf() {
		if(clientGPS==null){
			return;
		}
		if (isOnSelf) {
			isOnSelf = false;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				setGpsHold();
			} else if (MainApplication.PROTOCOL_PLANE == 3) {
				//取消自主飞行
				protocolGps_H.cancelGpsFuncHuiYuan(true);
				// Removing before posting keeps a single pending holdRunnable and a single message
				// 32, however often the toggle is pressed.
				mHandler.removeCallbacks(holdRunnable);
				mHandler.postDelayed(holdRunnable, 1000);
				mHandler.removeMessages(32);
				mHandler.sendEmptyMessageDelayed(32, 500);
			} else if (MainApplication.PROTOCOL_PLANE == 4) {
				ToastUtils.show(R.string.gps_surround_stop);
				protocolGps_WS.setSelfWS(4);
				protocolGps_WS.setWaypointSend(true);
			} else if (MainApplication.PROTOCOL_PLANE == 6) {
				clientGPS.setRockerData(protocolGps_D.pakageRockerData());
			} else if (MainApplication.PROTOCOL_PLANE == 7) {
				//定点飞--取消自主飞行
				setGpsHold();
			}
		} else {
			isOnSelf = true;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					protocolGps.sendSelf(mMapView.selfWaypoint.selfHeight, mMapView.selfWaypoint.selfR,
							mMapView.selfWaypoint.selfSpeed, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				} else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					// With no orbit waypoint on the map, the current position becomes the centre,
					// with fixed values of 10, 10 and 1.
					protocolGps.sendSelf((byte) 10, (byte) 10, (byte) 1, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			} else if (MainApplication.PROTOCOL_PLANE == 3) {
				isGpsSelf_HuiYuan = true;
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					// This format carries height, radius and speed in tenths, so each value is
					// multiplied by 10 before sending.
					protocolGps_H.sendSelf(mMapView.selfWaypoint.selfHeight * 10, mMapView.selfWaypoint.selfR * 10,
							(byte) (mMapView.selfWaypoint.selfSpeed * 10), 0, flyLatMuBiao, flyLngMuBiao);
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 1000);
				} else {
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					// The same defaults as the other formats (10, 5, 1), already given in tenths.
					protocolGps_H.sendSelf(100, 50, (byte) 10, 0, flyLatMuBiao, flyLngMuBiao);
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
				}
			}else if (MainApplication.PROTOCOL_PLANE == 4) {
				// Here isOnSelf is already true before the dialog answers. Only the submit button
				// sends the orbit.
				EditDialog dialog = new EditDialog(this);
				dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
					@Override public void onYesClick(String turns) {
						// A blank entry uses the value 4.
						int midu = Integer.parseInt(turns == null || turns.isEmpty() ? "4" : turns);
						protocolGps_WS.setSelfWS(midu);
						protocolGps_WS.setWaypointSend(true);
						isOnSelf=true;
						Dbug.i("123456","onYesClick"+midu);
					}

					@Override public void onNoClick() {

					}
				});
				dialog.setTitle(getString(R.string.gps_surround));
				dialog.show();
			} else if (MainApplication.PROTOCOL_PLANE == 6) {
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					protocolGps_D.setGpsCircular(mMapView.selfWaypoint.selfHeight,
							mMapView.selfWaypoint.selfR, mMapView.selfWaypoint.selfSpeed,
							flyLatMuBiao, flyLngMuBiao);
					clientGPS.setRockerData(protocolGps_D.getCData());
				} else {
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					// Default orbit around the current position when no waypoint is set.
					protocolGps_D.setGpsCircular(10, 5, 2,
							flyLatMuBiao, flyLngMuBiao);
					clientGPS.setRockerData(protocolGps_D.getCData());
				}
			} else if (MainApplication.PROTOCOL_PLANE == 7) {
				if (mMapView.selfWaypoint != null) {
					GpsUtil.LocateInfo selfWGS84 = mMapView.getSelfWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (selfWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (selfWGS84.getLongitude() * 10000000);
					protocolGps_F.sendSelf(mMapView.selfWaypoint.selfHeight, mMapView.selfWaypoint.selfR,
							mMapView.selfWaypoint.selfSpeed, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				} else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
					//目标经纬度*10^7(上限是180*10^7,下限-180*10^7)
					int flyLatMuBiao = (int) (currentWGS84.getLatitude() * 10000000);
					int flyLngMuBiao = (int) (currentWGS84.getLongitude() * 10000000);
					protocolGps_F.sendSelf((byte) 10, (byte) 10, (byte) 1, flyLatMuBiao, flyLngMuBiao);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			}
		}
	}
	/**
	 * Swaps the map and the video between the large area and the small one. isMapBig true means
	 * the map is in hd_ac and the video is in the small layout.
	 */
	private void toGpsView() {
		isMapBig = !isMapBig;
		if (isMapBig) { // 小图  映射模式
			mMapView.animateMapStatus(false);

			send_gps_point.setVisibility(View.VISIBLE);
			btn_uploadmission_gps.setVisibility(View.GONE);
			mStreamView1.setAspectRatio(3);
			isVr = false;
			isMVMode = false;
			cancelMusicFunc();

			mStreamViewVr.setVisibility(View.VISIBLE);
			mStreamViewVr.getRenderView().getView().setVisibility(View.VISIBLE);
			mStreamViewVr.setAspectRatio(0);
			mStreamViewVr.invalidate();
			mStreamView1.setVisibility(View.INVISIBLE);
			if (drawline) {
				drawline(null);
			}

			// The map is paused while it changes parent and resumed after. Each view is removed
			// from its old parent before it is added to the new one, because Android rejects
			// adding a child that still has a parent.
			mMapView.onPause();

			relativelayout_small.removeView(map_big);
			video_layout.removeView(mStreamViewVr);

			// Index 1 places the map above the first child of hd_ac.
			hd_ac.addView(map_big, 1);
			video_layout_small.addView(mStreamViewVr);

			mMapView.onResume();

			mStreamViewVr.setVisibility(View.VISIBLE);
			mStreamViewVr.invalidate();
			if (!onLineHisiDV) {
				gps_views.setBackgroundResource(R.mipmap.background_black);
			} else {
				gps_views.setBackground(null);
			}
		} else {//大图  飞行模式
			// Going back to the video view cancels any GPS function and clears the waypoints drawn
			// on the map.
			cancelGpsFunc(false);
			mMapView.deleteAllPoint();
			isDraw = false;

			send_gps_point.setVisibility(View.GONE);
			mMapView.onPause();
			video_layout_small.removeView(mStreamViewVr);
			hd_ac.removeView(map_big);

			relativelayout_small.addView(map_big);
			video_layout.addView(mStreamViewVr);
			mMapView.onResume();
			mStreamViewVr.setVisibility(View.GONE);
			mStreamViewVr.getRenderView().getView().setVisibility(View.GONE);
			mStreamView1.setVisibility(View.VISIBLE);
			mStreamView1.setAspectRatio(3);

			mStreamView1.invalidate();
			// The GL surface is resized to the view's present size, since the view has just become
			// visible again.
			mStreamView1.setGLSize(mStreamView1.getWidth(), mStreamView1.getHeight());

			gps_views.setBackground(null);

			// Functions 4, 6, 7 and 8 are cleared on leaving the map view. Other values of
			// gpsFuncNUm are kept.
			if (gpsFuncNUm == 4 || gpsFuncNUm == 6 || gpsFuncNUm == 7 || gpsFuncNUm == 8) {
				gpsFuncNUm = -1;
			}
			if (isRotate) {
				setRotate();
			}
		}
	}

	/**
	 * Toggles MV (music) mode. It is refused for 1920 streams and while a detection, line, VR,
	 * draw, map or recording mode is active. Only the first four of these show a toast.
	 */
	private void toMusic() {
		if (MainApplication.STREAM_SIZE == 1920) {
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if (followPalm || mDetectionHand || mDetectionFace) {
			ToastUtils.show(R.string.dete_mode);
			return;
		} else if (drawline) {
			ToastUtils.show(R.string.lineMode);
			return;
		} else if (isVr) {
			ToastUtils.show(R.string.VRMode);
			return;
		} else if (isDraw) {
			return;
		} else if (isMapBig) {
			return;
		} else if(isRecordPrepared){
			return;
		}
		isMVMode = !isMVMode;
		if (isMVMode) {
			con_music_select.setVisibility(View.VISIBLE);
			visibleMusic(true);
		} else {
			cancelMusicFunc();
		}
	}

	private void showFilterDialog() {
		if (!MainApplication.hasReadPixel) {
			ToastUtils.show(R.string.recordtip);
			return;
		}
		// isFilter flips on every open, whatever the dialog later returns.
		isFilter = !isFilter;
		new RenderDialog(this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {
			@Override public void onFilteSuccess(int flag) {
				filterNumber = flag;
				// A non-zero filter turns on MV mode as function 13. Filter 0 clears it only when
				// rotation is off, so an active rotation keeps MV mode.
				if (filterNumber != 0) {
					isMVMode = true;
					gpsFuncNUm=13;
				} else if (!isRotate) {
					isMVMode = false;
					gpsFuncNUm=-1;
				}
				mStreamView1.setFilter(filterNumber);
			}

			@Override public void onSplitSuccess(int flag) {
				splitNumber = flag;
			}
		}).show();
	}
	/**
	 * The dialog and its listener are built once and reused; the state is reset to -1 on every
	 * show. Flag 0 toggles GPS follow. Flags 1 to 3 cancel GPS functions first, then start face,
	 * body or palm follow.
	 */
	private void showFollowDialog(int type) {
		if(gpsFollowDialog==null) {
			gpsFollowDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
				@Override
				public void on_gps_dialog_listener(int flag, int yuanxin) {
					if (flag == 0) {
						mMapView.animateMapStatus(false);//回到定位 居中

						if (isMapBig) {//小图模式才显示 航点飞行 下发按钮

							send_gps_point.setVisibility(View.VISIBLE);
							btn_uploadmission_gps.setVisibility(View.GONE);
						} else {
							send_gps_point.setVisibility(View.GONE);
						}

						// The icons switch before the detection-mode check, so they change even
						// when follow is refused.
						gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);

						con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);

						if (followPalm || mDetectionHand || mDetectionFace) {
							ToastUtils.show(R.string.dete_mode);
							return;
						}
						isGpsDialogFollow = !isGpsDialogFollow;
						if (isGpsDialogFollow) {
							isGpsFollowBtn = true;
							isGpsFollow = true;
							if (MainApplication.PROTOCOL_PLANE == 3) {//跟随
								//先获取自身位置 然后再发送跟随指令
								GpsUtil.LocateInfo currentWGS84 = mMapView.getCurrentWGS84();
								latH = currentWGS84.getLatitude();
								lonH = currentWGS84.getLongitude();
								// The follow command carries the phone's current position, in
								// degrees times 10^7. Take-off follows 300 ms later, then
								// holdRunnable 1200 ms after that, 1500 ms from the press.
								protocolGps_H.sendFollow((int) (latH * 10000000), (int) (lonH * 10000000));
								clientGPS.setData(protocolGps_H.packagingFollow());
								mHandler.postDelayed(new Runnable() {
									@Override public void run() {
										//1.准备起飞
										protocolGps_H.startFollowFly();

										mHandler.postDelayed(holdRunnable, 1200);
									}
								}, 300);

							} else if (MainApplication.PROTOCOL_PLANE == 4) {
								int flyLatMuBiao = (int) (mMapView.getCurrentWGS84().getLatitude() * 10000000);
								int flyLngMuBiao = (int) (mMapView.getCurrentWGS84().getLongitude() * 10000000);
								// The accuracy is truncated to whole units, and the heading goes
								// with the position.
								protocolGps_WS.sendFollowWS(flyLatMuBiao, flyLngMuBiao, (int) mMapView.mCurrentAccuracy, mMapView.mCurrentDirection);
								clientGPS.setData(protocolGps_WS.packageFollowMessage());
								protocolGps_WS.setFollowSend(true);
							}
							gps_follow.setImageResource(R.drawable.btn_follow_gps1_pre);

							con_follow_gps.setImageResource(R.drawable.btn_follow_gps_pre);
							hideFlyMode();

						} else {
							cancelGpsFollow(true);
						}
						Dbug.i("HisiGPSManualCtrlActivity", "GpsCaliDialog - isGpsDialogFollow = " + isGpsDialogFollow + " ,isGpsFollow = " + isGpsFollow + " " + flag);
					} else if (flag == 1) {
						cancelGpsFunc(true);
						startFaceFollow();
					} else if (flag == 2) {
						cancelGpsFunc(true);
						startBodyFollow();
					} else if (flag == 3) {
						cancelGpsFunc(true);
						startPalmFollow();
					}
				}
			}, -1);
		}
			gpsFollowDialog.setState(-1);
		gpsFollowDialog.show(type, mApplication.getString(R.string.follow_gps), mApplication.getString(R.string.follow_face), mApplication.getString(R.string.follow_body), mApplication.getString(R.string.follow_palm));
	}
}
