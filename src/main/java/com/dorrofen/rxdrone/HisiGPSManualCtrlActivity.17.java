package com.dorrofen.rxdrone;

import android.hardware.SensorEventListener;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.videooperate.utils.VideoManager;
import com.dorrofen.dialog.GpsCaliDialog;
import com.dorrofen.dialog.GpsFuncDialog_;
import com.dorrofen.widget.IjkVideoView;
import com.dorrofen.widget.RxMapView;
import com.dorrofen.widget.VerticalSeekBar;
import com.dorrofen.widget.media.VideoTextureRenderer;

public class HisiGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback
{

    public IjkVideoView mStreamView1;


    public MainApplication mApplication;


    private boolean nohead;
    private boolean onLineHisiDV;
    private boolean canRecord = true;
    /**
     * A value of 0 here or in the longitude is treated as an unknown position.
     */
    public double latitudePlanePlace;
    public double longitudePlanePlace;

    private int filterNumber;
    private int degrees;

    private boolean isVr;               //vr模式

    private boolean palmVideo;              //掌控视频
    private boolean isFix;                  //固定机身

    private int isSpeed;             //定速功能
    private boolean isRotate;
    private boolean isMVMode;
    private boolean isMapBig;

    /**
     * Code of the active GPS function, or -1 when none is active.
     */
    private int gpsFuncNUm;
    /**
     * Value of gpsFuncNUm at the moment the function dialog was last opened.
     */
    private int gpsFuncNumShow;

    @Bind(R.id.btn_uploadmission_gps)
    ImageView btn_uploadmission_gps;

    @Bind(R.id.gps_yun_pitch)
    VerticalSeekBar gps_yun_pitch;

    @Bind(R.id.gps_yun_up)
    ImageView gps_yun_up;

    @Bind(R.id.gps_yun_down)
    ImageView gps_yun_down;
    RxMapView mMapView;
    private GpsFuncDialog_ gpsFuncDialog;


    /**
     * Opens the GPS function dialog. The choice made there starts, stops or toggles one function.
     * gpsFuncNUm records which function is active, with -1 for none.
     */
    private void showFuncDialog()
    {

        // Built once and reused. Later calls only refresh its flags and show it again.
        if (gpsFuncDialog == null)
        {
            gpsFuncDialog = new GpsFuncDialog_(HisiGPSManualCtrlActivity.this, new GpsCaliDialog.GpsDialogListener()
            {
                @Override
                public void on_gps_dialog_listener(int dialogType, int value)
                {
                    Dbug.i("HisiGPSManualCtrlActivity", "gpsFuncDialog return= " + dialogType);

                    // -1 means the dialog closed with no choice, so nothing is torn down. Any
                    // other choice first cancels vision, music (only in MV mode) and pop functions
                    // and clears gpsFuncNUm. A case that returns early or never assigns gpsFuncNUm
                    // leaves no function marked active.
                    if (dialogType != -1)
                    {
                        cancelVisionFunc();

                        if (isMVMode)
                        {
                            cancelMusicFunc();
                        }

                        cancelPopFun();

                        gpsFuncNUm = -1;
                    }

                    switch (dialogType)
                    {


                        case 0:    //校准
                            cancelGpsFollow(true);
                            calibration(null);

                            break;
                        case 5:       //速度
                            speed(null);

                            break;

                        case 4:       //VR模式


                            // Returns before gpsFuncNUm is set, so VR stays unmarked while the big
                            // map or fixed body blocks it.
                            if (isMapBig) return;

                            if (isFix)
                            {
                                ToastUtils.show(R.string.pipNotHbf);
                                return;
                            }

                            gpsFuncNUm = 4;
                            // isVr is forced on only when VR was the active function at open,
                            // before vr(null) runs.
                            if (gpsFuncNumShow == gpsFuncNUm)
                            {
                                isVr = true;
                            }
                            vr(null);

                            break;
                        case 2:       //画面翻转
                            if (isFix)
                            {
                                ToastUtils.show(R.string.pipNotHbf);
                                return;
                            }
                            if (onLineHisiDV)
                            {
                                // Only 0 and 180 swap; any other angle is left as it is. The flip
                                // is applied only for an online HiSilicon device with a renderer.
                                if (degrees == 0)
                                {
                                    degrees = 180;
                                }
                                else if (degrees == 180)
                                {
                                    degrees = 0;
                                }

                                if (mStreamView1 != null)
                                {
                                    VideoTextureRenderer vr = mStreamView1.getVideoTextureRenderer();
                                    if (vr != null)
                                    {

                                        vr.setDegrees(degrees, 0, 0, 1);
                                    }
                                }

                            }

                            break;
                        case 6:       //设置点
                            gpsFuncNUm = 6;
                            cancelGpsFollow(true);
                            if (isRotate)
                            {
                                setRotate();
                            }

                            if (gpsFuncNumShow == gpsFuncNUm)//            先停止
                            {

                                gpsFuncNUm = -1;
                                mMapView.isDrawPoint = false;
                                mMapView.clear();
                                mMapView.deleteAllPoint();

                                // Stopping point mode hides the upload button, which is shown only
                                // while drawing.
                                btn_uploadmission_gps.setVisibility(View.GONE);

                            }
                            else//              再开始
                            {

                                if (!isMapBig)
                                {
                                    toGpsView();
                                }

                                // The point-draw flag can already be on even though point mode was
                                // not the shown function. That case is handled as a stop, which
                                // clears the map and hides the upload button.
                                if (mMapView.isDrawPoint)
                                {
                                    gpsFuncNUm = -1;
                                    mMapView.isDrawPoint = false;
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    btn_uploadmission_gps.setVisibility(View.GONE);
                                }
                                else
                                {
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    toDrawPoint();
                                    btn_uploadmission_gps.setVisibility(View.VISIBLE);

                                }

                            }

                            break;

                        case 7:       //设置线
                            gpsFuncNUm = 7;
                            cancelGpsFollow(true);
                            if (isRotate)
                            {
                                setRotate();
                            }

                            if (gpsFuncNumShow == gpsFuncNUm)//            先停止
                            {

                                gpsFuncNUm = -1;
                                mMapView.isDrawLine = false;
                                mMapView.clear();
                                mMapView.deleteAllPoint();
                                btn_uploadmission_gps.setVisibility(View.GONE);
                            }
                            else//              再开始
                            {

                                if (!isMapBig)
                                {
                                    toGpsView();
                                }

                                // Same rule as point drawing: an already active line draw is
                                // treated as a stop.
                                if (mMapView.isDrawLine)
                                {
                                    gpsFuncNUm = -1;
                                    mMapView.isDrawLine = false;
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    btn_uploadmission_gps.setVisibility(View.GONE);
                                }
                                else
                                {
                                    mMapView.clear();
                                    mMapView.deleteAllPoint();
                                    toDrawPoints();
                                    btn_uploadmission_gps.setVisibility(View.VISIBLE);

                                }

                            }

                            break;
                        case 8:       //自由逻辑

                            gpsFuncNUm = 8;
                            cancelGpsFollow(true);
                            if (isRotate)
                            {
                                setRotate();
                            }

                            if (gpsFuncNumShow == gpsFuncNUm)//            先停止
                            {

                                gpsFuncNUm = -1;
                                // Stopping free mode clears the flag and the map only. The point
                                // list and the upload button are left alone here.
                                mMapView.isGpsSelf = false;
                                mMapView.clear();

                            }
                            else//              再开始
                            {

                                if (!isMapBig)
                                {
                                    toGpsView();
                                }

                                toSelf();

                                btn_uploadmission_gps.setVisibility(View.VISIBLE);

                            }

                            break;

                        case 9:       //GPS跟随

                            if (gpsFuncNUm == 8//          退出自由飞行
                                    || gpsFuncNUm == 7//        退出画线
                                    || gpsFuncNUm == 6//        退出画点
                                    )
                            {

                                setGpsHold();
                            }

                            if (gpsFuncNumShow == 9)
                            {
                                gpsFuncNUm = -1;
                                cancelGpsFollow(true);
                            }
                            else//            GPS跟随
                            {
                                // With the big map the follow dialog opens with 0 and the method
                                // returns, so setRotate() is skipped. Otherwise it opens with 4
                                // and rotation is undone.
                                if (isMapBig)
                                {
                                    showFollowDialog(0);
                                    return;
                                }
                                else
                                {
                                    showFollowDialog(4);
                                }
                                if (isRotate)
                                {
                                    setRotate();
                                }

                            }

                            break;
                        case 10:       //无头模式

                            if (gpsFuncNumShow == 10)//            先停止
                            {
                                gpsFuncNUm = -1;
                                if (nohead)
                                {

                                    onHead(null);
                                }

                            }
                            else//              再开始
                            {
                                gpsFuncNUm = 10;
                                cancelGpsFollow(true);
                                onHead(null);
                                if (isRotate)
                                {
                                    setRotate();
                                }

                            }

                            break;

                        case 11:       //掌控视频

                            if (gpsFuncNumShow == 11)//            先停止
                            {
                                gpsFuncNUm = -1;
                                if (palmVideo)
                                {

                                    openPalmVideo(null);
                                }
                            }
                            else//              再开始
                            {
                                gpsFuncNUm = 11;
                                cancelGpsFollow(true);
                                openPalmVideo(null);
                                if (isRotate)
                                {
                                    setRotate();
                                }

                            }

                            break;

                        case 12:       //音乐
                            gpsFuncNUm = 12;
                            cancelGpsFollow(true);
                            selsectMusic(null);
                            if (isRotate)
                            {
                                setRotate();
                            }
                            break;

                        case 13:        //滤镜

                            cancelGpsFollow(true);
                            showFilterDialog();
                            if (isRotate)
                            {
                                setRotate();
                            }
                            break;

                        case 14:        //屏视频

                            cancelGpsFollow(true);
                            // Screen recording needs hasReadPixel. Without it, only follow is
                            // cancelled and nothing is marked active.
                            if (!MainApplication.hasReadPixel)
                            {
                                ToastUtils.show(R.string.recordtip);
                                return;

                            }

                            if (canRecord)
                            {
                                showOrHideSelectedMuisc(false);
                            }
                            gpsFuncNUm = 14;
                            // setRotate() runs before isRotate is read, so isMVMode follows the
                            // rotation state after the flip. When not rotated, MV mode is dropped
                            // only if no filter is set (filterNumber 0).
                            setRotate();
                            if (isRotate)
                            {
                                isMVMode = true;

                            }
                            else
                            {
                                if (filterNumber == 0)
                                {
                                    isMVMode = false;
                                }
                            }
                            break;

                        case 15:        //全景

                            if (isRotate)
                            {
                                setRotate();
                            }

                            showPanoDialog(3);

                            break;

                        case 16:       //云台升降
                            if (gps_yun_pitch != null)
                            {
                                // Hiding the pitch bar also removes its up and down buttons.
                                // Showing it reveals only the bar.
                                if (gps_yun_pitch.getVisibility() == View.VISIBLE)
                                {
                                    gps_yun_pitch.setVisibility(View.INVISIBLE);
                                    gps_yun_down.setVisibility(View.GONE);
                                    gps_yun_up.setVisibility(View.GONE);
                                }
                                else
                                {
                                    gps_yun_pitch.setVisibility(View.VISIBLE);
                                }
                            }
                            break;

                        case 17:            //        显示飞机位置
                            if (gpsFuncNumShow == 17)
                            {
                                gpsFuncNUm = -1;
                                mMapView.clear();
                            }
                            else
                            {
                                gpsFuncNUm = 17;

                                mMapView.isDrawLine = false;
                                mMapView.isDrawPoint = false;
                                mMapView.isGpsSelf = false;
                                mMapView.deleteAllPoint();

                                // 0 in either coordinate counts as no known position and nothing
                                // is drawn. Code 17 is still marked active, and the draw overlays
                                // are already cleared.
                                if (latitudePlanePlace != 0 && longitudePlanePlace != 0)
                                {
                                    if (!isMapBig)
                                    {
                                        toGpsView();
                                    }
                                    mMapView.drawDronePlace(latitudePlanePlace, longitudePlanePlace);
                                }
                            }
                            break;
                    }

                }


            }, 1);
        }

        // Snapshot of the active function taken before the dialog opens. Every toggle case
        // compares against this, because the listener resets gpsFuncNUm to -1 before its switch
        // runs. Picking the same function twice therefore stops it instead of starting it again.
        gpsFuncNumShow = gpsFuncNUm;
        Dbug.i("HisiGPSManualCtrlActivity", "gpsFuncDialog显示gpsFuncNUm = " + gpsFuncNUm);
        // These flags are reset on every open, so state from an earlier show does not carry over.
        gpsFuncDialog.setFishEye(false);
        gpsFuncDialog.setRearExit(false);
        gpsFuncDialog.setPtzExit(false);
        gpsFuncDialog.setPIPExit(false);
        gpsFuncDialog.setSpeed(isSpeed);
        gpsFuncDialog.show(onLineHisiDV, gpsFuncNUm);
    }

}
