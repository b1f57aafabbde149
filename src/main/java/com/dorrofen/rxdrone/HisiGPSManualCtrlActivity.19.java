package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.media.Image;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.struct.SyncStateMessage;
import com.hisilicon.cameralib.utils.GlobalData;
import com.jieli.lib.stream.udp.IActionListener;
import com.videooperate.utils.VideoManager;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.media.VideoTextureRenderer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Live control screen for the camera device. Device commands run on mBackgroundHandler, and their
 * results come back as mHandler messages.
 */
public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    public MainApplication mApplication;
    public IjkVideoView mStreamViewVr;
    private IjkVideoView mVideoViewReader;

    private Handler mBackgroundHandler;
    private boolean mDetectionHand;
    private boolean mDetectionFace;
    private boolean isSwitchCamera;
    private Bitmap mDeteBitmap;
    private boolean mRefreshData;
    private float mWidthRatio, mHeightRatio;

    boolean isRtspEnable;

    private final Handler mHandler;

    Paint mPaint2;

    private int sdInfoResId;

    private void initImageReader() {
        mVideoViewReader.setBitmapIActionListener(new IActionListener<Image>() {
            @Override
            public void onSuccess(Image image) {
                // Frames are converted only while hand or face detection is on; otherwise the
                // image is only closed.
                if (mDetectionHand || mDetectionFace) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    mDeteBitmap = Bitmap
                            .createBitmap(
                                    image.getWidth(),
                                    image.getHeight(), Bitmap.Config.ARGB_8888);
                    mDeteBitmap.copyPixelsFromBuffer(buffer);
                    mRefreshData = true;
                }
                // The image is closed on every callback, including when detection is off, so each
                // frame is handed back whether or not a bitmap was built from it.
                image.close();
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    private void initVRReader() {
        mStreamViewVr.setRecordCallback(new VideoTextureRenderer.RecordingCallback() {
            @Override
            public void onBuffer(IntBuffer intBuffer) {
                Dbug.i("HisiGPSManualCtrlActivity", " onBuffer IntBuffer mStreamViewVr");
                if (mDetectionHand || mDetectionFace) {
                    mWidthRatio = MainApplication.screenWidth / mStreamViewVr.getWidth();
                    mHeightRatio = MainApplication.screenHeight / mStreamViewVr.getHeight();
                    Bitmap bmp = Bitmap.createBitmap(mStreamViewVr.getWidth(), mStreamViewVr.getHeight(), Bitmap.Config.ARGB_8888);
                    // copyPixelsFromBuffer reads from the buffer's current position, so the buffer
                    // is rewound to start at the first pixel.
                    intBuffer.rewind();
                    bmp.copyPixelsFromBuffer(intBuffer);
                    // The flipped result, not bmp, becomes the detection bitmap.
                    mDeteBitmap = BitmapUtil.adjustPhotoFlip(bmp, mPaint2);
                    mRefreshData = true;
                } else {
                    // With detection off, the last detection bitmap is released. The isRecycled
                    // check lets this run on every frame without recycling twice.
                    if (mDeteBitmap != null && !mDeteBitmap.isRecycled()) {
                        mDeteBitmap.recycle();
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        }, true);
    }

    /**
     * CommandError to string.
     *
     * @param error CommandError.
     * @return string result.
     */
    private String commandError2String(int error) {
        // Codes not listed below leave the result null.
        String errStr = null;
        switch (error) {
            case -1560182784:
                errStr = getString(R.string.error_no_sd);
                break;
            case -1560182783:
                errStr = getString(R.string.error_sd_full);
                break;
            case -1560182782:
                errStr = getString(R.string.error_sd_error);
                break;
            case -1560182778:
                errStr = getString(R.string.error_get_channel_state_fail);
                break;
            case -1560182777:
                errStr = getString(R.string.error_channel_busy);
                break;
            case -1560182776:
                errStr = getString(R.string.error_start_channel_fail);
                break;
            case -1560182775:
                errStr = getString(R.string.error_stop_channel_fail);
                break;
            case -1560182774:
                errStr = getString(R.string.error_snapshot_param_error);
                break;
            case -1560182779:
                errStr = getString(R.string.error_snapshot_no_space);
                break;
            case -1560182780:
                errStr = getString(R.string.error_loop_no_space);
                break;
            // These two device codes share the record-no-space message.
            case -1560182781:
            case -1610579967:
                errStr = getString(R.string.error_record_no_space);
                break;
        }
        return errStr;
    }


    /**
     * Handle action press.
     */
    private void pressCommandButton() {
        // Pick the start or stop command for the current mode and work state.
        int cmd = 0;
        // Each mode sends its first value when the work state is STATEMNG_START and its second
        // otherwise; for example, NORM_REC sends 11 while started and 10 when not. BURST always
        // sends 3, and an unknown mode sends -1, which is still passed on. mode must not be null,
        // since a switch on a null String throws NullPointerException.
        String mode = GlobalData.CAMERA_DEVICE.mode;
        switch (mode) {
            case "SING_PHOTO":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 9 : 2;
                break;
            case "DLAY_PHOTO":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 7 : 6;
                break;
            case "LPSE_PHOTO":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 5 : 4;
                break;
            case "BURST":
                cmd = 3;
                break;
            case "NORM_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 11 : 10;
                break;
            case "LOOP_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 13 : 12;
                break;
            case "SLOW_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 19 : 18;
                break;
            case "LPSE_REC":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 15 : 14;
                break;
            case "RECSNAP":
                cmd = "STATEMNG_START".equals(GlobalData.CAMERA_DEVICE.workState) ? 17 : 16;
                break;
            default:
                cmd = -1;
                break;
        }
        executeCommandAndSendResult(cmd);
    }

    /**
     * Execute Command And Send Result.
     *
     * @param cmd command value.
     */
    private void executeCommandAndSendResult(final int cmd) {
        // The device command runs on the background handler. Its Result comes back to mHandler as
        // message 100, with the command in arg1, so the receiver can tell which command it
        // answers.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                com.hisilicon.cameralib.utils.Common.Result result = GlobalData.CAMERA_DEVICE.executeCommand(cmd);
                Message msg = mHandler.obtainMessage();
                msg.what = 100;
                msg.arg1 = cmd;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Execute VAP CommandAnd Send Result.
     *
     * @param takev true to pick state 1 or 0 from the device's running state, false to send state 2.
     */
    private void executeVAPCommandAndSendResult(final boolean takev) {
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                int state = -1;
                if (takev) {
                    // When getworkstate reports nonzero, nothing is sent and no message 122
                    // follows. Otherwise running maps to state 1 and stopped to state 0.
                    if (GlobalData.CAMERA_DEVICE.getworkstate(GlobalData.CAMERA_DEVICE.deviceWorkState) != 0) {
                        return;
                    }
                    if (GlobalData.CAMERA_DEVICE.deviceWorkState.running) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                } else {
                    state = 2;
                }
                String res = GlobalData.CAMERA_DEVICE.executeVAPCommand(state);
                Message msg = mHandler.obtainMessage();
                msg.what = 122;
                msg.arg1 = state;
                // arg2 carries the device reply parsed as an int, and arg1 carries the state that
                // was sent.
                msg.arg2 = Integer.valueOf(res);
                mHandler.sendMessage(msg);
            }
        });
    }

    public void startPlayer() {
        Dbug.i("HisiGPSManualCtrlActivity", "startPlayer");
        if (mHandler != null) {
            // Dropping any pending 103 before posting a new one means repeated calls within 500 ms
            // start the player only once, 500 ms after the last call.
            mHandler.removeMessages(103);
            mHandler.sendEmptyMessageDelayed(103, 500);
        }
    }

    private void initAndStartPlayer_IJK() {
        Dbug.i("HisiGPSManualCtrlActivity", "initAndStartPlayer_IJK");
        // Timelapse recording never starts the live player, whatever the playing or RTSP state.
        if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.mode)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Surface not ready or Video Timelapse Mode");
            return;
        }
        // A second player is not started; the current one must be stopped first.
        if (isPlaying()) {
            Dbug.e("HisiGPSManualCtrlActivity", "It is playing, please stop it first.");
            return;
        }
        // Nothing starts unless RTSP is enabled, and isSwitchCamera is cleared only once a player
        // has been set up.
        if (isRtspEnable) {
            initPlayer(GlobalData.CAMERA_DEVICE.getVideoRtspURL());
            isSwitchCamera = false;
        }
    }

    private void initAndStartPlayerVR_IJK() {
        Dbug.i("HisiGPSManualCtrlActivity", "initAndStartPlayerVR_IJK");
        if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.mode)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Surface not ready or Video Timelapse Mode");
            return;
        }
        if (isPlayingVR()) {
            Dbug.e("HisiGPSManualCtrlActivity", "It is playing, please stop it first.");
            return;
        }
        if (isRtspEnable) {
            initPlayerVR(GlobalData.CAMERA_DEVICE.getVideoRtspURL());
        }
    }

    private void initAndStartPlayerReader_IJK() {
        if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.mode)) {
            Dbug.i("HisiGPSManualCtrlActivity", "Surface not ready or Video Timelapse Mode");
            return;
        }
        if (isPlayingReader()) {
            return;
        }
        if (isRtspEnable) {
            initPlayerReader(GlobalData.CAMERA_DEVICE.getVideoRtspURL());
        }
    }

    private void switchWorkState(String mode, String action) {
        Dbug.d("HisiGPSManualCtrlActivity", "switchWorkState");

        // Any action other than STATEMNG_START is recorded as STATEMNG_STOP. This includes
        // STATEMNG_SWITCH_WORKMODE, which is what processMsgSyncState passes in.
        if ("STATEMNG_START".equals(action)) {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
        } else {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
        }
        GlobalData.CAMERA_DEVICE.mode = mode;
        GlobalData.CAMERA_DEVICE.deviceWorkState.workmode = mode;

        // In timelapse recording, a pending player start (103) is cancelled and 114 and 115 are
        // sent at once. In other modes any pending 114 is dropped and the player start is posted
        // after 300 ms.
        if ("LPSE_REC".equals(mode)) {
            mHandler.removeMessages(103);
            mHandler.sendEmptyMessage(114);
            mHandler.sendEmptyMessage(115);
        } else {
            mHandler.removeMessages(114);
            mHandler.sendEmptyMessageDelayed(103, 300);
        }
        Dbug.d("HisiGPSManualCtrlActivity", "switchWorkState updateUIByModeAndWorkState");
    }

    private void processMsgSyncState(SyncStateMessage msg) {
        String mode = msg.arg2;
        String prop = msg.arg1;
        String result = msg.result;
        String action = msg.eventid;
        String value = msg.payload;

        Dbug.i("HisiGPSManualCtrlActivity", "mode = " + mode + ", arg1 = " + prop + ", result = " + result + ", eventid = " + action + ", payload = " + value);

        // Switching to a mode without live preview, or powering off, ends handling here with no
        // state update. The toast is chosen from the stored workmode, not the incoming mode,
        // because nothing has overwritten it yet; a stored mode outside these cases returns
        // silently with no toast.
        if (("STATEMNG_SWITCH_WORKMODE".equals(action) && ("PLAYBACK".equals(mode) || "UVC".equals(mode)
                || "USB_STORAGE".equals(mode) || "HDMI_PREVIEW".equals(mode)
                || "HDMI_PLAYBACK".equals(mode)))
                || "STATEMNG_POWEROFF".equals(action)) {

            switch (GlobalData.CAMERA_DEVICE.deviceWorkState.workmode) {
                case "HDMI_PREVIEW":
                    ToastUtils.show(R.string.hdmi_mode_no_live_play);
                    break;
                case "PLAYBACK":
                case "HDMI_PLAYBACK":
                    ToastUtils.show(R.string.playback_mode_no_live_play);
                    break;
                case "UVC":
                    ToastUtils.show(R.string.uvc_mode_no_live_play);
                    break;
                case "USB_STORAGE":
                    ToastUtils.show(R.string.storage_mode_no_live_play);
                    break;
                default:
                    return;
            }
            return;
        }

        // The work state is updated before dispatch, so only start and stop change it here and
        // other actions keep the previous state.
        if ("STATEMNG_START".equals(action)) {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
        } else if ("STATEMNG_STOP".equals(action)) {
            GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
        }

        switch (action) {
            case "STATEMNG_SWITCH_WORKMODE":
                switchWorkState(mode, action);
                break;
            case "STATEMNG_START":
            case "STATEMNG_STOP":
                GlobalData.CAMERA_DEVICE.deviceWorkState.workmode = mode;
                // Recording modes, LPSE_PHOTO and unlisted modes post 113 after one second.
                // SING_PHOTO reacts only to stop, and DLAY_PHOTO sends 118 on start and 119 on
                // stop.
                switch (mode) {
                    case "NORM_REC":
                    case "LOOP_REC":
                    case "LPSE_REC":
                    case "RECSNAP":
                    case "SLOW_REC":
                    case "LPSE_PHOTO":
                        mHandler.sendEmptyMessageDelayed(113, 1000);
                        break;
                    case "SING_PHOTO":
                        if ("STATEMNG_STOP".equals(action)) {
                            mHandler.sendEmptyMessage(117);
                        }
                        break;

                    case "DLAY_PHOTO":
                        if ("STATEMNG_START".equals(action)) {
                            mHandler.sendEmptyMessage(118);
                        } else if ("STATEMNG_STOP".equals(action)) {
                            mHandler.sendEmptyMessage(119);
                        }
                        break;
                    case "BURST":
                        if ("STATEMNG_STOP".equals(action)) {
                            if (GlobalData.CAMERA_DEVICE.prefer.soundPrompt) {

                            }
                        }
                        // BURST posts 113 after one second on both start and stop.
                        mHandler.sendEmptyMessageDelayed(113, 1000);
                        break;
                    default:
                        mHandler.sendEmptyMessageDelayed(113, 1000);
                        break;
                }
                break;
            case "STATEMNG_SETTING":
                // Settings that arrive without a mode are ignored. MEDIAMODE values are stored
                // whatever the result, while delay time and lapse interval are stored only on
                // SUCCESS.
                if (mode != null) {
                    switch (mode) {
                        case "NORM_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoNormalResolution = value;
                            }
                            break;
                        case "LOOP_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoLoopResolution = value;
                            }
                            break;
                        case "LPSE_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoTimelapseResolution = value;
                            }
                            break;
                        case "RECSNAP":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoPhotoMode = value;
                            }
                            break;
                        case "SLOW_REC":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.videoSlowResolution = value;
                            }
                            break;
                        case "SING_PHOTO":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.photoSingleResolution = value;
                            }
                            break;
                        case "DLAY_PHOTO":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.photoTimerResolution = value;
                            }
                            if ("DELAY_TIME".equals(prop) && "SUCCESS".equals(result)) {
                                GlobalData.CAMERA_DEVICE.prefer.timerCountDown = value;
                            }
                            break;
                        case "BURST":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.multiBurstResolution = value;
                            }
                            break;
                        case "LPSE_PHOTO":
                            if ("MEDIAMODE".equals(prop)) {
                                GlobalData.CAMERA_DEVICE.modeConfig.multiTimelapseResolution = value;
                            }

                            if ("LAPSE_INTERVAL".equals(prop) && "SUCCESS".equals(result)) {
                                GlobalData.CAMERA_DEVICE.prefer.timelapseInterval = value;
                            }
                            break;
                    }
                }
                break;

            // Unplug and every failure event clear the cached SD card info; mounting and checking
            // events leave it as it is.
            case "STORAGEMNG_DEV_UNPLUGED":
                GlobalData.CAMERA_DEVICE.sdCardInfo = null;
                break;
            case "STORAGEMNG_DEV_ERROR":
            case "STORAGEMNG_FS_CHECK_FAILED":
            case "STORAGEMNG_FS_EXCEPTION":
            case "STORAGEMNG_MOUNT_FAILED":
                GlobalData.CAMERA_DEVICE.sdCardInfo = null;
                break;
            case "STORAGEMNG_MOUNTED":
            case "STORAGEMNG_DEV_CONNECTING":
            case "STORAGEMNG_FS_CHECKING":
            default:
                break;
        }

        // Any STORAGE event, or any action ending in AVAILABLE, refreshes the SD prompt. Message
        // 102 is sent after every such event, whether or not the prompt changed.
        if (action != null && (action.startsWith("STORAGE") || action.endsWith("AVAILABLE"))) {
            // Unknown prompts keep the previous SD info text.
            switch (value) {
                case "SDPROMPT_OUT":
                    sdInfoResId = R.string.sd_prompt_out;
                    break;
                case "SDPROMPT_SPEED_LOW":
                    sdInfoResId = R.string.sd_prompt_speed_low;
                    break;
                case "SDPROMPT_PREPARING":
                    sdInfoResId = R.string.sd_prompt_preparing;
                    break;
                case "SDPROMPT_ERROR_PLUG":
                    sdInfoResId = R.string.sd_prompt_error_plug;
                    break;
                case "SDPROMPT_DAMAGED_CHANGE":
                    sdInfoResId = R.string.sd_prompt_damaged_change;
                    break;
                case "SDPROMPT_NEED_FORMAT":
                    sdInfoResId = R.string.sd_prompt_need_format;
                    break;
                case "SDPROMPT_BUTT":
                    sdInfoResId = R.string.sd_prompt_butt;
                    break;
                case "SDPROMPT_FULL":
                    sdInfoResId = R.string.sd_prompt_full;
                    break;
                case "SDPROMPT_ERROR":
                    sdInfoResId = R.string.sd_prompt_error;
                    break;
                case "SDPROMPT_PLUG":
                    sdInfoResId = R.string.sd_prompt_plug;
                    break;
                case "SDPROMPT_AVAILABLE":
                    // -1 takes the place of a string resource when the card is available.
                    sdInfoResId = -1;
                    break;
                default:
                    break;
            }

            Message msg1 = mHandler.obtainMessage();
            msg1.what = 102;
            mHandler.sendMessage(msg1);
        }
    }
}
