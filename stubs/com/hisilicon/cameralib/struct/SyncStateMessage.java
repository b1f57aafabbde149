/*
 * Stand-in for the HiSilicon camera library's SyncStateMessage (not served by any registry): a
 * state change the camera reports.
 */
package com.hisilicon.cameralib.struct;

public class SyncStateMessage {
    public String eventid;
    public String arg1;
    public String arg2;
    public String result;
    public String payload;
}
