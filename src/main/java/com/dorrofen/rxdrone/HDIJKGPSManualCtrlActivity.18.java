package com.dorrofen.rxdrone;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.GpsFuncDialog_;
import com.dorrofen.dialog.GpsModeDialog;
import com.dorrofen.dialog.GpsNewerDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.VerticalSeekBar;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

	@Bind(R.id.btn_uploadmission_gps)
	ImageView btn_uploadmission_gps;

	private UDPClientGPS clientGPS;

	public double latitudePlanePlace;

	public double longitudePlanePlace;

	public MainApplication mApplication;

	@Bind(R.id.gps_yun_pitch)
	VerticalSeekBar gps_yun_pitch;

	@Bind(R.id.gps_yun_up)
	ImageView gps_yun_up;

	@Bind(R.id.gps_yun_down)
	ImageView gps_yun_down;

	@Bind(R.id.linear_eye)
	LinearLayout linear_eye;
	
	
	private GpsFuncDialog_ gpsFuncDialog;
	
	private GpsNewerDialog gpsNewerDialog;
	
	private GpsModeDialog gpsModeDialog;
	
	public IjkVideoView mStreamView1;

	RxMapView mMapView;

	private boolean canRecord = true;

	private ProtocolOfGPS protocolGps;

	private ProtocolOfGPSWS protocolGps_WS;

	private ProtocolOfGPSD protocolGps_D;
	
	int heightMax, distanceMax, returnHeightMax, newerMode;
	
	private boolean hasFix,isVr,palmVideo,isRotate,isMVMode,isMapBig,online,isFix, nohead;

	private int isSpeed;
	
	private int gpsFuncNUm,gpsFuncNumShow;

	private int filterNumber;

	Runnable holdRunnable;

	private final Handler mHandler;

	private int i;

	private   void showGpsMDialog(){
		// Only PROTOCOL_PLANE 1 and 6 use the mode dialog below. 4 opens the newer-pilot dialog,
		// and 3 and every other value show nothing.
		if(MainApplication.PROTOCOL_PLANE!=1&&MainApplication.PROTOCOL_PLANE!=6){
			if(MainApplication.PROTOCOL_PLANE==3){
				return;
			}else if(MainApplication.PROTOCOL_PLANE == 4)
			{
				// The dialog and its listener are built once and reused. Limits and newer mode are
				// pushed again on every show, so they reflect the latest values.
				if(gpsNewerDialog == null){
					gpsNewerDialog = new GpsNewerDialog(this);
					gpsNewerDialog.setListener(new GpsNewerDialog.GpsWSListener() {	
						@Override
						public void OnNewerParam(boolean newer,int heightValue,int u_distance,int u_height) {
							protocolGps_WS.setFlightParam(newer,heightValue,u_distance,u_height);
							protocolGps_WS.setNewSend(true);
						}

						@Override
						public void OnLightState(boolean lightOn) {
							Dbug.i("onLight",""+lightOn);
							protocolGps_WS.setLightParam(true,false,lightOn);
							// holdRunnable runs 1200 ms after each light change.
							mHandler.postDelayed(holdRunnable,1200);
						}
					});
				}
				gpsNewerDialog.setHuiyuan(false);
				gpsNewerDialog.setData(heightMax, distanceMax, returnHeightMax);
				// Only the value 255 turns newer mode on; any other value shows it off.
				gpsNewerDialog.setNerwer(newerMode==255?true:false);
				gpsNewerDialog.show();
			}
			return;
		}
		
		// Built once; resetState() clears the previous selection before each show.
		if(gpsModeDialog == null){
			gpsModeDialog = new GpsModeDialog(this, new GpsCaliDialog.GpsDialogListener() {
	
				@Override
				public void on_gps_dialog_listener(int dialogCode, int type) {
					// Code 1 changes only the hold byte and leaves the protocolGps_D mode as it
					// was.
					if(dialogCode==0){
						protocolGps.setGpsHold((byte)2);
						protocolGps_D.setGpsMode(0);
					}else if(dialogCode==1){//gps
						protocolGps.setGpsHold((byte)2);
					}else if(dialogCode==2){//vision
						protocolGps.setGpsHold((byte)4);
						protocolGps_D.setGpsMode(1);
					}
					// Only the packet for the active protocol is queued, 1 from protocolGps and 6
					// from protocolGps_D.
					if(MainApplication.PROTOCOL_PLANE==1){
						clientGPS.setData(protocolGps.packageGpsSMessage());
						clientGPS.setStill(true);
					}else if(MainApplication.PROTOCOL_PLANE==6)
					{
						clientGPS.setData(protocolGps_D.getCData());
						clientGPS.setStill(true);
					}
					// Message 32 is queued 500 ms later for every dialog code.
					mHandler.sendEmptyMessageDelayed(32,500);
				}
			},0);
		}
		
		gpsModeDialog.resetState();
		gpsModeDialog.show();
	}
	/**
	 * 显示GPS ws 功能选项
	 */
	private   void showFuncDialog(){
		if(gpsFuncDialog==null){
			gpsFuncDialog=new GpsFuncDialog_(this, new GpsCaliDialog.GpsDialogListener() {
				
				@Override
				public void on_gps_dialog_listener(int dialogCode, int type) {
					Dbug.i("HDIJKGPSManualCtrlActivity","gpsFuncDialog return= "+dialogCode);
					// By here the active function is always -1, so an early return below leaves
					// nothing active.
					if(dialogCode!=-1){//除了-1 每次从不同界面返回都要缓存,因为里面会把状态清除
						
						cancelVisionFunc();
						
						if(isMVMode){
							cancelMusicFunc();
						}
						
						cancelPopFun();
						gpsFuncNUm=-1;
					}
					switch (dialogCode) {
					case 0:
						cancelGpsFollow(true);
						calibration(null);
						break;
					case 1:
						switchCamera(null);
						break;
					case 2:
						// The check comes after the cancel above, so rejecting still ends the
						// previous function.
						if(isFix){
							ToastUtils.show(R.string.pipNotHbf);
							return;
						}
						hdRev(null);
						break;
					case 3:
						openFix(null);
						break;
					case 4:
						if(isMapBig){
							return;
						}
						if(isFix){
							ToastUtils.show(R.string.pipNotHbf);
							return;
						}
						if(isRotate){
							setRotate();
						}
						gpsFuncNUm=4;
						if(gpsFuncNumShow==4){
							isVr=true;
						}
						vr(null);
						break;
					case 5:
						speed(null);
						break;
					case 6:
						gpsFuncNUm=6;
						cancelGpsFollow(true);
						if(isRotate){
							setRotate();
						}
						if(gpsFuncNumShow==6){
							gpsFuncNUm=-1;
							// Picking the active drawing mode again clears the points and hides
							// the upload button instead of restarting it.
							mMapView.isDrawPoint=false;
							mMapView.clear();
							mMapView.deleteAllPoint();
							btn_uploadmission_gps.setVisibility(View.GONE);
						}else{
							if(!isMapBig){
								toGpsView();
							}
							// Starting a new point drawing always wipes existing points first.
							if(mMapView.isDrawPoint){
								gpsFuncNUm=-1;
								mMapView.isDrawPoint=false;
								mMapView.clear();
								mMapView.deleteAllPoint();
								btn_uploadmission_gps.setVisibility(View.GONE);
							}else{
								mMapView.clear();
								mMapView.deleteAllPoint();
								toDrawPoint();
								btn_uploadmission_gps.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 7:
						gpsFuncNUm=7;
						cancelGpsFollow(true);
						if(isRotate){
							setRotate();
						}
						if(gpsFuncNumShow==7){
							gpsFuncNUm=-1;
							mMapView.isDrawLine=false;
							mMapView.clear();
							mMapView.deleteAllPoint();
							btn_uploadmission_gps.setVisibility(View.GONE);
						}else{
							if(!isMapBig){
								toGpsView();
							}
							if(mMapView.isDrawLine){
								gpsFuncNUm=-1;
								mMapView.isDrawLine=false;
								mMapView.clear();
								mMapView.deleteAllPoint();
								btn_uploadmission_gps.setVisibility(View.GONE);
							}else{
								mMapView.clear();
								mMapView.deleteAllPoint();
								toDrawPoints();
								btn_uploadmission_gps.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 8:
						gpsFuncNUm=8;
						cancelGpsFollow(true);
						if(isRotate){
							setRotate();
						}
						if(gpsFuncNumShow==8){
							gpsFuncNUm=-1;
							mMapView.isGpsSelf=false;
							mMapView.clear();
						}else{
							if(!isMapBig){
								toGpsView();
							}
							
							toSelf();
							btn_uploadmission_gps.setVisibility(View.VISIBLE);
						}
						
						break;
					case 9:
						if(gpsFuncNUm==8||gpsFuncNUm==7||gpsFuncNUm==6){
							setGpsHold();
						}
						if(gpsFuncNumShow==9){
							gpsFuncNUm=-1;
							cancelGpsFollow(true);
						}else{
							if(isMapBig){
								showFollowDialog(0);
								return;
							}
							showFollowDialog(4);
							if(isRotate){
								setRotate();
							}
						}
						
						break;
					case 10:
						if(gpsFuncNumShow==10){
							gpsFuncNUm=-1;
							if(nohead){
								onHead(null);
							}
						}else{
							gpsFuncNUm=10;
							cancelGpsFollow(true);
							onHead(null);
							if(isRotate){
								setRotate();
							}
						}
						break;
					case 11:
						if(gpsFuncNumShow == 11){
							gpsFuncNUm=-1;
							if(palmVideo){
								openPalmVideo(null);
							}
						}
						else{
							gpsFuncNUm=11;
							cancelGpsFollow(true);
							openPalmVideo(null);
							if(isRotate){
								setRotate();
							}
						}
						break;
					case 12:
						gpsFuncNUm=12;
						cancelGpsFollow(true);
						selsectMusic(null);
						if(isRotate){
							setRotate();
						}
						break;
					case 13:
						cancelGpsFollow(true);
						showFilterDialog();
						if(isRotate){
							setRotate();
						}
						break;
					case 14:
						cancelGpsFollow(true);
						if (!MainApplication.hasReadPixel) {
							ToastUtils.show(R.string.recordtip);
							return;
						}

						// An early return here leaves gpsFuncNUm at -1.
						if(canRecord){
							showOrHideSelectedMuisc(false);
						}
						if(isVr){
							
							return;
						}
						gpsFuncNUm=14;
						setRotate();
						// isMVMode is cleared only when, after the toggle, there is no rotation
						// and no filter.
						if(isRotate||filterNumber!=0){
							break;
						}
						isMVMode=false;
						break;
					case 15:
						if(isRotate){
							setRotate();
						}
						showPanoDialog(3);
						break;
					case 16:
						if(gps_yun_pitch!=null){
							if(gps_yun_pitch.getVisibility()==View.VISIBLE){
								// Hiding the pitch bar also hides the up/down buttons; showing it
								// shows only the bar.
								gps_yun_pitch.setVisibility(View.INVISIBLE);
								
								gps_yun_down.setVisibility(View.GONE);
								gps_yun_up.setVisibility(View.GONE);
								
								
							}else{
								gps_yun_pitch.setVisibility(View.VISIBLE);
							}
						}
						
						break;
					case 17:
						if(gpsFuncNumShow==17){
							gpsFuncNUm=-1;
							mMapView.clear();
						}else{
							gpsFuncNUm=17;
							mMapView.isDrawLine=false;
							mMapView.isDrawPoint=false;
							mMapView.isGpsSelf=false;
							mMapView.deleteAllPoint();
							// A coordinate of exactly 0 on either axis counts as no position, so
							// nothing is drawn.
							if ((latitudePlanePlace != 0) && (longitudePlanePlace != 0)) {
								if(!isMapBig){
									toGpsView();
								}
								mMapView.drawDronePlace(latitudePlanePlace, longitudePlanePlace);
							}
						}
						break;
					case 18:
						if(linear_eye.getVisibility()==View.VISIBLE){
							linear_eye.setVisibility(View.INVISIBLE);
							// Hiding the eye panel also resets the stream view to mode 0.
							mStreamView1.setMode(0);
						}else{
							linear_eye.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}, 1);
		}
		// The function active at open is kept here. Each case compares against it to tell a second
		// tap, which turns the function off, from a new choice.
		gpsFuncNumShow=gpsFuncNUm;
		Dbug.i("HDIJKGPSManualCtrlActivity", "gpsFuncDialog 显示gpsFuncNUm = "+
				gpsFuncNUm +" ,isFishEye= "+MainApplication.isFishEye);
		gpsFuncDialog.setFishEye(MainApplication.isFishEye);
		gpsFuncDialog.setRearExit(mApplication.getDeviceSettingInfo().isExistRearView());
				// PTZ, no-head, reverse and VR options are always passed as off.
				gpsFuncDialog.setPtzExit(false);

		gpsFuncDialog.setNoHeadMode(false);
		gpsFuncDialog.setRevMode(false);
		gpsFuncDialog.setVRMode(false);
		gpsFuncDialog.setPIPExit(hasFix);
		gpsFuncDialog.setSpeed(isSpeed);
		// The dialog opens with the link state and the function active at this moment.
		gpsFuncDialog.show(online, gpsFuncNUm);
	}
}
