/*
 * Runs the classic camera link through the shared CommandHub. onStartCommand opens or closes the
 * hub's client, and two listeners turn what the hub reports into broadcasts and one stored
 * preference. Opening registers stateInfoListener before createClient, so it is in place for the
 * first replies. onDestroy unregisters it and closes the client. The service is only started,
 * never bound, and START_NOT_STICKY means the system does not restart it after killing it.
 */
package com.dorrofen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.udp.IActionListener;
import com.jieli.lib.stream.util.ICommon;
import com.micro.util.PreferencesHelper;

/**
 * The classic camera link (CommandHub). Intent extra service_command: 1 opens the link (to
 * connect_ip when given, else the Wi-Fi gateway), 2 closes it. The opened link, its loss and the
 * SD-card state go out as com.jieli.dvflying_* broadcasts; the answer to status 0001 (the
 * firmware version) is kept as the preference device_version_msg.
 */
public class CommunicationService extends Service implements ICommon {
    private static final String TAG = "CommunicationService";
    private static final String CMD_VERSION = "0001";
    private static final String CMD_SDCARD = "SD_STATE";

    /**
     * Only connected, connection-failed and disconnected states become broadcasts; any other state
     * is just logged.
     */
    private final OnConnectStateListener stateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            Dbug.i(TAG, "state " + Constants.getConnectDescription(state));
            if (state == Constants.DEVICE_STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_INIT_CTP_SOCKET_SUCCESS));
            } else if (state == Constants.DEVICE_STATE_CONNECTION_FAILED) {
                sendBroadcast(new Intent(ACTION_DEVICE_CONNECTION_ERROR));
            } else if (state == Constants.DEVICE_STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_DEVICE_WIFI_DISCONNECT));
            }
        }
    };

    private final IActionListener<StateInfo> stateInfoListener = new IActionListener<StateInfo>() {
        @Override
        public void onSuccess(StateInfo info) {
            // A version reply with no parameters is ignored. Otherwise its first parameter
            // replaces any version stored earlier.
            if (CMD_VERSION.equals(info.getCmdNumber()) && info.getParam().length > 0) {
                PreferencesHelper.getSharedPreferences(getApplicationContext()).edit()
                        .putString("device_version_msg", info.getParam()[0]).apply();
            } else if (CMD_SDCARD.equals(info.getCmdNumber())) {
                Intent intent = new Intent(ACTION_SDCARD_STATE);
                // The whole StateInfo travels in the extra sdcard_state, the same extra name the
                // HD service uses for its SD-card broadcast.
                intent.putExtra("sdcard_state", info);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onError(int code, String message) {
            Dbug.e(TAG, "device error " + code + " on " + message);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent; there is then no command to read.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A missing extra reads as -1 and falls to the default branch, which does nothing.
        int cmd = intent.getIntExtra("service_command", -1);
        Dbug.i(TAG, "service_command " + cmd);
        CommandHub hub = CommandHub.getInstance();
        switch (cmd) {
            case 1:
                String ip = intent.getStringExtra("connect_ip");
                if (TextUtils.isEmpty(ip)) {
                    // Without connect_ip, the address comes from
                    // AppUtils.getConnectedWifiMacAddress.
                    ip = AppUtils.getConnectedWifiMacAddress(this);
                }
                hub.registerListener(stateInfoListener);
                hub.createClient(ip, stateListener);
                break;
            case 2:
                hub.closeClient();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the client is closed, so replies arriving during shutdown
        // are no longer handled here.
        CommandHub.getInstance().unregisterListener(stateInfoListener);
        CommandHub.getInstance().closeClient();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
