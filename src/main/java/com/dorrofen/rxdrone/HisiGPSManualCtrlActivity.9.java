package com.dorrofen.rxdrone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ProtocolOfGPSD;
import com.fh.util.ProtocolOfGPSH;
import com.fh.util.ProtocolOfGPSWS;
import com.fh.util.TimeFormate;
import com.fh.util.ToastUtils;
import com.task.UDPClientGPS;
import com.videooperate.activity.MusicLibraryActivity;
import com.videooperate.bean.Song;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.dialog.DeleteDialog;
import com.dorrofen.dialog.SureDialog;
import com.dorrofen.dialog.WaitingDialog;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.ManualView;
import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.MotionView;
import com.dorrofen.widget.RectView;

import io.microshow.rxffmpeg.VideoUitls;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements 
		SensorEventListener, IConstant, IActions,VideoManager.Callback{

	@Bind(R.id.btn_voltage)
	ImageView btn_voltage;
	private UDPClientGPS clientGPS;
	@Bind(R.id.con_land)
	ImageView con_land;
	@Bind(R.id.con_lock)
	ImageView con_lock;
	@Bind(R.id.con_music_select)
	ImageView con_music_select;
	@Bind(R.id.con_takeoff)
	ImageView con_takeoff;
	@Bind(R.id.current_time)
	TextView current_time;
	private String downloadDir;
	private SharedPreferences.Editor editor;
	private boolean flightMode;
	private boolean grayFlag;
	@Bind(R.id.hd_ac)
	RelativeLayout hd_ac;
	private boolean issave;
	@Bind(R.id.iv_music_del)
	ImageView ivMusicDel;
	public MainApplication mApplication;
	private Countdown mCountdown;
	private RectView mRectView;
	public IjkVideoView mStreamView1;
	@Bind(R.id.con_zhongli)
	ImageView manualBtn;
	@Bind(R.id.manualView)
	ManualView manualView;
	@Bind(R.id.motionView)
	MotionView motionView;
	private SeekBar musicProgress;
	private String news;
	private boolean nohead;
	String oldVideoUrl;
	private boolean onLineHisiDV;
	private int operationgMode;
	private boolean rightmode;
	private Handler sendHandler;
	Song song;
	@Bind(R.id.text_gps_mode)
	TextView text_gps_mode;
	@Bind(R.id.text_voltage)
	TextView text_voltage;
	@Bind(R.id.total_time)
	TextView total_time;
	@Bind(R.id.trim_1)
	MicroTrimView trim1;
	@Bind(R.id.trim_2)
	MicroTrimView trim2;
	@Bind(R.id.trim_3)
	MicroTrimView trim3;
	@Bind(R.id.trim_4)
	MicroTrimView trim4;
	@Bind(R.id.tv_music_name)
	TextView tvMusicName;
	private WaitingDialog waitingDialog;
	@Bind(R.id.waitting)
	TextView waitting;
	private boolean canRecord = true;
	public int MAX_VID_DURATION = 0;
	boolean selectedMusic = false;
	private int secondCount = 0;
	private int dete_model;
	private Protocol1 protocol1;
	private ProtocolOfGPS protocolGps;
	private ProtocolOfGPSH protocolGps_H;
	private ProtocolOfGPSWS protocolGps_WS;
	private ProtocolOfGPSD protocolGps_D;
	public double latitudePlanePlace;
	public double longitudePlanePlace;
	private boolean isManual;
	private int languageMode;
	private boolean isRecordPrepared;
	private Runnable rcRunnable;
	Runnable holdRunnable;
	private boolean mDetectionHand;
	private boolean mDetectionFace;
	private final Handler mHandler;
	private boolean isVr;
	private boolean palmVideo;
	private boolean followPalm;
	private boolean menuShow;
	private boolean flyMode;
	private boolean isFix;
	private boolean isRoker;
	private int isSpeed;
	private int channel;
	private MicroTrimView.ICallBack trim1CB;
	private MicroTrimView.ICallBack trim2CB;
	private MicroTrimView.ICallBack trim3CB;
	private MicroTrimView.ICallBack trim4CB;
	private List<FileInfo> selectedList;
	private boolean isPanorama;
	private boolean arm;
	private int gpsFuncNUm;

	@OnClick(R.id.con_stop)
	void stop(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		SoundPoolUtil.getInstance(this).play(3);
		SureDialog dialog = new SureDialog(this,
				new DeleteDialog.DeleteDialogListener() {

			@Override
			public void on_delete_dialog_listener(boolean isDelete,
					boolean isDeleteAll, boolean stopAll, int position) {
				// This only runs when stopAll is chosen. Follow, GPS functions and pop-up features
				// are cancelled first, then the protocol in use gets its stop command. Protocols 1
				// and 6 send a packet at once and queue message 32 after one second. Protocols 3
				// and 4 only change their state.
				if (stopAll) {
					cancelGpsFollow(false);
					cancelGpsFunc(false);
					cancelPopFun();
					if (MainApplication.PROTOCOL_PLANE == 1) {
						protocolGps.setGpsStop();
						clientGPS.setData(protocolGps.packageGpsSMessage());
						mHandler.sendEmptyMessageDelayed(32, 1000);
					} else if (MainApplication.PROTOCOL_PLANE == 3) {
						protocolGps_H.setStop();
					} 
					else if (MainApplication.PROTOCOL_PLANE == 4) {
						protocolGps_WS.stop();
					}
					else if (MainApplication.PROTOCOL_PLANE == 6) {
						protocolGps_D.stop(true);
						clientGPS.setData(protocolGps_D.getCData());
						clientGPS.setStill(true);
						mHandler.sendEmptyMessageDelayed(32, 1000);
					}
					arm = false;
					con_lock.setImageDrawable(getResources()
							.getDrawable(R.drawable.btn_lock_gps));
					protocol1.stop();
					// 0 is View.VISIBLE and 8 is View.GONE, so after a stop takeoff is offered
					// again and land is hidden.
					con_takeoff.setVisibility(0);
					con_land.setVisibility(8);
					mHandler.postDelayed(holdRunnable, 1000);
				}
			}
		}, 0);
		dialog.setBackground(true);
		dialog.show();
	}

	void takeVideo(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		SoundPoolUtil.getInstance(this).play(1);
		if (mHandler != null) {
			// Removing before re-sending collapses taps within 500 ms into a single 2560 message.
			mHandler.removeMessages(2560);
			mHandler.sendEmptyMessageDelayed(2560, 500);
		}
	}

	void takePhoto(View view) {
		if (!onLineHisiDV) {
			ToastUtils.show(R.string.pair_txt);
			return;
		}
		// Taps less than a second apart are dropped before any sound or message.
		if(AppUtils.isFastDoubleClick(1000))
			return;
		SoundPoolUtil.getInstance(this).play(2);
		if (mHandler != null) {
			ToastUtils.show("Taking...");
			mHandler.removeMessages(2561);
			mHandler.sendEmptyMessage(2561);
			if(isPanorama){
			}
			else {
			}
		}
	}

	void speed(View view) {
		SoundPoolUtil.getInstance(this).play(3);
		// Each tap moves the level 0 → 1 → 2 → 0, with channel 20, 32 and 64 in turn. The GPS and
		// GPS-H speed flags are on for levels 1 and 2 only.
		if (isSpeed == 0) {
			setSpeed(1);
			channel = 32;
			protocolGps_H.setSpeed(true);
			protocolGps.setSpeef(true);
		} 
		else if (isSpeed == 1) {
			setSpeed(2);
			channel = 64;
			protocolGps_H.setSpeed(true);
			protocolGps.setSpeef(true);
		} 
		else if (isSpeed == 2) {
			setSpeed(0);
			channel = 20;
			protocolGps_H.setSpeed(false);
			protocolGps.setSpeef(false);
		}
	}
	
	/**
	 * This keeps the view, both protocols and isSpeed at the same level. speed() branches on
	 * isSpeed.
	 */
	private void setSpeed(int speed){
		manualView.setSpeed(speed);
		protocol1.setSpeed(speed);
		protocolGps_WS.setSpeed(speed);
		isSpeed = speed;
	}
	
	public void net_lost() {
		// The last known plane position is saved before the link is torn down. The client is
		// paused before its UDP socket is disconnected.
		setPlanePlace(
				latitudePlanePlace,
				longitudePlanePlace);
		text_voltage.setText("0");
		btn_voltage.setImageResource(R.drawable.bat_gray_4);
		hd_ac.setBackgroundResource(R.mipmap.background_ctrl);

		clientGPS.pause();
		clientGPS.disconnectGpsUdp();
		cancelVisionFunc();
		closeRTS();
		mStreamView1.setVisibility(View.INVISIBLE);
		onLineHisiDV = false;
	}
	
	private void wifi_scan() {
		news = "unknow";
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		info = wifiManager.getConnectionInfo();
		if (info == null) {
			// The label goes through runOnUiThread, so it reaches the UI thread whichever thread
			// calls this.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					text_gps_mode.setText("未连接");
				}
			});
			onLineHisiDV = false;
			return;
		}
		// Quotes around the SSID are stripped. Whether the device is online depends only on the
		// connected Wi-Fi MAC address, checked below.
		news = info.getSSID().replace("\"", "");
		LocationManager status = (LocationManager) (getSystemService(Context.LOCATION_SERVICE));
		if (news.contains("unknow")) {
			if (status.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			}
		}
		if (AppUtils.ishd(AppUtils.getConnectedWifiMacAddress(this)))
			onLineHisiDV = true;
		else {
			onLineHisiDV = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					text_gps_mode.setText("未连接");
				}
			});
		}
	}
	
	/**
	 * This toggles isManual. When manual mode turns on, the stick that getMotionReady checks is
	 * reset to (128, 128), the same value the trims default to.
	 */
	private void setZhongli() {
		if (isManual) {
			manualBtn.setImageResource(R.mipmap.bg_motion_press);
			grayFlag = true;
			motionView.setGrayFlagr(isManual);
			isManual = false;

			motionViewInit();
		} else {
			grayFlag = false;
			motionView.setGrayFlagr(isManual);
			isManual = true;
			if (rightmode) {
				manualView.setLeftRudderPoint(new Point(128, 128));
			} else {
				manualView.setRightRudderPoint(new Point(128, 128));
			}
			manualBtn.setImageResource(R.mipmap.bg_motion_press);
		}
	}
	
	public void showMode() {
		// Each call restarts the 800 ms delay before rcRunnable, rather than queueing another run.
		sendHandler.removeCallbacks(rcRunnable);
		sendHandler.postDelayed(rcRunnable, 800);
		if(flightMode){
			protocol1.setFollow(false);
			mDetectionFace = false;
			mDetectionHand = false;
			followPalm = false;		
			palmVideo = false;
			// Pixel read-back is switched off only when a renderer exists yet.
			if(mStreamView1.getVideoTextureRenderer()!=null)
			mStreamView1.getVideoTextureRenderer().setReadPixels(false);
			mRectView.setVisibility(View.GONE);
			initOpencvMode(2);
			isManual = true;
			motionView.setVisibility(View.GONE);

			manualView.setRightRudderPoint(new Point(128, 128));
		}
		else{
			menuShow = false;
			hideMenu();
			hideFlyMode();
			mRectView.setLines(false);
			palmVideo = false;
			mDetectionHand = false;
			dete_model = 2;
			initOpencvMode(1);
			mHandler.sendEmptyMessageDelayed(24, 1500);
			startDetectionFace();
		}
    }
	
	/**
	 * Coordinates are stored as ints scaled by 10,000,000, so 22.5431234 becomes 225431234; ±180
	 * degrees still fits in an int. A latitude or longitude of exactly 0 is never written, because
	 * 0 is also what a missing key reads back as.
	 */
	private void setPlanePlace(double lat, double lng) {
		if (lat == 0 || lng == 0)
			return;
		editor.putInt("planelatitude", (int) (lat * 10000000));
		editor.putInt("planelongitude", (int) (lng * 10000000));
		editor.commit();
	}
	
	private void getEditor() {
		SharedPreferences sp = getSharedPreferences("data", 0);
		editor = sp.edit();
		flightMode = sp.getBoolean("flight", true);
		flyMode = flightMode;
		rightmode = sp.getBoolean("right", false);
		operationgMode = sp.getInt("operateMode", 2);
		languageMode = sp.getInt("languageMode", MainApplication.defaultLanguage);
		issave = sp.getBoolean("saveparam", false);
		// This reverses the scaling in setPlanePlace. A missing key gives 0.0, which setPlanePlace
		// then refuses to store again.
		latitudePlanePlace = sp.getInt("planelatitude", 0)/10000000.0;
		longitudePlanePlace = sp.getInt("planelongitude", 0)/10000000.0;
		// Language 0 selects Chinese, and any other value selects English.
		if (languageMode == 0) {
			AppUtils.changeAppLanguage(this, Locale.CHINESE);
		} else {
			AppUtils.changeAppLanguage(this, Locale.ENGLISH);
		}
	}
	
	private void setTrim() {
		trim1.onClickEvent(trim1CB);
		trim2.onClickEvent(trim2CB);
		trim3.onClickEvent(trim3CB);
		trim4.onClickEvent(trim4CB);

		SharedPreferences sp = getSharedPreferences("data", 0);

		// Stored trims are applied only when saving parameters is enabled. Otherwise the views
		// keep their own positions.
		if (issave && trim1 != null) {
			trim1.setPosition(sp.getInt("trim1", 128));
			trim2.setPosition(sp.getInt("trim2", 128));
			trim3.setPosition(sp.getInt("trim4", 128));
			trim4.setPosition(sp.getInt("trim4", 128));
		}
		
		if(rightmode){
			manualView.setRight(true);
		}
	}

	private void showFlyMode() {
		isManual = true;
		motionView.setVisibility(View.GONE);
		manualView.setRightRudderPoint(new Point(128, 128));
		manualView.setRight(rightmode);
		Dbug.i("ModeTest", "显示模式");
		// Modes 0 to 3 map to classical, motion, rocker and hidden. In motion mode, manual control
		// is toggled off after 800 ms if it is still on.
		if (operationgMode == 0) {
			manualView.setClassicalMode(true);
		} else if (operationgMode == 1) {
			manualView.setMotionMode(true);
			mHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					if (isManual) {
						setZhongli();
					}
				}
			}, 800);
		} else if (operationgMode == 2) {
			manualView.setRockerMode(true);
		} else if (operationgMode == 3) {
			manualView.setHiddenMode(true);
		}
		manualView.setVisibility(View.VISIBLE);
	}

	/**
	 * This must switch off the same operationgMode that showFlyMode switched on, or the view keeps
	 * the old mode flag.
	 */
	private void hideFlyMode() {
		if (isRoker) {
			isRoker = false;
			rokerOff();
		}
		manualView.setVisibility(View.INVISIBLE);
		if (operationgMode == 0) {
			manualView.setClassicalMode(false);
		} else if (operationgMode == 1) {
			manualView.setMotionMode(false);
		} else if (operationgMode == 2) {
			manualView.setRockerMode(false);
		} else if (operationgMode == 3) {
			manualView.setHiddenMode(false);
		}
	}
	
	/**
	 * Each active feature is toggled off through its own handler. The exception is the feature
	 * that gpsFuncNUm marks as current (11, 10 or 4).
	 */
	private void cancelPopFun(){
		if(isFix){
		}
		if(palmVideo && gpsFuncNUm != 11) {
			openPalmVideo(null);
		}
		if (nohead && gpsFuncNUm != 10) {
			onHead(null);
		}
		if (isVr && gpsFuncNUm != 4) {
			vr(null);
		}
	}
	
	private boolean getMotionReady() {
		if (rightmode)
			return manualView.getLeftMotionReady();
		return manualView.getRightMotionReady();
	}

    //选择背景音乐
	private void selsectMusic(View v) {
		MusicLibraryActivity.startForResult(this, 10086);
	}
	private void pushData(boolean islong, String localPath) {
		// A null path or a path that is not a regular file adds nothing.
		if (localPath == null) {
			return;
		}
		File file = new File(localPath);
		if(!file.isFile()){
			return;
		}
		String assertion = TimeFormate.formatYMD_HMS(file.lastModified());
		FileInfo info = new FileInfo(file.getName(), localPath,
				islong, file.length(), assertion,
				1, false, 1);
		if (islong) {
			// The (int) cast applies before the division, so 12345 becomes 12 by integer division.
			info.setDuration((int) VideoUitls.getDuration(info.getPath()) / 1000);
			mApplication.record_list.add(info);
			Dbug.i("HisiGPSManualCtrlActivity", "VIDEO_CTRL record_list.size = " + mApplication.record_list.size());
		} else {
			mApplication.snapshot_list.add(info);
		}
		FileUtil.notifyUpdate(this, new File(localPath), "video/mp4");
	}

	//根据选择的音频与拍摄的视频，进行拼接合成mp4视频
	private void mergeLocationVideo(Song song) {
		String filePath = PathUtil.DCIM_PATH + "/REC_" + System.currentTimeMillis() + ".mp4";
		waitting.setVisibility(View.VISIBLE);
		// Recording stays blocked until onSuccess or onFailure sets canRecord back to true.
		canRecord = false;//禁止开始录制操作
		VideoManager.getInstance(getApplicationContext(), this).mergeLocationVideo(song, oldVideoUrl, filePath,false);//合成视频操作
	}
    //回调处理
	@Override
	public void onSuccess(String newName, String sourceName) {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		// The new movie exists.
		if (newName != null && new File(newName).isFile()) {
			FileUtil.deleteFileWithPath(oldVideoUrl);
			pushData(true, newName);
		}
		pushData(true, sourceName);
	}

	@Override
	public void onFailure() {
		mHandler.sendEmptyMessage(17);
		canRecord = true;
		// If merging fails, the unmerged recording is still listed.
		pushData(true, oldVideoUrl);
	}

    private void showOrHideSelectedMuisc(boolean isShow) {
        //正在点击录制不显示音乐图标
        if (isRecordPrepared)
            return;
        if (isShow) {
        	if(song == null)
				return;
            selectedMusic = true;
			MAX_VID_DURATION = song.duration;
			// A song longer than 100 * 1000 has its recording cap cut by 15 * 1000, so 180000
			// becomes 165000. A song of 100000 or less keeps its full length.
			if(MAX_VID_DURATION > 100 * 1000){
				MAX_VID_DURATION  = MAX_VID_DURATION - 15 * 1000;
			}
			tvMusicName.setText(TextUtils.isEmpty(song.songName) ? "" : song.songName);
			tvMusicName.setSelected(true);
            con_music_select.setVisibility(View.GONE);
            ivMusicDel.setVisibility(View.VISIBLE);
            tvMusicName.setVisibility(View.VISIBLE);
        } else {
        	// Clearing the music also clears function 12 if it is the active one.
        	if(gpsFuncNUm == 12)
				gpsFuncNUm = -1;
        	selectedMusic = false;
            tvMusicName.setText(R.string.select_music);
            MAX_VID_DURATION = 0;
            ivMusicDel.setVisibility(View.INVISIBLE);
            tvMusicName.setVisibility(View.INVISIBLE);
        }
    }
    // 开始计时
    private void startTimer() {
        // The countdown is built only when none exists, so it keeps the MAX_VID_DURATION in force
        // at creation. cancelTimer nulls it so the next start uses the current value.
        if (mCountdown == null) {
            mCountdown = new Countdown(MAX_VID_DURATION, 1000);
        }
        musicProgress.setVisibility(View.VISIBLE);
        total_time.setVisibility(View.VISIBLE);
        current_time.setVisibility(View.VISIBLE);
        secondCount = 0;
        mCountdown.start();
    }
    // 停止计时
    private void cancelTimer() {
        if (mCountdown != null) {
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            mCountdown.cancel();
            mCountdown = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10086 is the request code used by selsectMusic.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            if (data != null && data.getParcelableExtra("data") != null) {
                song = (Song) data.getParcelableExtra("data");

                showOrHideSelectedMuisc(true);
            }
        }
    }
    
    private void showWaitingDialog(final String content) {
		// The dialog is built once. Later calls change its text only when the content is
		// non-empty.
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog();
			waitingDialog.setCancelable(false);
			waitingDialog.setNotifyContent(content);
			waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
				
				@Override
				public void onCancelDialog() {
				}
			});
		}
		if (!TextUtils.isEmpty(content)) {
			waitingDialog.updateNotifyContent(content);
		}
		if(!waitingDialog.isShowing()){
			waitingDialog.showToastShort("wait_dialog");
		}
	}

	private void cancelLoading() {
		// Only the first selected entry's downloaded file is removed. downloadDir is filled in
		// only when it is empty and a UUID is present.
		if (selectedList!=null&&selectedList.size()>0) {
			FileInfo info = selectedList.get(0);
			if (mApplication.getUUID() != null && TextUtils.isEmpty(downloadDir)) {
				downloadDir = AppUtils.splicingFilePath(PathUtil.PICTURE_PATH, null, null, null);
			}
			String loc = downloadDir + File.separator+AppUtils.getDownloadFilename(info);
			if (AppUtils.checkFileExist(loc)) {
				File file = new File(loc);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
}
