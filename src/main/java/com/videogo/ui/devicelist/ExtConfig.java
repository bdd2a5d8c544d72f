/*
 * Holds a camera's details as eleven plain fields and copies them to and from the SDK's CameraInfo
 * bean. Each conversion copies every field one by one, so the two types carry the same data and
 * can be turned into each other without loss for these properties. toString writes the fields as a
 * JSON-style string. Both conversion methods are instance methods, but neither reads or changes
 * the fields of the object it is called on.
 */
package com.videogo.ui.devicelist;

import com.videogo.openapi.bean.resp.CameraInfo;

public class ExtConfig {

    /**
     * Each field has a same-named CameraInfo property. Both conversion methods and toString list
     * all eleven, so a field added here must be added in all three places.
     */
    private String picUrl;
    private int isShared;
    private String deviceName;
    private String cameraId;
    private int isEncrypt;
    private String cameraName;
    private int defence;
    private String deviceId;
    private String deviceSerial;
    private int cameraNo;
    private int status;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds and returns a new ExtConfig from the given CameraInfo. The object it is called on is
     * left unchanged, so any instance, even an empty one, can serve as the caller. A null argument
     * returns null rather than an empty config.
     */
    public ExtConfig fromCameraInfo(CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return null;
        } else {
            // A fresh object is filled instead of this, so the caller's own fields are never
            // overwritten.
            ExtConfig extConfig = new ExtConfig();
            extConfig.setPicUrl(cameraInfo.getPicUrl());
            extConfig.setIsShared(cameraInfo.getIsShared());
            extConfig.setDeviceName(cameraInfo.getDeviceName());
            extConfig.setCameraId(cameraInfo.getCameraId());
            extConfig.setIsEncrypt(cameraInfo.getIsEncrypt());
            extConfig.setCameraName(cameraInfo.getCameraName());
            extConfig.setDefence(cameraInfo.getDefence());
            extConfig.setDeviceId(cameraInfo.getDeviceId());
            extConfig.setDeviceSerial(cameraInfo.getDeviceSerial());
            extConfig.setCameraNo(cameraInfo.getCameraNo());
            extConfig.setStatus(cameraInfo.getStatus());
            return extConfig;
        }
    }

    /**
     * Copies every field of the argument into a new CameraInfo, again ignoring the fields of this
     * object. There is no null check, so a null argument throws NullPointerException on the first
     * getter call.
     */
    public CameraInfo convertToCameraInfo(ExtConfig extConfig) {
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setPicUrl(extConfig.getPicUrl());
        cameraInfo.setIsShared(extConfig.getIsShared());
        cameraInfo.setDeviceName(extConfig.getDeviceName());
        cameraInfo.setCameraId(extConfig.getCameraId());
        cameraInfo.setIsEncrypt(extConfig.getIsEncrypt());
        cameraInfo.setCameraName(extConfig.getCameraName());
        cameraInfo.setDefence(extConfig.getDefence());
        cameraInfo.setDeviceId(extConfig.getDeviceId());
        cameraInfo.setDeviceSerial(extConfig.getDeviceSerial());
        cameraInfo.setCameraNo(extConfig.getCameraNo());
        cameraInfo.setStatus(extConfig.getStatus());

        return cameraInfo;
    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, ints included, and a null string prints as the text
        // null. For example, isShared 1 and a null picUrl give "picUrl":"null","isShared":"1".
        return "{" + "\"picUrl\":\"" + picUrl + "\"" + "," + "\"isShared\":\"" + isShared + "\"" + "," +
                "\"deviceName\":\"" + deviceName + "\"" + "," + "\"cameraId\":\"" + cameraId + "\"" + "," +
                "\"isEncrypt\":\"" + isEncrypt + "\"" + "," + "\"cameraName\":\"" + cameraName + "\"" + "," +
                "\"defence\":\"" + defence + "\"" + "," + "\"deviceId\":\"" + deviceId + "\"" + "," +
                "\"deviceSerial\":\"" + deviceSerial + "\"" + "," + "\"cameraNo\":\"" + cameraNo + "\"" + "," +
                "\"status\":\"" + status + "\"" + "}";
    }
}
