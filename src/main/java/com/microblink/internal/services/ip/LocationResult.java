/*
 * Holds a location record that Gson fills from a JSON object whose keys match the SerializedName
 * annotations; the class has no setters or constructor logic, so every value comes from
 * deserialization and the accessors return it unchanged.
 */
package com.microblink.internal.services.ip;

import com.google.gson.annotations.SerializedName;

public class LocationResult {

    @SerializedName("as")
    private String as;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("isp")
    private String isp;
    /**
     * lat and lon are primitives, so a response lacking these keys leaves them at 0 rather than
     * null, which looks the same as a real zero coordinate.
     */
    @SerializedName("lat")
    private float lat;
    @SerializedName("lon")
    private float lon;
    @SerializedName("org")
    private String org;
    @SerializedName("region")
    private String region;
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("status")
    private String status;
    /**
     * The JSON key is lowercase "timezone" while the field is camel-cased; the annotation binds
     * them.
     */
    @SerializedName("timezone")
    private String timeZone;
    @SerializedName("zip")
    private String zip;

    public String as() {
        return as;
    }

    public String city() {
        return city;
    }

    public String country() {
        return country;
    }

    public String isp() {
        return isp;
    }

    public float lat() {
        return lat;
    }

    public float lon() {
        return lon;
    }

    public String org() {
        return org;
    }

    public String region() {
        return region;
    }

    public String regionName() {
        return regionName;
    }

    /**
     * String keys absent from the JSON leave their fields null, so callers should check before
     * use.
     */
    public String status() {
        return status;
    }

    public String timeZone() {
        return timeZone;
    }

    public String zip() {
        return zip;
    }
}
