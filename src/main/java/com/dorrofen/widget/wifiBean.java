package com.dorrofen.widget;

/**
 * One scanned Wi-Fi network in the main screen's list: its SSID, signal level (0..4) and
 * whether it is the connected one.
 */
public class wifiBean {
    private String wifiSSID;
    private int level;
    private boolean state;

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
