package com.dorrofen.rxdrone;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IActions;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.task.MediaTask;
import com.videooperate.bean.Song;
import com.videooperate.utils.VideoManager;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.bean.MediaTaskInfo;
import com.dorrofen.dialog.WaitingDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HDIJKGPSManualCtrlActivity extends AppCompatActivity implements SensorEventListener, IConstant, IActions, VideoManager.Callback {
    private List<FileInfo> selectedList;//待处理的文件列表
    private List<FileInfo> photoInfoList;
    private MediaTask photoTask;
    private final Handler mHandler;
    private int retryNum;
    private int fileOp;
    @Bind(R.id.current_time)
    TextView current_time;
    @Bind(R.id.total_time)
    TextView total_time;
    private SeekBar musicProgress;//进度条

    private Countdown mCountdown;

    private String downloadDir;
    Song song;

    private WaitingDialog waitingDialog;
    public MainApplication mApplication;

    public void release() {
        System.gc();
    }

    /**
     * 显示加载对话框
     *
     * @param tips 加载对话框提示消息
     */
    private void showWaitingDialog(String tips) {
        // Create the dialog once. Later calls only update the text and show it again.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog();
            waitingDialog.setCancelable(false);
            waitingDialog.setNotifyContent(tips);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
                @Override
                public void onCancelDialog() {

                }
            });
        }
        if (!TextUtils.isEmpty(tips)) {
            waitingDialog.updateNotifyContent(tips);
        }
        // Avoid showing the dialog a second time while it is already visible.
        if (!waitingDialog.isShowing()) {
            waitingDialog.showToastShort("wait_dialog");
        }
    }

    /**
     * Deletes the local file for the head of the queue, the one being processed, if it exists.
     */
    private void cancelLoading() {
        if (selectedList != null && selectedList.size() > 0) {
            FileInfo tempFileInfo = selectedList.get(0);
            if (mApplication.getUUID() != null) {
                // Build the download directory only once, on first use.
                if (TextUtils.isEmpty(downloadDir)) {
                    downloadDir = AppUtils.splicingFilePath(PathUtil.PICTURE_PATH, null, null, null);
                }
            }
            String tempfilePath = downloadDir + File.separator + AppUtils.getDownloadFilename(tempFileInfo);
            if (AppUtils.checkFileExist(tempfilePath)) {
                File localFile = new File(tempfilePath);
                if (localFile.exists()) {
                    localFile.delete();
                }
            }

        }
    }


    /**
     * 停止定时器
     */
    private void cancelTimer() {
        // The null check makes repeated calls harmless, because the timer is cleared after it is
        // cancelled.
        if (null != mCountdown) {
            musicProgress.setVisibility(View.GONE);
            total_time.setVisibility(View.GONE);
            current_time.setVisibility(View.GONE);
            mCountdown.cancel();
            mCountdown = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 处理音乐选择页面返回的音乐 */
        if (resultCode == RESULT_OK && requestCode == 10086) {
            // Ignore results that carry no song, keeping the previous selection.
            if (data == null || data.getParcelableExtra("data") == null) {
                return;
            }
            song = data.getParcelableExtra("data");
            showOrHideSelectedMuisc(true);
        }
    }

    private void download(FileInfo fileInfo) {

        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = AppUtils.splicingFilePath(PathUtil.PICTURE_PATH, null, null, null);
        }

        // If this local photo is missing, queue the file and start processing. Otherwise open the
        // viewer on the photos already downloaded.
        String filePath = PathUtil.DCIM_PATH + File.separator + AppUtils.getLocalPhotoName("te");
        if (!AppUtils.checkFileExist(filePath)) {

            selectedList.add(fileInfo);
            fileOp = 163;
            // Passing false keeps the head entry, so the queued file is dispatched once it is
            // first in the list.
            handlerTaskList(false);
        } else {
            ArrayList<String> photoList = new ArrayList<String>();

            for (FileInfo tempfileInfo : photoInfoList) {
                if (tempfileInfo != null) {
                    String tempFilePath = downloadDir + File.separator + AppUtils.getDownloadFilename(tempfileInfo);
                    if (AppUtils.checkFileExist(tempFilePath)) {
                        photoList.add(tempFilePath);
                    }
                }
            }
            // This is -1 when filePath is not among the collected paths.
            int tempPos = photoList.indexOf(filePath);
            // Open the viewer only if at least one downloaded file exists.
            if (photoList.size() > 0) {
                Intent photoIntent = new Intent(HDIJKGPSManualCtrlActivity.this, GenericActivity.class);
                photoIntent.putExtra("key_fragment_tag", 7);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("path_list", photoList);
                bundle.putInt("position", tempPos);
                photoIntent.putExtra("key_data", bundle);
                startActivity(photoIntent);
            }
        }
    }


    /**
     * Processes selectedList as a queue whose head is the file in progress. Success drops the head
     * and resets retryNum. Failure keeps the head for retry until retryNum exceeds 2, so the third
     * failure in a row drops it. Either way, the new head is then sent to photoTask.
     */
    private void handlerTaskList(boolean success) {
        // Recreate the worker if it was never started or was interrupted, so the dispatch below
        // has a running task.
        if (photoTask == null || photoTask.isInterrupted()) {
            Dbug.i("handlerTask", "handlerTaskList-null: ");
            photoTask = new MediaTask(HDIJKGPSManualCtrlActivity.this, "photo_task");
            photoTask.setUIHandler(mHandler);
            photoTask.start();
        }
        if (selectedList != null) {
            FileInfo fileInfo;
            int leng = selectedList.size();
            if (success) {
                if (leng > 0) {
                    fileInfo = selectedList.remove(0);
                    // Only when fileOp is 164 does the finished entry also update the UI.
                    if (fileOp == 164) {
                        updateDeleteUI(fileInfo);
                    }
                }
                retryNum = 0;
            } else {
                retryNum++;
                final int num = 2;
                if (retryNum > num) {
                    retryNum = 0;
                    if (leng > 0) {
                        selectedList.remove(0);
                    }
                }
            }
            if (selectedList.size() > 0) {
                setSelectNum(selectedList.size());
                fileInfo = selectedList.get(0);
                if (fileInfo != null && photoTask != null) {
                    MediaTaskInfo tempCtrlInfo = new MediaTaskInfo();
                    tempCtrlInfo.setInfo(fileInfo);
                    tempCtrlInfo.setOp(fileOp);
                    photoTask.tryToStartTask(tempCtrlInfo);
                }

            } else {
                // Still refresh the count when the queue is empty, so the display shows 0.
                setSelectNum(selectedList.size());
            }
        }
    }
}
