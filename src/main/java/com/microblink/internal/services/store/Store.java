/*
 * Maps one store record from a store lookup reply onto fields named by their JSON keys, which Gson
 * fills by reflection. There are no setters, so after parsing the object is only read through its
 * accessors. The id, banner id, location number and score are primitives; the text data, the
 * coordinates and the place ids are strings that may be null. StoreResult gathers these records
 * into lists, and StoreLookUpResponse wraps those results.
 */
package com.microblink.internal.services.store;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Store {

    /**
     * This is a primitive, so a reply without the key leaves it at 0 rather than null. The same
     * holds for bannerId, storeLocationNumber and score.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("banner_id")
    private int bannerId;

    @SerializedName("banner_name")
    private String bannerName;

    @SerializedName("merchant_name")
    private String merchantName;

    @SerializedName("category")
    private String category;

    @SerializedName("channel")
    private String channel;

    @SerializedName("store_location_number")
    private int storeLocationNumber;

    @SerializedName("store_phone_number")
    private String storePhoneNumber;

    @SerializedName("store_address")
    private String storeAddress;

    @SerializedName("store_city")
    private String storeCity;

    @SerializedName("store_state")
    private String storeState;

    @SerializedName("store_zip_code")
    private String storeZipCode;

    @SerializedName("store_manager_name")
    private String storeManagerName;

    @SerializedName("store_name")
    private String storeName;

    /**
     * Latitude and longitude are kept as the text the server sent, so a caller needing numbers
     * must parse them itself and handle null.
     */
    @SerializedName("store_latitude")
    private String latitude;

    @SerializedName("store_longitude")
    private String longitude;

    @SerializedName("store_country")
    private String storeCountry;

    @SerializedName("google_place_id")
    private String googlePlaceId;

    @SerializedName("yelp_place_id")
    private String yelpPlaceId;

    /**
     * Gson builds this from a JSON array of strings. It stays null when the key is absent.
     */
    @SerializedName("store_types")
    private String[] storeTypes;

    /**
     * Gson reads this as a JSON number, and it is 0.0 when the key is missing.
     */
    @SerializedName("score")
    private float score;

    /**
     * Each accessor returns its field unchanged. Nullable marks the ones whose field can be left
     * unset by the reply.
     */
    public long id() {
        return id;
    }

    public int bannerId() {
        return bannerId;
    }

    public @Nullable String channel() {
        return channel;
    }

    public @Nullable String bannerName() {
        return bannerName;
    }

    public @Nullable String merchantName() {
        return merchantName;
    }

    public @Nullable String category() {
        return category;
    }

    public int storeLocationNumber() {
        return storeLocationNumber;
    }

    public @Nullable String storePhoneNumber() {
        return storePhoneNumber;
    }

    public @Nullable String storeAddress() {
        return storeAddress;
    }

    public @Nullable String storeCity() {
        return storeCity;
    }

    public @Nullable String storeState() {
        return storeState;
    }

    public @Nullable String storeZipCode() {
        return storeZipCode;
    }

    public @Nullable String storeManagerName() {
        return storeManagerName;
    }

    public @Nullable String storeName() {
        return storeName;
    }

    public @Nullable String latitude() {
        return latitude;
    }

    public @Nullable String longitude() {
        return longitude;
    }

    public @Nullable String storeCountry() {
        return storeCountry;
    }

    /**
     * Reads aggDataId, which is declared further down under the agg_data_id key. Field order has
     * no effect on Gson or on this getter.
     */
    public @Nullable String aggDataId() {
        return aggDataId;
    }

    public @Nullable String googlePlaceId() {
        return googlePlaceId;
    }

    public @Nullable String yelpPlaceId() {
        return yelpPlaceId;
    }

    /**
     * Returns the stored array itself, so changes made through the returned array also show in
     * this object and in its toString.
     */
    public @Nullable String[] storeTypes() {
        return storeTypes;
    }

    public float score() {
        return score;
    }

    @SerializedName("agg_data_id")
    private String aggDataId;

    @Override
    public String toString() {
        // Strings are printed between quotes, so a null value appears as 'null'. Arrays.toString
        // prints the store types as their contents rather than as an array identity.
        return "Store{" +
                "id=" + id +
                ", bannerId=" + bannerId +
                ", bannerName='" + bannerName + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", category='" + category + '\'' +
                ", channel='" + channel + '\'' +
                ", storeLocationNumber=" + storeLocationNumber +
                ", storePhoneNumber='" + storePhoneNumber + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", storeCity='" + storeCity + '\'' +
                ", storeState='" + storeState + '\'' +
                ", storeZipCode='" + storeZipCode + '\'' +
                ", storeManagerName='" + storeManagerName + '\'' +
                ", storeName='" + storeName + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", storeCountry='" + storeCountry + '\'' +
                ", aggDataId='" + aggDataId + '\'' +
                ", googlePlaceId='" + googlePlaceId + '\'' +
                ", yelpPlaceId='" + yelpPlaceId + '\'' +
                ", storeTypes=" + Arrays.toString(storeTypes) +
                ", score=" + score +
                '}';
    }
}
