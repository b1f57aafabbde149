package com.dorrofen.rxdrone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import com.Util.FlightInfo;
import com.Util.json.JSonManager;
import com.Util.json.listener.OnCompletedListener;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ThumbLoader;
import com.fh.util.ToastUtils;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.libyuv.util.YuvUtil;
import com.nortavel.openCVJni;
import com.utility.WF_VCodec;
import com.videooperate.adapter.DeviceMediaThumbAdapter;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.DeviceDesc;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.dialog.EditDialog;
import com.dorrofen.dialog.SliderDialog;
import com.dorrofen.widget.media.TextureRenderView;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    @Bind(R.id.test_p0)
    TextView textP0;
    @Bind(R.id.test_p1)
    TextView textP1;
    @Bind(R.id.test_p2)
    TextView textP2;

    @Bind(R.id.text_gps_mode)
    TextView text_gps_mode;

    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;

    @Bind(R.id.img_satelite)
    ImageView btn_satellite;

    @Bind(R.id.con_lock)
    ImageView con_lock;
    public TextureRenderView glTextureView;
    public MainApplication mApplication;
    private List<FileInfo> totalList;
    private FlightInfo flightInfo0;
    private DeviceMediaThumbAdapter mAdapter;
    private boolean mRefreshData;
    private int dataWidth;
    private int dataHeight;
    private boolean isOnReturnHome;

    private boolean isOnPoint;
    private boolean isOnSelf;
    private boolean isGpsSend;

    private boolean arm;
    int [] m_handleVideoCodec;

    boolean batvalVisible;
    private final Handler mHandler;
    private int i;
    private ThumbLoader.OnDownloadListener onDownloadListener;
    int catLength;

    SliderDialog sliderDialogTakeoff;
    private Handler workHandler;
    private boolean isGpsFollow;
    private int gpsFuncNUm;
    private int flightC;
    public double longitudePlanePlace;
    public double latitudePlanePlace;

    private void loadThumbs() {
        List<FileInfo> originalList = totalList;
        if (originalList != null && originalList.size() > 0) {
            int total = originalList.size();
            Dbug.w("HDIJKGPSManualCtrlActivity", "-loadMoreData- total size : " + total);
            // Only the first 7 entries get thumbnails requested. subList returns a view backed by
            // totalList, not a copy.
            List<FileInfo> tempList = total > 7 ? originalList.subList(0, 7) : originalList.subList(0, total);
            requestDeviceMediaThumb(tempList);
        } else {
            Dbug.e("HDIJKGPSManualCtrlActivity", "data list is null");
        }
    }

    private void requestDeviceMediaThumb(List<FileInfo> tempList) {
        List<String> list = new ArrayList<>();
        for (FileInfo fileInfo : tempList) {
            // Entries whose cache file already exists are skipped. Images are downloaded one by
            // one from port 8080, while video paths are collected and sent as a single cover
            // request.
            if (AppUtils.checkFileExist(fileInfo.getCachePath())) {
                continue;
            }
            if (!fileInfo.isVideo()) {
                String imageUrl = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, fileInfo.getPath());
                ThumbLoader.getInstance().downloadWebImage(imageUrl, fileInfo.getCachePath(), onDownloadListener);
            } else {
                list.add(fileInfo.getPath());
            }
        }
        if (list.size() > 0) {
            Dbug.i("HDIJKGPSManualCtrlActivity", "tryToRequestVideoCover: " + list.size());
            ClientManager.getClient().tryToRequestVideoCover(list, new SendResponse() {

                @Override
                public void onResponse(Integer integer) {
                    // A response of 1 means the cover request was sent; anything else is only
                    // logged.
                    if (integer.intValue() != 1) {
                        Dbug.e("HDIJKGPSManualCtrlActivity", "Send failed");
                    }
                }
            });
        } else {
            Dbug.w("HDIJKGPSManualCtrlActivity", "No list: " + list.size());
        }
    }

    private FileInfo findFileInfo(String localPath) {
        // Returns the first entry whose path matches exactly. It returns null for an empty path, a
        // missing list, or no match.
        if (!TextUtils.isEmpty(localPath) && totalList != null) {
            for (FileInfo info : totalList) {
                if (localPath.equals(info.getPath())) {
                    return info;
                }
            }
        }
        return null;
    }

    private void toDeviceGallery() {
        String videoList = JSonManager.getInstance().getVideosDescription();
        // The gallery opens only when there is a video description to pass. It starts fragment tag
        // 6 with request code 4133, and that code is what the result is matched against.
        if (!TextUtils.isEmpty(videoList)) {
            Bundle args = new Bundle();
            args.putString("video_list", videoList);
            Intent intent = new Intent(this, GenericActivity.class);
            intent.putExtra("key_fragment_tag", 6);
            intent.putExtra("key_data", args);
            startActivityForResult(intent, 4133);
        }
    }

    private void clearDataAndUpdate() {
        Dbug.i("HDIJKGPSManualCtrlActivity", "clearDataAndUpdate...");
        // clear() empties the list object itself, so any other reference to the same list sees it
        // empty too.
        if (totalList != null) {
            totalList.clear();
        }
    }

    private void tryToParseData(String info) {
        Dbug.e("HDIJKGPSManualCtrlActivity", "tryToParseData=\n " + info);
        if (totalList == null) {
            totalList = new ArrayList<>();
        }
        JSonManager.getInstance().parseJSonData(info, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean dataOK) {
                if (dataOK) {
                    // On success, totalList is replaced by the parser's list. Thumbnails are
                    // loaded only when an adapter exists. An empty result or a parse failure
                    // clears the list instead.
                    totalList = JSonManager.getInstance().getInfoList();
                    if (totalList != null && totalList.size() > 0) {
                        if (mAdapter != null) {
                            loadThumbs();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clearDataAndUpdate();
                    }
                } else {
                    Dbug.e("HDIJKGPSManualCtrlActivity", "-tryToParseData- parseJSonData failed!!!");
                    clearDataAndUpdate();
                }
            }
        });
    }

    private void showWSMessage(int stype, int type, int val) {
        // Only val == 1 counts as on or success; any other value takes the off branch. type picks
        // the group and stype the item within it.
        boolean ret = val == 1;
        switch (type) {
            case 0: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.con_land);
                            text_gps_mode.setText(R.string.con_land);
                            writeRecord();
                        } else {
                            workHandler.removeMessages(44);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.normal);
                        } else {
                            ToastUtils.show(R.string.btn_quit_text);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                // For type 1, the waypoint-send state and the upload button are reset before stype
                // is checked, whatever stype and val are.
                isGpsSend = false;
                btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);

                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_return);
                            text_gps_mode.setText(R.string.gps_return);
                            writeRecord();
                        } else {
                            workHandler.removeMessages(44);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.nohead_mode);
                        } else {
                            ToastUtils.show(R.string.normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_waypoint);
                            text_gps_mode.setText(R.string.gps_waypoint);
                            isOnPoint = true;
                            isGpsSend = true;
                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                        } else {
                            ToastUtils.show(R.string.gps_waypoint_stop);
                            text_gps_mode.setText(R.string.gps_waypoint_stop);
                            isOnPoint = false;
                            isGpsSend = false;
                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                        }
                        break;
                    case 1:

                        break;
                    default:
                        break;
                }
                break;
            }
            case 3: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_surround);
                            text_gps_mode.setText(R.string.gps_surround);
                            isOnSelf = true;
                            isGpsSend = true;
                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps_pre);
                        } else {
                            ToastUtils.show(R.string.gps_surround_stop);
                            text_gps_mode.setText(R.string.gps_surround_stop);
                            isOnSelf = false;
                            isGpsSend = false;
                            btn_uploadmission_gps.setImageResource(R.drawable.btn_sendmission_gps);
                        }
                        break;
                    case 1:

                        break;
                    default:
                        break;
                }
                break;
            }
            case 4: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_follow);
                            text_gps_mode.setText(R.string.gps_follow);
                            // Starting follow sets gpsFuncNUm to 9. Stopping it clears isGpsFollow
                            // and calls cancelGpsFollow(false).
                            gpsFuncNUm = 9;
                        } else {
                            ToastUtils.show(R.string.gps_follow_stop);
                            text_gps_mode.setText(R.string.gps_follow_stop);
                            isGpsFollow = false;
                            Dbug.i("HDIJKGPSManualCtrlActivity", "GpsCaliDialog - WSisGpsFollow = " + isGpsFollow);
                            cancelGpsFollow(false);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_control);
                        } else {
                            ToastUtils.show(R.string.gps_control_no);
                        }
                        break;
                    case 4:
                        if (ret) {
                            ToastUtils.show(R.string.althold);
                            text_gps_mode.setText(R.string.althold);
                            btn_satellite.setImageResource(R.drawable.btn_flyc_gps);
                        } else {
                            ToastUtils.show(R.string.gpsmode);
                            text_gps_mode.setText(R.string.gpsmode);
                            btn_satellite.setImageResource(R.drawable.bg_weixing);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 5: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            ToastUtils.show(R.string.gps_location);
                        } else {
                            ToastUtils.show(R.string.gps_location_no);
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_celi_compass_y);
                        } else {
                            ToastUtils.show(R.string.gps_celi_compass_s);
                        }
                        break;
                    case 2:
                        if (ret) {
                            ToastUtils.show("Newer Mode");
                        } else {
                            ToastUtils.show(R.string.normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 6: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            // Arming records the flight start time and sets flightC to 1, so the
                            // next landing or lock event writes a flight record.
                            arm = true;
                            takeOffView();
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                            ToastUtils.show(mApplication.getString(R.string.gps_unlock_fly));
                            flightInfo0.setfStartTime(System.currentTimeMillis(),false);
                            flightC = 1;
                        } else {
                            conLandView();
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_celi_compass_x);
                        } else {
                            ToastUtils.show(R.string.gps_celi_compass_y);
                        }
                        break;
                    case 2:
                        if (ret) {
                            ToastUtils.show(R.string.bat_low);
                            batvalVisible = true;
                            mHandler.sendEmptyMessage(41);
                        } else {
                            ToastUtils.show(R.string.normal);
                            // Message 41 is sent again only when the low-battery flag actually
                            // flips back, not on every normal battery report.
                            if (batvalVisible) {

                                batvalVisible = false;
                                mHandler.sendEmptyMessage(41);
                            }
                        }
                        break;
                    case 4:
                        if (ret) {
                            ToastUtils.show(R.string.nohead_mode);
                        } else {
                            ToastUtils.show(R.string.normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 7: {
                switch (stype) {
                    case 0:
                        if (ret) {
                            arm = true;
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock_gps));
                            ToastUtils.show(mApplication.getString(R.string.gps_unlock));
                            flightInfo0.setfStartTime(System.currentTimeMillis(),false);
                            flightC = 1;
                        } else {
                            // Disarming dismisses the takeoff slider, cancels GPS functions,
                            // switches to the landed view, clears return-home, and writes the
                            // flight record if one is pending.
                            arm = false;
                            con_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock_gps));
                            ToastUtils.show(mApplication.getString(R.string.gps_lock));
                            if (null != sliderDialogTakeoff) {
                                sliderDialogTakeoff.dismiss();
                            }
                            cancelGpsFunc(false);
                            conLandView();
                            text_gps_mode.setText(mApplication.getString(R.string.con_land));
                            isOnReturnHome = false;
                            writeRecord();
                        }
                        break;
                    case 1:
                        if (ret) {
                            ToastUtils.show(R.string.gps_celi_gyro);
                        } else {
                            ToastUtils.show(R.string.gps_celi_gyro_s);
                        }
                        break;
                    case 2:
                        if (ret) {
                            ToastUtils.show(R.string.speed_high1);
                        } else {
                            ToastUtils.show(R.string.speed_low1);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void writeRecord() {
        // flightC is set to 1 only when the drone reports arming, so this writes one record per
        // armed flight. Resetting it to 0 keeps repeated land or lock messages from writing the
        // same flight twice.
        if (flightC == 1) {
            flightC = 0;
            flightInfo0.setfSDate(new Date());
            flightInfo0.setfLatitude(latitudePlanePlace);
            flightInfo0.setfLongitude(longitudePlanePlace);
            flightInfo0.setTotalTime(System.currentTimeMillis());
            Dbug.i("HDIJKGPSManualCtrlActivity", "GpsRecord - getfTotalTime = " + flightInfo0.getfTotalTime());
            // Posts message 44, which the landing and return-home branches of showWSMessage remove
            // again when the drone reports that state has ended.
            workHandler.sendEmptyMessageAtTime(44, 10 * 1000);
        }
    }

    private final LinkedBlockingQueue<byte[]> mH264DecodecList;
    int[] out_yuv420Size;
    int[] out_RGB24Size;
    int[] out_width;
    int[] out_heigh;

    boolean firstDecodec;
    byte[] out_yuv420;
    private boolean decodecInit;

    byte[] temp_yuv420;

    private void h264ToRGB24(byte[] h264Buf) {
        if (h264Buf == null || !decodecInit) {
            return;
        }
        // Until the first frame for which checkFrameType returns 0xA1A1 arrives, incoming frames
        // are dropped. After that, every frame is decoded.
        if (firstDecodec) {
            int type = AppUtils.checkFrameType(h264Buf);
            if (type != 0xA1A1) {
                return;
            } else {
                firstDecodec = false;
            }
        }
        long t1 = System.currentTimeMillis();
        // 3110400 is one 1920x1080 YUV420 frame: 1920 * 1080 * 3 / 2 = 3,110,400 bytes. A new
        // buffer is allocated for every frame.
        byte[] out_RGB24 = new byte[3110400];
        WF_VCodec.WFVC_Decode(m_handleVideoCodec[0], h264Buf, h264Buf.length, out_RGB24, out_yuv420Size, null, null, null, null, out_width, out_heigh);
        YuvUtil.yuvI420ToNV21(out_RGB24, out_yuv420, out_width[0], out_heigh[0]);
        // The converted frame is copied into temp_yuv420 so a second buffer holds it while
        // out_yuv420 is handed to the renderer and overwritten by the next frame.
        System.arraycopy(out_yuv420, 0, temp_yuv420, 0, out_yuv420.length);
        mRefreshData = true;
        Dbug.i("HDIJKGPSManualCtrlActivity", "RGB888 : h264ToRGB24+YuvImage耗时: " + (System.currentTimeMillis() - t1));
    }

    private void rgbToH264(byte[] src) {
        if (src == null || !decodecInit) {
            return;
        }
        long t1 = System.currentTimeMillis();
        byte[] out = new byte[3110400];
        int result = WF_VCodec.WFVC_Encode(m_handleVideoCodec[0], src, src.length, out,  out_yuv420Size);
        Dbug.i("HDIJKGPSManualCtrlActivity", "H264 : rgb to h264耗时: " + result + " + " + (System.currentTimeMillis() - t1));
        StringBuilder sb = new StringBuilder();
        // Logs the first 50 bytes of the encoder output as hex. The output buffer is 3,110,400
        // bytes, so these indexes are always in range.
        for (int i = 0; i < 50; i ++) {
            sb.append(String.format("%02x", out[i])).append(" ");
        }
        Dbug.i("HDIJKGPSManualCtrlActivity", "H264 : rgb to h264内容: " + sb.toString());
    }

    private boolean isDecodecH264Running;

    private void startH264DecodecThread() {
        // Both the decode and the encode thread use isDecodecH264Running, so only one of them can
        // run at a time. Clearing the flag stops whichever one is running, and that thread then
        // empties the shared queue.
        if (isDecodecH264Running) {
            return;
        }
        isDecodecH264Running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isDecodecH264Running) {
                    if (!mH264DecodecList.isEmpty()) {
                        // This thread is the only consumer, so after the isEmpty check poll
                        // returns an element.
                        byte[] h264Buf = mH264DecodecList.poll();
                        h264ToRGB24(h264Buf);
                        // The view is set up only once a frame has passed the first-frame check,
                        // and only if its video thread is not already running. It reuses the
                        // current dataWidth and dataHeight and the device's video_eis setting.
                        if (!firstDecodec) {
                            if (!glTextureView.isRunning()) {
                                glTextureView.initVideoThread();
                                glTextureView.setDataSize(dataWidth, dataHeight);
                                DeviceDesc deviceDesc = mApplication.getDeviceDesc();
                                glTextureView.setStab(deviceDesc.getVideo_eis());
                            }
                        }
                        if (!firstDecodec) {
                            glTextureView.drawBitmapOnCanvas(out_yuv420, true);
                        }
                    } else {
                        try {
                            // The 4 ms sleep keeps the loop from spinning while the queue is
                            // empty, at the cost of up to 4 ms extra latency per frame.
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mH264DecodecList.clear();
            }
        }).start();
    }

    private void startH264EncodecThread() {
        if (isDecodecH264Running) {
            return;
        }
        isDecodecH264Running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isDecodecH264Running) {
                    if (!mH264DecodecList.isEmpty()) {
                        byte[] h264Buf = mH264DecodecList.poll();
                        long t = SystemClock.currentThreadTimeMillis();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(h264Buf, 0, h264Buf.length);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        ByteBuffer b = ByteBuffer.allocate(bitmap.getByteCount());
                        bitmap.copyPixelsToBuffer(b);
                        Dbug.i("HDIJKGPSManualCtrlActivity", "H264 : rgb to h264 w: " + w + " ,time = " + ( SystemClock.currentThreadTimeMillis() - t));
                        int wh = w * h;
                        byte[] src = b.array();
                        // NV12 needs w * h * 3 / 2 bytes. For example, 640x480 gives 307,200 luma
                        // bytes plus 153,600 chroma bytes, 460,800 in total.
                        byte[] tmpData = new byte[wh * 3 / 2];
                        YuvUtil.ARGBToNV12(src, tmpData, w, w, h);
                        rgbToH264(tmpData);
                    } else {
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mH264DecodecList.clear();
            }
        }).start();
    }

    private void initYuvDecoder(int width, int height) {
        // Buffers are always sized for 1920x1080: 3,110,400 bytes for YUV420 and 1920 * 1080 * 3 =
        // 6,220,800 bytes for RGB24.
        out_yuv420Size[0] = 1920 * 1080 * 3 / 2;
        out_RGB24Size[0] = 1920 * 1080 * 3;
        out_yuv420 = new byte[out_yuv420Size[0]];
        temp_yuv420 = new byte[out_yuv420Size[0]];
    }

    private void getEditDialog(View view) {
        EditDialog dialog = new EditDialog(this);
//设置确定和取消按钮点击事件
        dialog.setOnclickListener("取消", "确定", new EditDialog.OnclickListener() {
            @Override
            public void onYesClick(String inputNum) {
                ((TextView) view).setText(inputNum);
                // p0 and p1 are entered as whole numbers and divided by 100, so 250 becomes 2.5.
                // The dialog limits input to 0–500, giving 0.0–5.0. catLength is stored but is not
                // passed to jniInit.
                float p0 = Integer.parseInt(textP0.getText().toString()) / 100.0f;
                float p1 = Integer.parseInt(textP1.getText().toString()) / 100.0f;
                catLength = Integer.parseInt(textP2.getText().toString());
                Dbug.i("全景", "参数p0= " + p0 + " p1= " + p1 + " p2= "+ catLength);
                openCVJni.jniInit(p0, p1, 0);

            }

            @Override
            public void onNoClick() {

            }
        });
//设置dialog标题、提示文字、默认显示的数字
        dialog.setTitle("参数");
        dialog.setMessage("选择范围 0 - 500");
        dialog.setDefaultNum("" + 10);
//设置数字输入的范围
        dialog.setRange(0, 500);
        dialog.show();
    }

}
