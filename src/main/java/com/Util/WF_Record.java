package com.Util;

import com.task.VideoRecord;

/** Records the HD screen's stream to an MP4 file through VideoRecord. */
public class WF_Record {
    private VideoRecord mRecord;

    public WF_Record(VideoRecord record) {
        mRecord = record;
    }

    /** Ends the recording and lets the file be finished. */
    public void destroyRecord() {
        if (mRecord != null) {
            mRecord.close();
            mRecord = null;
        }
    }
}
