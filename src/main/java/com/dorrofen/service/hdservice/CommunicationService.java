/*
 * Keeps the HD camera link. open creates a command client (ClientManager) and a UDP client
 * (UDPClientManager) to the same address and port, and closeLink closes both. The listeners on the
 * command client turn connection changes and device notifications into broadcasts. The app-wide
 * connection flag in MainApplication is set from the device's APP_ACCESS answer and cleared on
 * disconnect. register first unregisters both listeners and then adds them again, and it runs from
 * open as well as from the ACTION_RE_DEVICE action.
 */
package com.dorrofen.service.hdservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorrofen.rxdrone.MainApplication;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.UDPClientManager;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.DeviceClient;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.util.ICommon;

/**
 * The HD (JieLi) camera link. Intent extra service_command: 1 opens the command link (to
 * connect_ip when given, else the Wi-Fi gateway), 2 closes it, 15 reopens it; the action
 * ACTION_RE_DEVICE registers the listeners again. What the device reports goes out as the
 * com.jieli.dvflying_* broadcasts.
 */
public class CommunicationService extends Service implements ICommon {
    private static final String TAG = "hdservice";

    /**
     * The connected state is not handled here: the connection flag is set only when APP_ACCESS
     * grants access. A failed connection is broadcast without changing the flag.
     */
    private final OnConnectStateListener stateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            Dbug.i(TAG, "state " + Constants.getConnectDescription(state));
            if (state == Constants.DEVICE_STATE_CONNECTION_FAILED) {
                sendBroadcast(new Intent(ACTION_DEVICE_CONNECTION_ERROR));
            } else if (state == Constants.DEVICE_STATE_DISCONNECTED) {
                setConnection(false);
                sendBroadcast(new Intent(ACTION_DEVICE_WIFI_DISCONNECT));
            }
        }
    };

    private final OnNotifyListener notifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            if ("APP_ACCESS".equals(data.getTopic())) {
                // Access counts as granted only when errorType is 0 and the allow parameter is
                // exactly "1". A missing parameter gives null, which does not equal "1", so it
                // counts as a refusal.
                boolean allow = data.getErrorType() == 0 && "1".equals(data.getParams().get("allow"));
                setConnection(allow);
                // the device tells in its answer whether a rear camera is fitted
                if (allow) MainApplication.getApplication().getDeviceSettingInfo()
                        .setExistRearView("1".equals(data.getParams().get("rear")));
                Intent intent = new Intent(ACTION_DEV_ACCESS);
                intent.putExtra("allow_access", allow);
                sendBroadcast(intent);
            } else if ("SD_STATE".equals(data.getTopic())) {
                Intent intent = new Intent(ACTION_SDCARD_STATE);
                // The parameter values, in the map's iteration order, are wrapped in a StateInfo
                // whose command number is the topic. Receivers therefore get the same extra type
                // as the classic service sends.
                intent.putExtra("sdcard_state", new StateInfo(data.getTopic(), data.getParams().values().toArray(new String[0])));
                sendBroadcast(intent);
            }
        }
    };

    private void setConnection(boolean connected) {
        // Guards against MainApplication.getApplication() returning null, in which case the flag
        // is simply not updated.
        if (MainApplication.getApplication() != null) {
            MainApplication.getApplication().setConncetion(connected);
        }
    }

    private void register() {
        DeviceClient client = ClientManager.getClient();
        client.unregisterConnectStateListener(stateListener);
        client.unregisterNotifyListener(notifyListener);
        client.registerConnectStateListener(stateListener);
        client.registerNotifyListener(notifyListener);
    }

    private void open(String ip) {
        if (TextUtils.isEmpty(ip)) {
            ip = AppUtils.getConnectedWifiMacAddress(this);
        }
        register();
        // Both clients use the same address and the same DeviceClient.PORT.
        ClientManager.getClient().create(ip, DeviceClient.PORT);
        UDPClientManager.getClient().create(ip, DeviceClient.PORT);
    }

    private void closeLink() {
        ClientManager.getClient().close();
        UDPClientManager.getClient().close();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // This action is checked first, so an intent carrying it never opens or closes the link,
        // whatever its extras.
        if ("ACTION_RE_DEVICE".equals(intent.getAction())) {
            register();
            return START_NOT_STICKY;
        }
        int cmd = intent.getIntExtra("service_command", -1);
        Dbug.i(TAG, "service_command " + cmd);
        switch (cmd) {
            case 1:
                open(intent.getStringExtra("connect_ip"));
                break;
            case 2:
                closeLink();
                break;
            case 15:
                // The address is read before closeLink and reused by open. If it is empty, open
                // falls back to the Wi-Fi address as for command 1.
                String ip = ClientManager.getClient().getAddress();
                closeLink();
                open(ip);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The listeners go before closeLink, so a disconnect caused by closing is not broadcast
        // and does not touch the connection flag.
        ClientManager.getClient().unregisterConnectStateListener(stateListener);
        ClientManager.getClient().unregisterNotifyListener(notifyListener);
        closeLink();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
