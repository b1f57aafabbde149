package com.fh.hdutil;

import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

/**
 * Commands for the HD camera that several screens send, over ClientManager's link.
 */
public class DeviceClientCmd {
    private static final String TAG = "DeviceClientCmd";
    private static DeviceClientCmd sInstance;

    private final SendResponse response = new SendResponse() {
        @Override
        public void onResponse(Integer code) {
            if (code != 1) {
                Dbug.e(TAG, "command not done: " + code);
            }
        }
    };

    public static synchronized DeviceClientCmd getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceClientCmd();
        }
        return sInstance;
    }

    /** Asks the camera to close a fixed real-time stream left open. */
    public void checkFixRTS() {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("CLOSE_FIX_RT_STREAM");
        cmd.setOperation("GET");
        cmd.setParams("status", "0");
        ClientManager.getClient().tryToPut(cmd, response);
    }

    /** Switches the camera's Wi-Fi to the 5 GHz band (true) or back to 2.4 GHz. */
    public void changeWifiOn5G(boolean on) {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("WIFI_5G");
        cmd.setOperation("PUT");
        cmd.setParams("status", on ? "1" : "0");
        ClientManager.getClient().tryToPut(cmd, response);
    }
}
