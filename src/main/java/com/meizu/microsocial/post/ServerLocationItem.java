/*
 * Immutable value holding one post location. The constructor takes all twelve values in a single
 * call, and each getter returns its field unchanged with no validation or conversion.
 */
package com.meizu.microsocial.post;

/**
 * The place a post is made at, as it is sent in PostData's location (JSON): the picked POI's id,
 * name, address, "lat,lon" text, coordinates and its province, city and district codes and names.
 */
public class ServerLocationItem {
    /**
     * Every field is final and assigned once in the constructor, so an instance never changes
     * after it is built.
     */
    private final String poiId;
    private final String name;
    private final String address;
    /**
     * The "lat,lon" text is stored as given and never checked against latitude and longitude, so
     * the caller must keep the two forms consistent.
     */
    private final String location;
    private final double latitude;
    private final double longitude;
    private final String provinceCode;
    private final String provinceName;
    private final String cityCode;
    private final String cityName;
    private final String adCode;
    private final String adName;

    /**
     * Order matters here because ten of the twelve parameters are Strings. Swapping two of them,
     * such as cityCode and cityName, still compiles and would send wrong data in the post.
     */
    public ServerLocationItem(String poiId, String name, String address, String location, double latitude, double longitude,
                              String provinceCode, String provinceName, String cityCode, String cityName,
                              String adCode, String adName) {
        this.poiId = poiId;
        this.name = name;
        this.address = address;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.adCode = adCode;
        this.adName = adName;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }
}
