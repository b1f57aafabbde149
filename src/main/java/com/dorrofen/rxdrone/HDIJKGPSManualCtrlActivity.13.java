package com.dorrofen.rxdrone;

import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions,
	VideoManager.Callback
{
	private boolean online;

	private ProtocolOfGPS protocolGps;

	private ProtocolOfGPSF protocolGps_F;

	private ProtocolOfGPSWS protocolGps_WS;

	private ProtocolOfGPSH protocolGps_H;

	private ProtocolOfGPSD protocolGps_D;

	private Handler workHandler;

	private Handler sendHandler;

	private final Handler mHandler;

	private Runnable rcRunnable;

	Runnable holdRunnable;

	public MainApplication mApplication;

	private VideoCapture mVideoCapture;

	@Bind(R.id.con_follow_gps)
	ImageView con_follow_gps;

	@Bind(R.id.gps_follow)
	ImageView gps_follow;

	private int dete_model;

	private int dataHeight;

	private int gpsPlaneAngle;

	private boolean mDetectionHand;

	private boolean mDetectionFace;

	private int i;

	private boolean isMVMode;

	private boolean isMapBig;

	private boolean isGpsSend;

	private int panoSpeed;

	private boolean isFix;

	private int panoN;

	private boolean isVr, isVga;

	@Bind(R.id.linear_eye)
	LinearLayout linear_eye;

	private boolean isPanorama;// 全景拍照中
	private OpencvStitcher opencvStitcher;

	private int panoPicture;

	private int gpsFuncNUm;

	/**
	 * Every guard returns silently, except a 1080-high stream, which shows a toast because
	 * panorama capture only runs at 720.
	 */
	private void startPanoPhoto() {
		if (!online) return;
		if (AppUtils.isFastDoubleClick(1000)) return;

		if (isFix) return;
		if (isVr) return;
		if (isVga) return;
		if (panoN > 0) return;

		if (dataHeight == 1080) {
			ToastUtils.show(R.string.only_720);
			return;
		}
		if (isPanorama) return;

		// isPanorama is false at this point, so the toggle always starts a capture.
		isPanorama = !isPanorama;
		if (isPanorama) {
			// The cache directory is emptied before a new capture starts, so files from an earlier
			// panorama are not mixed into this one.
			FileUtil.deleteDir(new File(PathUtil.CACHE_PATH));
			initVideoC();
			mVideoCapture.setPano(true);
			// Records the heading at the moment capture starts.
			gpsPlaneAngleOld = gpsPlaneAngle;
			// Message 35 is removed before it is sent, so only one is ever queued.
			mHandler.removeMessages(35);
			mHandler.sendEmptyMessage(35);
			ToastUtils.show(R.string.pano_tip);
			showDownload(panoPicture);
			// 15 marks panorama as the running GPS function; stopping resets it only if no other
			// function has replaced it.
			gpsFuncNUm = 15;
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
	}

	/**
	 * Same guards as startPanoPhoto, but asks the user for a rotation speed before starting.
	 */
	private void startPanoDialog() {
		if (!online) return;
		if (AppUtils.isFastDoubleClick(1000)) return;

		if (isFix) return;
		if (isVr) return;
		if (isVga) return;
		if (panoN > 0) return;

		if (dataHeight == 1080) {
			ToastUtils.show(R.string.only_720);
			return;
		}
		if (isPanorama) return;

		EditDialog dialog = new EditDialog(this);
		dialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
			@Override
			public void onNoClick() {
				isPanorama = false;
			}

			@Override
			public void onYesClick(String str) {
				// Removing the callback before posting it keeps a single rcRunnable queued.
				sendHandler.removeCallbacks(rcRunnable);
				sendHandler.post(rcRunnable);
				isPanorama = true;
				if (isPanorama) {
					initVideoC();
					mVideoCapture.setPano(true);
					// Empty input falls back to the dialog default of 25. Text that is not a
					// number makes parseInt throw NumberFormatException.
					if (str.isEmpty()) str = "25";
					// Adds an offset of 150 to the entered value: 0 to 50 becomes 150 to 200, and
					// the default 25 becomes 175.
					panoSpeed = Integer.parseInt(str) + 150;
					gpsPlaneAngleOld = gpsPlaneAngle;
					mHandler.removeMessages(35);
					mHandler.sendEmptyMessage(35);
					ToastUtils.show("无人机沿水平方向自动转向，请不要操控无人机");
					showDownload(panoPicture);
					gpsFuncNUm = 15;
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
				Dbug.i("ggppptime", "onYesClick" + str + " , " + panoSpeed);
			}
		});
		dialog.setTitle("全景拍照");
		dialog.setMessage("选择速度范围 0 - 50");
		dialog.setDefaultNum("25");
		dialog.setRange(0, 50);
		dialog.show();
	}

	private UDPClientGPS clientGPS;

	private boolean isOnPoint;

	/**
	 * Follow modes are blocked while the map is enlarged, in MV mode, or while linear_eye is
	 * shown. Palm follow is switched through setPalmFollow before body or face follow is set.
	 */
	private void startBodyFollow() {
		if (isMapBig) return;
		if (isMVMode || linear_eye.getVisibility() == View.VISIBLE) return;

		if (mDetectionHand) {
			setPalmFollow(null);
		}

		gps_follow.setImageResource(R.drawable.btn_follow_gps1);
		con_follow_gps.setImageResource(R.drawable.btn_follow_gps);

		// Detection of the same model (2) goes to setMode; another model goes to chooseMode. With
		// no detection running, the model is set before setMode.
		if (mDetectionFace) {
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
		if (isMapBig) return;
		if (isMVMode || linear_eye.getVisibility() == View.VISIBLE) return;

		if (mDetectionHand) {
			setPalmFollow(null);
		}

		if (mDetectionFace) {
			// Face follow uses model 1.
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
		if (isMapBig) return;
		if (isMVMode || linear_eye.getVisibility() == View.VISIBLE) return;

		if (mDetectionFace) {
			setMode(null);
		} else {
			setPalmFollow(null);
		}
	}

	/**************************************** 地图相关的 start ****************************************/

	@Bind(R.id.gps_drawline_touch)
	View gps_drawline_touch;

	private int gpsPlaneAngleOld;

	RxMapView mMapView;

	private void toDrawPoint() {
		// Point and line drawing exclude each other. Any running GPS function is cancelled only
		// when drawing is being switched on.
		if (!mMapView.isDrawPoint) {
			cancelGpsFunc(true);
		}

		if (mMapView.isDrawLine) {
			mMapView.isDrawLine = false;
		}

		mMapView.isDrawPoint = !mMapView.isDrawPoint;
	}

	@Bind(R.id.btn_uploadmission_gps)
	ImageView btn_uploadmission_gps;

	private void toDrawPoints() {
		if (!mMapView.isDrawLine) {
			cancelGpsFunc(true);
		}

		if (mMapView.isDrawPoint) {
			mMapView.isDrawPoint = false;
		}

		mMapView.isDrawLine = !mMapView.isDrawLine;
		// Map gestures are disabled so that finger strokes reach gps_drawline_touch instead of
		// panning the map.
		if (mMapView.isDrawLine) {
			mMapView.setScrollGesturesEnabled(false);
			mMapView.setAllGesturesEnabled(false);
			mMapView.resetProjection();
			gps_drawline_touch.setVisibility(View.VISIBLE);

			workHandler.sendEmptyMessageDelayed(34, 5);
		} else {
			mMapView.setScrollGesturesEnabled(true);
			mMapView.setAllGesturesEnabled(true);
			// Drops a pending message 34 so it cannot run after line drawing has ended.
			workHandler.removeMessages(34);
			gps_drawline_touch.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts as a toggle. The first call uploads the drawn waypoints and sets isOnPoint; the next
	 * call stops the mission in the way each protocol requires.
	 */
	private void sendPoints() {
		if (isOnPoint) {
			isOnPoint = false;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				setGpsHold();
			} else if (MainApplication.PROTOCOL_PLANE == 3) {

				protocolGps_H.cancelGpsFuncHuiYuan(true);
				mHandler.removeCallbacks(holdRunnable);
				// Any earlier holdRunnable is removed, and a new one runs 1200 ms after the cancel
				// is sent.
				mHandler.postDelayed(holdRunnable, 1200);
			} else if (MainApplication.PROTOCOL_PLANE == 4) {

				if (!mMapView.wayPointList.isEmpty()) {
					protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
					for (int i = 0; i < mMapView.wayPointList.size(); i++) {
						WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
						GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
						// Degrees are scaled to integer units of 1e-7 degree, for example
						// 22.5431234 becomes 225431234. The cast truncates toward zero, and ±180
						// degrees (±1.8e9) still fits in an int.
						int lat = (int) (locateInfo.getLatitude() * 1e7);
						int lon = (int) (locateInfo.getLongitude() * 1e7);
						protocolGps_WS.setWaypointWS(lat, lon, i);
					}
				} else {
					// no drawn points: send the current position as the only waypoint
					protocolGps_WS.setWaypointLenWS(1);
					GpsUtil.LocateInfo locateInfo = mMapView.getCurrentWGS84();
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps_WS.setWaypointWS(lat, lon, 0);
				}
				protocolGps_WS.setWaypointSend(true);
			} else if (MainApplication.PROTOCOL_PLANE == 6) {

				protocolGps_D.setGpsPause();
				clientGPS.setData(protocolGps_D.getCData());
				clientGPS.setStill(true);
				mHandler.sendEmptyMessageDelayed(32, 300);
			} else if (MainApplication.PROTOCOL_PLANE == 7) {
				setGpsHold();
			}
		} else {
			// Starting a mission requires at least one drawn point. Without one, only a toast is
			// shown.
			if (mMapView.wayPointList.isEmpty()) {
				ToastUtils.show(mApplication.getString(R.string.gps_draw_tip));
				return;
			}
			isOnPoint = true;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				protocolGps.setWaypointLen(mMapView.wayPointList.size());
				for (int i = 0; i < mMapView.wayPointList.size(); i++) {
					WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
					// Map points are converted to WGS84 before they are sent to the aircraft.
					GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps.setWaypoint(lat, lon, waypointInfo.getStandHeight(), waypointInfo.getStandTime(), i);
				}
				clientGPS.setStill(true);
				clientGPS.setData(protocolGps.packageGpsLMessage());
				mHandler.sendEmptyMessageDelayed(32, 300);
			} else if (MainApplication.PROTOCOL_PLANE == 3) {
				// Protocol 3 sends only the first point. Height and speed are multiplied by 10, so
				// 5 becomes 50.
				WaypointInfo waypointInfo = mMapView.wayPointList.get(0);
				GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
				int lat = (int) (locateInfo.getLatitude() * 1e7);
				int lon = (int) (locateInfo.getLongitude() * 1e7);
				protocolGps_H.setWaypoint(lat, lon, waypointInfo.getStandHeight() * 10, waypointInfo.getStandTime(),
					waypointInfo.selfSpeed * 10, 0);
				clientGPS.setStill(true);
				clientGPS.setData(protocolGps_H.packageGpsLMessage());
				mHandler.sendEmptyMessageDelayed(32, 200);
			} else if (MainApplication.PROTOCOL_PLANE == 4) {
				protocolGps_WS.setWaypointLenWS(mMapView.wayPointList.size());
				for (int i = 0; i < mMapView.wayPointList.size(); i++) {
					WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
					GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps_WS.setWaypointWS(lat, lon, i);
				}
				protocolGps_WS.setWaypointSend(true);
			} else if (MainApplication.PROTOCOL_PLANE == 6) {

				isGpsSend = true;
				btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
				// Protocol 6 sends the first point along with the total point count, and restarts
				// numbering at 0.
				protocolGps_D.waypointNum = 0;
				WaypointInfo waypointInfo = mMapView.wayPointList.get(0);
				GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
				int lat = (int) (locateInfo.getLatitude() * 1e7);
				int lon = (int) (locateInfo.getLongitude() * 1e7);
				protocolGps_D
					.setWaypoint(lat, lon, waypointInfo.getStandHeight(), waypointInfo.getStandTime(),
						waypointInfo.selfSpeed, 0, mMapView.wayPointList.size());
				clientGPS.setData(protocolGps_D.getCData());
				clientGPS.setStill(true);
				mHandler.sendEmptyMessageDelayed(32, 200);
			} else if (MainApplication.PROTOCOL_PLANE == 7) {

				protocolGps_F.setWaypointLen(mMapView.wayPointList.size());
				for (int i = 0; i < mMapView.wayPointList.size(); i++) {
					WaypointInfo waypointInfo = mMapView.wayPointList.get(i);
					GpsUtil.LocateInfo locateInfo = mMapView.getWGS84(waypointInfo.latitude, waypointInfo.longitude);
					int lat = (int) (locateInfo.getLatitude() * 1e7);
					int lon = (int) (locateInfo.getLongitude() * 1e7);
					protocolGps_F.setWaypoint(lat, lon, waypointInfo.getStandHeight(), waypointInfo.getStandTime(), i);
				}
				clientGPS.setStill(true);
				clientGPS.setData(protocolGps_F.packageGpsLMessage());
				mHandler.sendEmptyMessageDelayed(32, 300);
			}
		}
	}

	private void toSelf() {
		// Works only while the map is enlarged. It clears the drawn points and follow mode, and
		// turns off both drawing modes.
		if (!isMapBig) return;

		mMapView.deleteAllPoint();
		cancelGpsFollow(true);
		if (!mMapView.isGpsSelf) {
			cancelGpsFunc(true);
		}

		mMapView.isGpsSelf = true;
		if (mMapView.isGpsSelf) {
			mMapView.isDeletPoint = false;
		} else {
			mMapView.clear();

			setGpsHold();
		}
		mMapView.isDrawPoint = false;
		mMapView.isDrawLine = false;

	}

	/**************************************** 地图相关的 end ****************************************/
}
