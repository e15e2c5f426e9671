package com.meizu.microsocial.data;

/**
 * The place a post was made at, as the post carries it.
 */
public class LocationInfo {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
