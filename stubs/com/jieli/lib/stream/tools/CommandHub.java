/*
 * Stand-in for the JieLi stream library's CommandHub (not served by any registry): the classic
 * camera link. It sends commands and status requests by code to the device's command port (the
 * DeviceClient line protocol, topic = the code) and hands every status the device reports, an
 * answer or an event, to its listeners as a StateInfo.
 */
package com.jieli.lib.stream.tools;

import com.jieli.lib.dv.control.DeviceClient;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.udp.IActionListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandHub {
    private static CommandHub sInstance;
    private final DeviceClient client = new DeviceClient(false);
    private final List<IActionListener<StateInfo>> listeners = new CopyOnWriteArrayList<>();

    private CommandHub() {
        client.registerNotifyListener(new OnNotifyListener() {
            @Override
            public void onNotify(NotifyInfo data) {
                for (IActionListener<StateInfo> l : listeners) {
                    if (data.getErrorType() == 0) {
                        l.onSuccess(new StateInfo(data.getTopic(), data.getParams().values().toArray(new String[0])));
                    } else {
                        l.onError(data.getErrorType(), data.getTopic());
                    }
                }
            }
        });
    }

    public static synchronized CommandHub getInstance() {
        if (sInstance == null) {
            sInstance = new CommandHub();
        }
        return sInstance;
    }

    public void createClient(String ip, OnConnectStateListener listener) {
        client.registerConnectStateListener(listener);
        client.create(ip, DeviceClient.PORT);
    }

    public void closeClient() {
        client.close();
    }

    public boolean isActive() {
        return client.isConnected();
    }

    public void registerListener(IActionListener<StateInfo> l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void unregisterListener(IActionListener<StateInfo> l) {
        listeners.remove(l);
    }

    public void sendCommand(String type, String code, String value) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("type", type);
        p.put("value", value);
        client.send(code, "PUT", p, null);
    }

    public void requestStatus(String type, String code) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("type", type);
        client.send(code, "GET", p, null);
    }
}
