package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.task.OnVideoCaptureListener;
import com.task.VideoCapture;
import com.utility.WF_VCodec;
import com.videooperate.utils.VideoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity
		implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

	public MainApplication mApplication;

	private FlightInfo flightInfo0;

	@Bind(R.id.relativelayout_small)
	RelativeLayout relativelayout_small;

	@Bind(R.id.ctrl_progressbar)//转圈圈
			ProgressBar mLoadingView;

	byte[] out_yuv420;
	int[] out_yuv420Size;
	int[] out_width;
	int[] out_heigh;
	int[] m_handleVideoCodec;

	private int pictureWidth, pictureHeight;
	private float mWidthRatio, mHeightRatio;
	private int dataWidth, dataHeight;//数据源 图片的width和height
	private float videoAngle, videoScale;
	private float pivotoldX, pivotoldY;
	private boolean isAdjustResolution;
	private boolean isNeedZoomImg;
	boolean rtsSuccess;
	private int i;

	private boolean isPanoMode;//是否是全景模式
	private boolean isCapturePrepared;

	@Bind(R.id.gesture_thum)
	ImageView gesture_thum;
	private String savePathOfmpeg;//保存的文件路径
	private Bitmap bmp;
	private Runnable thumRunnable;

	private SendResponse sendResponse;
	private OnRealTimeListener realtimePlayerListener;
	private RealtimeStream mRealtimeStream;
	private boolean isFrontCamera;//是否切换前后摄像头
	private boolean chooseFix;
	private boolean isRtspEnable;
	int[] vPort;
	int[] aPort;

	private final Handler mHandler;
	private boolean isVga, isFix, followPalm, flyMode;
	private boolean isSentOpenRtsCmd;
	private boolean udpMode;
	boolean mRecordingRunning;
	boolean b_createSeocket;
	private int panoN;
	private VideoCapture mVideoCapture;
	private Runnable runnable_save_video;


	private void openFixRTS(final int format, final int w, final int h, int fps, int rate) {

		Message msg = mHandler.obtainMessage();
		msg.what = 27;
		msg.arg1 = 1;
		mHandler.sendMessage(msg);

		SettingCmd settingCmd = new SettingCmd();
		settingCmd.setTopic("OPEN_FIX_RT_STREAM");

		settingCmd.setOperation("PUT");
		ArrayMap<String, String> arrayMap = new ArrayMap<>();
		arrayMap.put("format", String.valueOf(format));
		arrayMap.put("w", String.valueOf(w));
		arrayMap.put("h", String.valueOf(h));
		arrayMap.put("fps", String.valueOf(fps));
		arrayMap.put("rate", String.valueOf(rate));
		settingCmd.setParams(arrayMap);
		// If the client is not connected, nothing is sent and the layout is left as it is. The
		// handler message above has already been posted either way.
		if (ClientManager.getClient().isConnected()) {
			ClientManager.getClient().tryToPut(settingCmd, new SendResponse() {
				@Override
				public void onResponse(Integer integer) {
					// isFix and isSentOpenRtsCmd change only on a response code of 1. They are
					// written from the response callback, not from the UI thread.
					if (integer != 1) {
						Dbug.i("123456", "openFixRTS-SEND_FAILED-tcp: ");
					} else {
						isSentOpenRtsCmd = true;
						Dbug.i("123456", "openFixRTS-SEND_SUCCESS-tcp: " + isFix);
						isFix = true;
						Dbug.i("123456",
								"open FisRts mode " + mApplication.getDeviceDesc().getNetMode());

					}
				}
			});


			// Hidden right after sending, without waiting for the device's response.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					relativelayout_small.setVisibility(View.INVISIBLE);
				}
			});

		}
	}
	private void checkFixRTS() {
		SettingCmd settingCmd = new SettingCmd();
		settingCmd.setTopic("CLOSE_FIX_RT_STREAM");

		settingCmd.setOperation("GET");
		settingCmd.setParams("status", "0");
		ClientManager.getClient().tryToPut(settingCmd, sendResponse);
	}


	private void openRTS(int type) {
		if (!mApplication.getConncetion()) {
			return;
		}
		// A second open is refused while playing, so the stream has to be closed first.
		if (isPlaying()) {
			Dbug.e("HDIJKGPSManualCtrlActivity", "rts is playing, please stop it first.");
			return;
		}

		int netMode = mApplication.getDeviceDesc().getNetMode();
		Dbug.w("HDIJKGPSManualCtrlActivity", "mode=" + netMode);
		Dbug.w("123456", "openrts-type=" + type);

		int cameraType = mApplication.getDeviceSettingInfo().getCameraType();

		Dbug.i("HDIJKGPSManualCtrlActivity", "open rts..........." + cameraType);
		int resolution = AppUtils.getStreamResolutionLevel();
		int[] rtsRes = AppUtils.getRtsResolution(resolution);
		// Level 2 maps to 1920 and level 1 to 1280. Any other level, including unexpected values,
		// falls back to 640.
		if (resolution == 2) {
			mApplication.STREAM_SIZE = 1920;
		} else if (resolution == 1) {
			mApplication.STREAM_SIZE = 1280;
		} else {
			mApplication.STREAM_SIZE = 640;
		}
		// Only camera type 1 uses the application's picture size. Every other type is fixed at
		// 1280x720.
		if (cameraType == 1) {
			pictureWidth = mApplication.PICTURE_WIDTH;
			pictureHeight = mApplication.PICTURE_HEIGHT;
		} else {
			pictureWidth = 1280;
			pictureHeight = 720;
		}
		isNeedZoomImg = false;

		// Adding 0.0f forces float division. For example, a 1920-pixel screen over 1280-pixel data
		// gives 1.5. A zero dataWidth or dataHeight gives Infinity rather than an exception.
		mWidthRatio = mApplication.screenWidth / (dataWidth + 0.0f);
		mHeightRatio = mApplication.screenHeight / (dataHeight + 0.0f);//这里用的是jpg生成时候的 dataWidth，和 dataHeight
		int rtsFormat = getRtsFormat();//版本 相关
		Dbug.i("123456",
				"openRTS-cameraTyp= : " + cameraType + " ,mRTSType= " + rtsFormat + " ,level= " + resolution
						+ " ,resolution= " + rtsRes[0] + "-" + rtsRes[1] + " ,Rate= " + getVideoRate(cameraType));
		if (chooseFix) {//直接打开 数据图传
			Dbug.i("123456", "openRTS-isFix:: ");
			// The fixed-stream path always takes its video and sample rates for camera type 1,
			// whatever cameraType holds.
			openFixRTS(rtsFormat, rtsRes[0], rtsRes[1], getVideoRate(1), getSampleRate(1));
		} else {
			if (cameraType == 1) {
				isVga = false;
			} else {
				isVga = true;
			}
			Dbug.i("123456", "open RTS mode " + netMode);
			ClientManager.getClient()
					.tryToOpenRTStream(cameraType, rtsFormat, rtsRes[0], rtsRes[1], getVideoRate(cameraType),
							new SendResponse() {
								@Override
								public void onResponse(Integer code) {
									if (code != 1) {
										Dbug.i("123456", "tryToOpenRTStream-SEND_FAILED: ");
									} else {
										isFix = false;
										isSentOpenRtsCmd = true;
									}
								}
							});
			Dbug.i("123456", "openRTS-notFix: " + isFix);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					relativelayout_small.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void tryToOpenStream() {
		if (isRtspEnable) {//图传
			openRTS(7);
		} else {
			createStream();
		}
	}

	private boolean createStream(int protocol, int port) {
		Dbug.i("HDIJKGPSManualCtrlActivity", "switchCamera==========createStream mode=" + protocol);
		// Only protocol 0, which connects to the device address, and protocol 1, which binds a
		// local port, are accepted. The field b_createSeocket is returned as it stands.
		if (protocol != 0 && protocol != 1) {
			Dbug.e("HDIJKGPSManualCtrlActivity", "Create stream failed!!!");
			return b_createSeocket;
		}

		if (mRealtimeStream == null) {
			mRealtimeStream = new RealtimeStream(protocol);
			mRealtimeStream.registerStreamListener(realtimePlayerListener);
		}

		final String ip = ClientManager.getClient().getAddress();
		Dbug.i("123456", "Net mode=" + protocol + ", is receiving " + mRealtimeStream.isReceiving() + " - " + ip);
		if (!mRealtimeStream.isReceiving()) {
			if (protocol == 0) {
				mRealtimeStream.create(port, ip);
			} else {
				mRealtimeStream.create(port);
			}
		} else {
			Dbug.w("HDIJKGPSManualCtrlActivity", "stream not receiving");
		}

		// Timeout and ports are applied even when the stream was already receiving.
		mRealtimeStream.setSoTimeout(5000);
		mRealtimeStream.useDeviceTimestamp(true);
		mRealtimeStream.configure(vPort, aPort);
		return b_createSeocket;
	}

	private void createStream() {
		int protocol = mApplication.getDeviceDesc().getNetMode();
		int port;
		// A negative net mode stops here before any stream is made.
		if (protocol < 0) {
			Dbug.e("HDIJKGPSManualCtrlActivity", "Unknown protocol:" + protocol);
			return;
		}
		// Net mode 1 picks its port by camera type, 2224 or 2225. Every other mode uses 2229.
		if (mApplication.getDeviceDesc().getNetMode() == 1) {
			if (mApplication.getDeviceSettingInfo().getCameraType() == 1) {
				port = 2224;
			} else {
				port = 2225;
			}
		} else {
			port = 2229;
		}

		mRealtimeStream = new RealtimeStream(protocol);
		mRealtimeStream.registerStreamListener(realtimePlayerListener);

		Dbug.i("123456",
				"createStream==========protocol=" + protocol + ", port=" + port + ", " + mRealtimeStream.isReceiving());

		if (!mRealtimeStream.isReceiving()) {
			boolean createResult = false;
			if (protocol == 0) {
				String ip = ClientManager.getClient().getAddress();
				if (!TextUtils.isEmpty(ip)) {
					createResult = mRealtimeStream.create(port, ip);
				} else {
					Dbug.e("HDIJKGPSManualCtrlActivity", "IP is null");
				}
			} else if (protocol == 1) {
				createResult = mRealtimeStream.create(port);
			} else {
				Dbug.e("HDIJKGPSManualCtrlActivity", "Unknown protocol:" + protocol);
			}

			// The stream is opened only after it has been created and configured. On failure it is
			// closed, so no half-built socket is left.
			if (createResult) {
				mRealtimeStream.setSoTimeout(5000);
				mRealtimeStream.useDeviceTimestamp(true);
				mRealtimeStream.configure(vPort, aPort);
				openRTS(11);
			} else {
				mRealtimeStream.close();
				Dbug.e("HDIJKGPSManualCtrlActivity", "Create client failed");
			}
		} else {
			Dbug.w("HDIJKGPSManualCtrlActivity", "It's streaming");
		}
	}

	private void closeRTS(int type) {
		Dbug.i("123456", "closeRTS-- " + type);
		if (!followPalm) {
			if (flyMode) {

			}
		}
		i = 0;
		rtsSuccess = false;
		// Players are torn down before the close command, whether or not the stream was receiving.
		deinitPlayer1();
		deinitPlayer();
		// The close command goes out only while playing or while adjusting the resolution.
		// Recording, capture and the socket below are always released.
		if (!isPlaying() && !isAdjustResolution) {
			Dbug.w("HDIJKGPSManualCtrlActivity", "It is not receiving");
		} else {
			int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
			if (isFix) {
				closeFixRTS();
			} else if (udpMode) {
				closeFixRTS();
				Dbug.i("123456", "closeRTS--cameraTyp: " + cameraType);
				ClientManager.getClient()
						.tryToCloseRTStream(cameraType, new SendResponse() {
							@Override
							public void onResponse(Integer integer) {
								if (integer != 1) {
									Dbug.e("HDIJKGPSManualCtrlActivity", "CloseRTStream Send failed!!!");
								}
							}
						});
			} else {
				ClientManager.getClient()
						.tryToCloseRTStream(cameraType, new SendResponse() {
							@Override
							public void onResponse(Integer integer) {
								if (integer != 1) {
									Dbug.e("HDIJKGPSManualCtrlActivity", "CloseRTStream Send failed!!!");
								}
							}
						});
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					relativelayout_small.setVisibility(View.VISIBLE);
				}
			});
		}
		stopLocalRecording();//录制
		if (mVideoCapture != null) {
			mVideoCapture.destroy();
			mVideoCapture = null;
		}
		if (mRealtimeStream != null) {
			mRealtimeStream.close();
		}
		if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void saveVideo() {
		// Each call starts a new thread, but only when no recording is running.
		if (!mRecordingRunning){
			new Thread(runnable_save_video).start();
		}
	}

	private void initVideoC() {
		if (mVideoCapture == null) {
			mVideoCapture = new VideoCapture(getApplicationContext(), mApplication.screenWidth, mApplication.screenHeight);
		}
		if (mVideoCapture != null) {
			// The listener is attached again on every call, even when the capture object is
			// reused.
			mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
				@Override
				public void onSuccess(byte[] data, boolean isMerge) {
					if (isMerge) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at 1/8 of each side in RGB_565, so 1920x1080 merged data becomes
						// a 240x135 bitmap.
						options.inSampleSize = 8;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

						mHandler.sendEmptyMessage(46);
					} else {
						Dbug.i("全景", "onSuccess-MergePicture: " + panoN);
						Bitmap SourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (isPanoMode){
							saveMergePicture(SourceBitmap);
						}else {
							saveMergePicture_(SourceBitmap);
						}
					}
				}

				@Override
				public void onCompleted(String path) {
					Dbug.i("HDIJKGPSManualCtrlActivity", "onCompleted: " + path);
					// Both completion and failure clear isCapturePrepared, so another capture can
					// be prepared.
					isCapturePrepared = false;
					savePathOfmpeg = path;
				}

				@Override
				public void onFailed() {
					isCapturePrepared = false;
					ToastUtils.show(R.string.take_photo_failed);
				}
			});
		}
	}


	private void takePicture(byte[] data) {

		// Reset on every call, before decoding, so each decode starts from the full 1280x720
		// YUV420 capacity: 921,600 luma bytes plus 460,800 chroma bytes, 1,382,400 in all.
		out_yuv420Size[0] = 1280 * 720 * 3 / 2;//1280x720 的 YUV420 缓冲区大小
		// The codec handle and the shared output arrays are used under this activity's lock, so
		// two frames cannot be decoded into out_yuv420 at the same time.
		synchronized (this) {
			WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], data, data.length, out_yuv420, out_yuv420Size, null, null, null,
					null, out_width, out_heigh);
		}
		if (out_yuv420 != null && out_yuv420.length > 0) {//取出来的数据
			// The conversion must run before savePicture, because savePicture wraps the buffer as
			// ImageFormat.NV21.
			yuv420_nv21(out_yuv420);//数据处理

			savePicture(out_yuv420);
		}
	}

	private void savePicture(byte[] out_yuv420) {

		//value resource converted to jepg array of bytes
		YuvImage image = new YuvImage(out_yuv420, ImageFormat.NV21, dataWidth, dataHeight, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, dataWidth, dataHeight), 99, stream);//99 为 JPEG 质量
		byte[] byt = stream.toByteArray();

		Bitmap bitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length);
		String filename = AppUtils.getLocalPhotoName();

		String path = PathUtil.DCIM_PATH + File.separator + filename;
		savePathOfmpeg = path;

		// Rotation, scale and offset are applied only for these devices. Otherwise the decoded
		// frame is saved unchanged.
		if (mApplication.PICTURE_HEIGHT != 720 || mApplication.WIFI_Name == 1 || isVga) {
			if (isFrontCamera) {
				bitmap = BitmapUtil
						.adjustBitmapSizeByC(bitmap, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle,
								videoScale, null, false);
			} else {
				bitmap = BitmapUtil
						.adjustBitmapSizeByC(bitmap, 1280, 720, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale, null,
								false);
			}
		}
		AppUtils.bitmapToFile(getApplicationContext(), bitmap, path, filename, 99);
		flightInfo0.addfPhotoNum();//本次飞行中的 拍照统计+1
		bmp = BitmapUtil.getBitmapSizeByC(bitmap.copy(Bitmap.Config.RGB_565, true), 256, 144);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bmp != null && !bmp.isRecycled()) {
					gesture_thum.setVisibility(View.VISIBLE);
					gesture_thum.setImageBitmap(bmp);
					// Removing the pending callback first restarts the 2-second hide timer, so a
					// quick second shot keeps its thumbnail on screen for the full time.
					mHandler.removeCallbacks(thumRunnable);
					mHandler.postDelayed(thumRunnable, 2000);
				}
			}
		});

		// The media store is told about the file only in these cases.
		if (isVga || mApplication.PICTURE_HEIGHT == 720) {
			FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(savePathOfmpeg), "image/jpeg");
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void savePictureJPEG(byte[] byt) {

		String filename = AppUtils.getLocalPhotoName();
		String path = PathUtil.DCIM_PATH + File.separator + filename;

		Bitmap bitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length);
		// The thumbnail is made from a copy before the source bitmap is recycled below.
		bmp = BitmapUtil.getBitmapSizeByC(bitmap.copy(Bitmap.Config.RGB_565, true), 256, 144);
		Bitmap dstbmp;

		dstbmp = BitmapUtil
				.adjustBitmapSizeByC(bitmap, pictureWidth, pictureHeight, -pivotoldX, -pivotoldY, (int) videoAngle, videoScale,
						null, false);
		savePathOfmpeg = path;
		boolean flag = AppUtils.bitmapToFile(getApplicationContext(), dstbmp, path, filename, 99);
		flightInfo0.addfPhotoNum();
		if (flag) {
			Dbug.i("HDIJKGPSManualCtrlActivity", "VIDEO_CTRL 33 snapshot_list.size = " + mApplication.snapshot_list.size());
			FileUtil.notifyUpdate(HDIJKGPSManualCtrlActivity.this, new File(path), "image/jpeg");
			mHandler.sendEmptyMessage(46);
		}
		// Both full-size bitmaps are recycled once written. Only the thumbnail in bmp stays alive.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (dstbmp != null && !dstbmp.isRecycled()) {
			dstbmp.recycle();
		}
		System.gc();
	}
}
