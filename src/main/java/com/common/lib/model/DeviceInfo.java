/*
 * A bag of device and client values gathered elsewhere and sent with requests and stats. Every
 * value, including the numeric ones, is held as a string and stays null until its setter runs.
 * getDevice and getDevice_brand are extra names for the model and the manufacturer and add no data
 * of their own.
 */
package com.common.lib.model;

/**
 * Device values sent with the requests and stats. device / device_brand are the model / manufacturer.
 */
public class DeviceInfo {

    private String version;
    private String refer;
    /**
     * These are plain strings. Screen size, ram and other numbers are not validated or parsed
     * here, so callers must send and read them as text.
     */
    private String device_manufacturer;
    private String device_model;
    private String device_id;
    private String system_version;
    private String mac;
    private String screen_height;
    private String screen_width;
    private String cpu;
    private String network_type;
    private String sdk_version;
    private String ip;
    private String device_carrier;
    private String ram;
    private String adid;
    private String google_id;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * refer has a setter but no getter in this class.
     */
    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getScreen_height() {
        return screen_height;
    }

    public void setScreen_height(String screen_height) {
        this.screen_height = screen_height;
    }

    public String getScreen_width() {
        return screen_width;
    }

    public void setScreen_width(String screen_width) {
        this.screen_width = screen_width;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevice_carrier() {
        return device_carrier;
    }

    public void setDevice_carrier(String device_carrier) {
        this.device_carrier = device_carrier;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    /**
     * Returns the same field as getDevice_model, so setting device_model changes both.
     */
    public String getDevice() {
        return device_model;
    }

    /**
     * Returns the same field as getDevice_manufacturer.
     */
    public String getDevice_brand() {
        return device_manufacturer;
    }
}
