/*
 * Carries one location result posted by LocationHelper on EventBus: an error code and message, and
 * on success the city, city code and float coordinates.
 */
package com.meizu.microsocial.common;

public class LocationInfo2 {

    /**
     * 0 means the fix succeeded; any other value means the place fields were not filled in.
     */
    private int errorCode;
    private String errorInfo;
    private String city;
    private String cityCode;
    /**
     * Boxed so that they stay null when the fix failed.
     */
    private Float latitude;
    private Float longitude;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }
}
