package com.dorrofen.bean;

/**
 * What the HD camera module reports about itself: product, firmware, network mode and video
 * settings. Empty until the device has described itself.
 */
public class DeviceDesc {
    private String product_type = "";
    private String firmware_version = "";
    private String videc_save = "";
    private int netMode;
    private int videoType;
    private boolean video_eis;

    public String getProduct_type() {
        return product_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getVidec_save() {
        return videc_save;
    }

    public int getNetMode() {
        return netMode;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean getVideo_eis() {
        return video_eis;
    }
}
