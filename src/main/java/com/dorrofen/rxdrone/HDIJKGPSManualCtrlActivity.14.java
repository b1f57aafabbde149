package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import com.Util.GpsUtil;
import com.Util.SoundPoolUtil;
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
import com.dorrofen.dialog.RenderDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.VerticalSeekBar;
import com.dorrofen.widget.media.TextureRenderView;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener,IConstant, IActions,VideoManager.Callback{
	private RadioButton rockerButton;
	public IjkVideoView mStreamView;
	public IjkVideoView mStreamView1;
	public MainApplication mApplication;
	private boolean isGpsSelf_HuiYuan;
//UI
	//button
	@Bind(R.id.con_music_select)
	ImageView con_music_select;
	@Bind(R.id.con_file)ImageView con_file;
	@Bind(R.id.btn_uploadmission_gps)
	ImageView btn_uploadmission_gps;
	@Bind(R.id.send_gps_point) LinearLayout send_gps_point;
	@Bind(R.id.gps_views)Button gps_views;
	//layout
	@Bind(R.id.video_layout)LinearLayout video_layout ;
	@Bind(R.id.layout_video_small)LinearLayout video_layout_small;
	@Bind(R.id.hd_ac)RelativeLayout hd_ac;
	@Bind(R.id.relativelayout_small)RelativeLayout relativelayout_small;
	private PopupWindow mPopWindowMusic;
	private PopupWindow mPopWindowFunction;
	@Bind(R.id.map_big)	RelativeLayout map_big;
	private PopupWindow mPopWindowSpeed;
	private PopupWindow mPopWindowPhoto;
	RxMapView mMapView;
	public TextureRenderView glTextureView;
	@Bind(R.id.view_bottom)
	View view_bottom;
	View toolbar_function_b;
	@Bind(R.id.gps_yun_pitch)
	VerticalSeekBar gps_yun_pitch;
	//udp client
	private UDPClientGPS clientGPS;
	//data
	private boolean online,isMapBig,isRecordPrepared,isVr,isFilter;
	private boolean isMVMode,isDraw;
	private int gpsFuncNUm;
	private boolean drawline;
	private boolean followPalm;
	private boolean isOnSelf,isRotate;
	private boolean isShowPop;
	private int i;
	private final Handler mHandler;
	Runnable holdRunnable;
	//GPS
	private ProtocolOfGPS protocolGps;
	private ProtocolOfGPSF protocolGps_F;
	private ProtocolOfGPSH protocolGps_H;
	private ProtocolOfGPSWS protocolGps_WS;
	private ProtocolOfGPSD protocolGps_D;
//取景器
	private int filterNumber;
	private int splitNumber;
	private boolean mDetectionFace,mDetectionHand;
	private void sendSelf() {
		GpsUtil.LocateInfo locateInfo;
		int lat,lon;
		if(clientGPS == null){
			return;
		}
		// isOnSelf toggles between starting and stopping the orbit. Each PROTOCOL_PLANE value has
		// its own stop and start packets, and values other than 1, 3, 4, 6 and 7 only flip the
		// flag.
		if(isOnSelf){
			isOnSelf = false;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				setGpsHold();

			}else  if (MainApplication.PROTOCOL_PLANE == 3) {
				protocolGps_H.cancelGpsFuncHuiYuan(true);
				// Removing before posting keeps at most one pending holdRunnable and one message
				// 32, whatever the number of taps.
				mHandler.removeCallbacks(holdRunnable);
				mHandler.postDelayed(holdRunnable,1000);
				mHandler.removeMessages(32);
				mHandler.sendEmptyMessageDelayed(32, 500);
			}else if (MainApplication.PROTOCOL_PLANE == 4) {
				ToastUtils.show(R.string.gps_surround_stop);
				protocolGps_WS.setSelfWS(4);
				protocolGps_WS.setWaypointSend(true);
			}else if (MainApplication.PROTOCOL_PLANE == 6) {
				clientGPS.setRockerData(protocolGps_D.pakageRockerData());
			}else if (MainApplication.PROTOCOL_PLANE == 7) {
				setGpsHold();
			}
		}else{
			// The flag is set before branching. For protocol 4 this happens before the dialog is
			// answered, so cancelling the dialog still leaves isOnSelf true.
			isOnSelf = true;
			if (MainApplication.PROTOCOL_PLANE == 1) {
				// Without a chosen orbit point, the orbit centres on the current position with
				// fixed height, radius and speed.
				if (mMapView.selfWaypoint != null) {
					 locateInfo = mMapView.getSelfWGS84();
					 // Degrees are scaled by 10,000,000 and truncated to int, e.g. 22.5431234
					 // becomes 225431234. ±180 degrees gives ±1,800,000,000, which still fits in
					 // an int.
					 lat = (int) (locateInfo.getLatitude() * 10000000);
					 lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps.sendSelf(mMapView.selfWaypoint.selfHeight,mMapView.selfWaypoint.selfR,mMapView.selfWaypoint.selfSpeed,
							lat,lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				}else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					//当前位置
					 locateInfo = mMapView.getCurrentWGS84();
					 lat = (int) (locateInfo.getLatitude() *10000000);
					 lon = (int) (locateInfo.getLongitude() *10000000);
					protocolGps.sendSelf((byte)10,(byte)10,(byte)1,
							lat, lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			}else  if (MainApplication.PROTOCOL_PLANE == 3) {
				isGpsSelf_HuiYuan = true;
				if (mMapView.selfWaypoint != null) {
					locateInfo = mMapView.getSelfWGS84();
					lat = (int) (locateInfo.getLatitude() * 10000000);
					lon = (int) (locateInfo.getLongitude() * 10000000);
					// Height and radius are sent in tenths here. The speed is cast to a byte after
					// the ×10 scaling, so any selfSpeed above 12 gives more than 127 and wraps.
					protocolGps_H.sendSelf(mMapView.selfWaypoint.selfHeight*10,mMapView.selfWaypoint.selfR*10,(byte)(mMapView.selfWaypoint.selfSpeed*10),0,lat,lon);
					// Pending message 32 is cleared before the new packet goes out. When no orbit
					// point is set, nothing re-posts it.
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 1000);
				}else {
					//当前位置
					 locateInfo = mMapView.getCurrentWGS84();
					 lat = (int) (locateInfo.getLatitude() *10000000);
					 lon = (int) (locateInfo.getLongitude() *10000000);
					protocolGps_H.sendSelf(100,50,(byte)10,0,lat,lon);
					mHandler.removeMessages(32);
					clientGPS.setSendHeadBuf(true);
					clientGPS.setData(protocolGps_H.packageGpsLMessage());
				}
			}else if (MainApplication.PROTOCOL_PLANE == 4) {
				EditDialog dialog = new EditDialog(this);
				dialog.setOnclickListener(getString(R.string.cancel), getString(R.string.submit), new EditDialog.OnclickListener() {
					@Override public void onYesClick(String editText) {
						// empty input falls back to 4
						int grandWoLoops = Integer.parseInt(editText == null || editText.isEmpty() ? "4" : editText);
						protocolGps_WS.setSelfWS(grandWoLoops);
						protocolGps_WS.setWaypointSend(true);
						isOnSelf = true;
						Dbug.i("123456","onYesClick"+grandWoLoops);
					}
					@Override public void onNoClick() { }
				});
				dialog.setTitle(getString(R.string.gps_surround));
				dialog.show();
			} else if (MainApplication.PROTOCOL_PLANE == 6) {
				if (mMapView.selfWaypoint != null) {
					locateInfo = mMapView.getSelfWGS84();
					lat = (int) (locateInfo.getLatitude() * 10000000);
					lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps_D.setGpsCircular(mMapView.selfWaypoint.selfHeight, mMapView.selfWaypoint.selfR, mMapView.selfWaypoint.selfSpeed, lat, lon);
					clientGPS.setRockerData(protocolGps_D.getCData());
				} else {
					//当前位置
					locateInfo = mMapView.getCurrentWGS84();
					lat = (int) (locateInfo.getLatitude() * 10000000);
					lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps_D.setGpsCircular(10, 5, 2, lat, lon);
					clientGPS.setRockerData(protocolGps_D.getCData());//发送

				}
			}else if (MainApplication.PROTOCOL_PLANE == 7) {
				if (mMapView.selfWaypoint != null) {
					 locateInfo = mMapView.getSelfWGS84();
					 lat = (int) (locateInfo.getLatitude() * 10000000);
					 lon = (int) (locateInfo.getLongitude() * 10000000);
					protocolGps_F.sendSelf(mMapView.selfWaypoint.selfHeight,mMapView.selfWaypoint.selfR,mMapView.selfWaypoint.selfSpeed,
							lat,lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 400);
				}else {
					ToastUtils.show(mApplication.getString(R.string.gps_surround_tip));
					//当前位置
					 locateInfo = mMapView.getCurrentWGS84();
					 lat = (int) (locateInfo.getLatitude() *10000000);
					 lon = (int) (locateInfo.getLongitude() *10000000);
					protocolGps_F.sendSelf((byte)10,(byte)10,(byte)1,
							lat, lon);
					clientGPS.setStill(true);
					clientGPS.setData(protocolGps_F.packageGpsLMessage());
					mHandler.sendEmptyMessageDelayed(32, 500);
				}
			}
		}
	}

	//切换大地图与视频
	private void toGpsView() {
		isMapBig = !isMapBig;
		if (isMapBig) {//显示大地图
			mMapView.animateMapStatus(false);
			send_gps_point.setVisibility(View.VISIBLE);
			btn_uploadmission_gps.setVisibility(View.GONE);
			mStreamView1.setAspectRatio(3);

			isVr = false;
			isMVMode = false;//特效滤镜
			cancelMusicFunc();
			mStreamView.setVisibility(View.VISIBLE);
			mStreamView.getRenderView().getView().setVisibility(View.VISIBLE);
			mStreamView.setAspectRatio(0);
			mStreamView.invalidate();

			glTextureView.setVisibility(View.GONE);
			mStreamView1.setVisibility(View.GONE);
			//drawline是否显示提前飞跑的线
			if (drawline) {//防止重叠
				drawline(null);
			}
			mMapView.onPause();
			// A view can have only one parent, so map_big and mStreamView are each removed from
			// their old layout before being added to the new one. The map is paused across the
			// move and resumed afterwards.
			relativelayout_small.removeView(map_big);
			video_layout.removeView(mStreamView);
			// Index 1 puts the map above the first child of hd_ac rather than on top of every
			// overlay.
			hd_ac.addView(map_big,1);
			video_layout_small.addView(mStreamView);
			mMapView.onResume();
			mStreamView.setVisibility(View.VISIBLE);
			if(!online) {
				gps_views.setBackgroundResource(R.mipmap.background_black);
			}else{
				gps_views.setBackground(null);
			}
		} else {//取消大地图
			cancelGpsFunc(false);
			mMapView.deleteAllPoint();
			isDraw = false;

			//下方“上传内容”的图标
			send_gps_point.setVisibility(View.GONE);
			mMapView.onPause();
			video_layout_small.removeView(mStreamView);
			hd_ac.removeView(map_big);
			relativelayout_small.addView(map_big);
			video_layout.addView(mStreamView);
			mMapView.onResume();
			mStreamView.setVisibility(View.GONE);
			mStreamView.getRenderView().getView().setVisibility(View.GONE);
			mStreamView.setAspectRatio(0);
			mStreamView.invalidate();

			mStreamView1.setVisibility(View.VISIBLE);
			mStreamView1.setAspectRatio(3);
			mStreamView1.invalidate();
			gps_views.setBackground(null);
			if(rockerButton!=null) rockerButton.setChecked(true);
			// These function numbers are cleared only when the map closes; other values are kept.
			if (gpsFuncNUm == 4 || gpsFuncNUm == 6|| gpsFuncNUm ==7 || gpsFuncNUm ==8) {
				gpsFuncNUm = -1;
			}
			if(isRotate) {
				setRotate();
			}
		}
	}

	//显示底部弹出菜单
	private void showBottomPopupWindow(int id) {
		// Cancels any pending auto-hide (message 38) before toggling. It is re-posted 3000 ms
		// after a menu opens.
		mHandler.removeMessages(38);
		isShowPop = !isShowPop;
		if (isShowPop) {
			int[] location = new int[2];
			toolbar_function_b.getLocationOnScreen(location);
			int h = toolbar_function_b.getHeight();
			int x = location[0];
			int y = location[1];

			view_bottom.setVisibility(View.INVISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 100.0F, 0.0F);
			animation.setDuration(500);

			if (id == 0) { // 照片
				// Below API 24 the popup is placed by hand, directly below the toolbar at y + h.
				// Its height is half the toolbar minus 20 px, e.g. h = 200 gives 80.
				if (android.os.Build.VERSION.SDK_INT < 24) {
					mPopWindowPhoto.setHeight(h / 2 - 20);
					mPopWindowPhoto.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
				} else {
					mPopWindowPhoto.showAsDropDown(toolbar_function_b);
				}
			} else if (id == 1) {
				if (android.os.Build.VERSION.SDK_INT < 24) {
					mPopWindowFunction.setHeight(h / 2 - 20);
					mPopWindowFunction.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
				} else {
					mPopWindowFunction.showAsDropDown(toolbar_function_b);
				}
			} else if (id == 2) {
				if (android.os.Build.VERSION.SDK_INT < 24) {
					mPopWindowSpeed.setHeight(h / 2 - 20);
					mPopWindowSpeed.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
				} else {
					mPopWindowSpeed.showAsDropDown(toolbar_function_b);
				}
			} else if (id == 3) {//地图模式下不显示
				// The toggle is undone here, so the next tap tries to open the menu again instead
				// of closing it.
				if (isMapBig) {
					ToastUtils.show("地图模式不可用");
					view_bottom.setVisibility(View.GONE);
					isShowPop = false;
						return;
					}
					if (android.os.Build.VERSION.SDK_INT < 24) {
						mPopWindowMusic.setHeight(h / 2 - 20);
						mPopWindowMusic.showAtLocation(toolbar_function_b, Gravity.NO_GRAVITY, x, h + y);
					} else {
						mPopWindowMusic.showAsDropDown(toolbar_function_b);
					}
			}
			toolbar_function_b.startAnimation(animation);
			con_file.startAnimation(animation);
			gps_yun_pitch.startAnimation(animation);
			mHandler.sendEmptyMessageDelayed(38, 3000);
		} else {
			dismissPopWindows();
		}
		SoundPoolUtil.getInstance(this).play(3);
	}
	//隐藏底部弹出菜单
	private void dismissPopWindows() {
		isShowPop = false;
		view_bottom.setVisibility(View.GONE);
		TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -100.0F, 0.0F);
		animation.setDuration(500);
		mHandler.removeMessages(38);
		// Nothing is dismissed unless all four popups exist. After releasePopWindiws has run, this
		// only hides view_bottom.
		if (mPopWindowFunction != null && mPopWindowSpeed != null && mPopWindowMusic != null && mPopWindowPhoto != null) {
			if (mPopWindowFunction.isShowing() || mPopWindowSpeed.isShowing() || mPopWindowMusic.isShowing() || mPopWindowPhoto.isShowing()) {
				toolbar_function_b.startAnimation(animation);
				con_file.startAnimation(animation);
				gps_yun_pitch.startAnimation(animation);
				mPopWindowFunction.dismiss();
				mPopWindowSpeed.dismiss();
				mPopWindowMusic.dismiss();
				mPopWindowPhoto.dismiss();

			}
		}
	}
	//释放PopWin
	private void releasePopWindiws() {
		mPopWindowFunction = null;
		mPopWindowSpeed = null;
		mPopWindowMusic = null;
		mPopWindowPhoto = null;
	}
	//切换音乐MV模式
	private void toMusic() { //1920流下不支持
		// Each check returns before isMVMode is toggled, so a refused request leaves the mode
		// unchanged.
		if (MainApplication.STREAM_SIZE ==1920){
			ToastUtils.show(R.string.nosupport);
			return;
		}
		if(followPalm||mDetectionHand||mDetectionFace) {
			ToastUtils.show(R.string.dete_mode);
			return;
		}
		if  (drawline){
			ToastUtils.show(R.string.lineMode);
			return;
		}
		if (isVr) {//VR模式
			ToastUtils.show(R.string.VRMode);
			return;
		}
		if (isDraw){
			return;
		}
		if (isMapBig) {
			return;
		}
		if (isRecordPrepared){
			return;
		}
		isMVMode = !isMVMode;
		if(isMVMode){
			con_music_select.setVisibility(View.VISIBLE);
			visibleMusic(true);
		}else {
			cancelMusicFunc();
		}
	}
	//显示滤镜
	private void showFilterDialog() {
		if (!com.dorrofen.rxdrone.MainApplication.hasReadPixel){
			ToastUtils.show(R.string.recordtip);
			return;
		}
		isFilter = !isFilter;
		new RenderDialog(this, filterNumber, splitNumber, new RenderDialog.FilterCallback() {

			@Override
			public void onFilteSuccess(int position) {
				filterNumber = position;
				// Choosing filter 0 leaves MV mode on while rotation is active.
				if(filterNumber !=0){
					isMVMode = true;
					gpsFuncNUm = 13;
				}else {
					if(!isRotate) {
						isMVMode = false;
						gpsFuncNUm = -1;
					}
				}
				mStreamView1.setFilter(filterNumber);
			}

			@Override
			public void onSplitSuccess(int position) {
				splitNumber = position;
			}
		}).show();
	}
}
