package com.dorrofen.rxdrone;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Common;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.hisilicon.cameralib.utils.GlobalData;
import com.videooperate.utils.DateUtil;
import com.videooperate.utils.VideoManager;
import java.util.TimerTask;

public class HisiGPSManualCtrlActivity extends AppCompatActivity
        implements SensorEventListener, IConstant, IActions, VideoManager.Callback {

    @Bind(R.id.current_time)
    /* package */TextView current_time;
    @Bind(R.id.total_time)
    TextView total_time;
    @Bind(R.id.tvRecTime)
    TextView tvRecTime;
    private SeekBar musicProgress;

    private int sdInfoResId;
    private boolean deviceAttrLoaded;
    private boolean remotePreferLoaded;

    private final Handler mHandler;

    /**
     * Device queries run on a new thread and report back only through mHandler messages, so they
     * do not block the caller.
     */
    private void getDVState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String promptInfo = GlobalData.CAMERA_DEVICE.getSdPromptInfo();
                Dbug.d("HisiGPSManualCtrlActivity", "content sdpromptinfo = " + promptInfo);
                // A null prompt skips message 102; an unknown prompt string keeps the previous
                // sdInfoResId but still sends 102.
                if(promptInfo!=null) {

                    switch (promptInfo) {
                        case "SDPROMPT_ERROR":
                            sdInfoResId = R.string.sd_prompt_error;
                            break;
                        case "SDPROMPT_NEED_FORMAT":
                            sdInfoResId = R.string.sd_prompt_need_format;
                            break;
                        case "SDPROMPT_OUT":
                            sdInfoResId = R.string.sd_prompt_out;
                            break;
                        case "SDPROMPT_PLUG":
                            sdInfoResId = R.string.sd_prompt_plug;
                            break;
                        case "SDPROMPT_PREPARING":
                            sdInfoResId = R.string.sd_prompt_preparing;
                            break;
                        case "SDPROMPT_SPEED_LOW":
                            sdInfoResId = R.string.sd_prompt_speed_low;
                            break;
                        case "SDPROMPT_BUTT":
                            sdInfoResId = R.string.sd_prompt_butt;
                            break;
                        case "SDPROMPT_FULL":
                            sdInfoResId = R.string.sd_prompt_full;
                            break;
                        case "SDPROMPT_ERROR_PLUG":
                            sdInfoResId = R.string.sd_prompt_error_plug;
                            break;
                        case "SDPROMPT_DAMAGED_CHANGE":
                            sdInfoResId = R.string.sd_prompt_damaged_change;
                            break;
                        case "SDPROMPT_AVAILABLE":
                            // -1 means there is no SD card prompt to show.
                            sdInfoResId = -1;
                            break;
                    }

                    Message message = HisiGPSManualCtrlActivity.this.mHandler.obtainMessage();
                    message.what = 102;
                    HisiGPSManualCtrlActivity.this.mHandler.sendMessage(message);
                }
                // getworkstate fills deviceWorkState in place; only a result of 0 is treated as
                // success.
                int res = GlobalData.CAMERA_DEVICE.getworkstate(GlobalData.CAMERA_DEVICE.deviceWorkState);
                Dbug.d("HisiGPSManualCtrlActivity", "deviceWorkState = " + GlobalData.CAMERA_DEVICE.deviceWorkState.workmode);
                if (res == 0) {
                    // In these modes live play is refused with a toast and the thread returns, so
                    // neither the workState update nor message 113 happens.
                    if ("PLAYBACK".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "UVC".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "USB_STORAGE".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "HDMI_PREVIEW".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)
                            || "HDMI_PLAYBACK".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)) {
                        switch (GlobalData.CAMERA_DEVICE.deviceWorkState.workmode) {
                            case "USB_STORAGE":
                                ToastUtils.show(R.string.storage_mode_no_live_play);
                                return;
                            case "UVC":
                                ToastUtils.show(R.string.uvc_mode_no_live_play);
                                return;
                            case "PLAYBACK":
                            case "HDMI_PLAYBACK":
                                ToastUtils.show(R.string.playback_mode_no_live_play);
                                return;
                            case "HDMI_PREVIEW":
                                ToastUtils.show(R.string.hdmi_mode_no_live_play);
                                return;
                        }
                        return;
                    }
                    // For LPSE_REC, 102 is sent again, in addition to any 102 sent after the
                    // prompt check.
                    if ("LPSE_REC".equals(GlobalData.CAMERA_DEVICE.deviceWorkState.workmode)) {
                        HisiGPSManualCtrlActivity.this.mHandler.sendEmptyMessage(102);
                    }
                    // Every branch sets workState from the running flag, so STATEMNG_START means
                    // running and STATEMNG_STOP means stopped.
                    switch (GlobalData.CAMERA_DEVICE.deviceWorkState.workmode) {
                        case "DLAY_PHOTO":
                        case "LPSE_PHOTO":
                        case "LPSE_REC":
                        case "RECSNAP":
                        case "NORM_REC":
                        case "LOOP_REC":
                        case "SLOW_REC":
                            if (GlobalData.CAMERA_DEVICE.deviceWorkState.running) {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
                                // parseInt throws if time is not a decimal integer, which ends
                                // this thread before message 113 is posted.
                                int recordTime = Integer.parseInt(GlobalData.CAMERA_DEVICE.deviceWorkState.time)
                                        / 1000;
                            } else {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
                            }
                            break;
                        default:
                            if (GlobalData.CAMERA_DEVICE.deviceWorkState.running) {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_START";
                            } else {
                                GlobalData.CAMERA_DEVICE.workState = "STATEMNG_STOP";
                            }
                            break;
                    }
                    // Message 113 is only posted after a successful work state read, one second
                    // later.
                    mHandler.sendEmptyMessageDelayed(113, 1000);
                } else {
                    Dbug.d("HisiGPSManualCtrlActivity", "MSG_UNLL_MODE send ");
                    // A failed work state read posts 133 with no delay.
                    mHandler.sendEmptyMessageDelayed(133, 0);
                }
            }
        }).start();
    }

    private void showMenu() {
    }

    private void hideMenu() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onProgress() {
    }

    class UpdateStateTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the timer's thread, not the UI thread, and ends every run with message
            // 101.
            GlobalData.CAMERA_DEVICE.getSdCardInfo();
            if (!deviceAttrLoaded) {
                int getAttrStatus = GlobalData.CAMERA_DEVICE.getDeviceAllAttr(GlobalData.CAMERA_DEVICE.deviceAttr);
                // The flag is only set when getDeviceAllAttr returns 0, so a failed load is
                // retried on the next run.
                if (getAttrStatus == 0) {
                    GlobalData.CAMERA_DEVICE.getDeviceAttr(GlobalData.CAMERA_DEVICE.deviceAttr);
                    deviceAttrLoaded = true;
                }

            }
            if (!remotePreferLoaded) {
                // Remote preferences are loaded once, and the flag is set whatever the call did.
                GlobalData.CAMERA_DEVICE.loadRemotePreferences();
                remotePreferLoaded = true;
            }
            HisiGPSManualCtrlActivity.this.mHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Milliseconds. It should equal the countdown's millisInFuture so that elapsed time starts at
     * 0.
     */
    public int MAX_VID_DURATION = 0;
    private int secondCount = 0;
    /**
     * 自定义倒计时类，实现了onTick和onFinish方法
     *
     */
    private class Countdown extends CountDownTimer{
    	
        /**
         * @param millisInFuture 倒计时总时间
         * @param countDownInterval 倒计时的间隔
         */
        
         public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
         }

         @Override
         public void onTick(long millisUntilFinished) {
        	 tvRecTime.setText(DateUtil.getTime((int) millisUntilFinished));
        	 // Elapsed ms = total − remaining. For example, 30000 − 12400 = 17600 ms gives
        	 // progress 18, because the value is rounded to whole seconds.
        	 int milliseconds = (int) (MAX_VID_DURATION - (int) millisUntilFinished);
        	 musicProgress.setProgress(Math.round(milliseconds / 1000.0f));
    		 String slectedTime = Common.intToTime2(Math.round((float)milliseconds / 1000.0f));
    		 current_time.setText(slectedTime + "");
    		 // This counts ticks, which equals seconds only when the interval is 1000 ms.
    		 secondCount++;
         }

         @Override
         public void onFinish() {
        	 // The progress views are hidden and the label is reset before takeVideo(null) runs.
        	 musicProgress.setVisibility(View.GONE);
        	 total_time.setVisibility(View.GONE);
        	 current_time.setVisibility(View.GONE);
        	 tvRecTime.setText("00:00");
        	 takeVideo(null);
         }
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

}
