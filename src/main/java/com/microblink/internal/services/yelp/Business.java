/*
 * Mirrors one business in the service's JSON, with a nested Location for its address. Each field's
 * SerializedName is the key used both when reading the reply and when writing it out again.
 * Primitive fields default to 0, 0.0 or false when their key is missing from the reply.
 */
package com.microblink.internal.services.yelp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One Yelp business, filled by Gson and serialized again for the native lookup, so every key
 * declared here reaches it.
 */
public final class Business {

    @SerializedName("id")
    private String id;
    @SerializedName("alias")
    private String alias;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("phone")
    private String phone;
    @SerializedName("display_phone")
    private String displayPhone;
    @SerializedName("categories")
    private List<Category> categories;
    @SerializedName("coordinates")
    private Coordinate coordinates;
    @SerializedName("location")
    private Location location;
    /**
     * A missing distance reads as 0.0, the same value as a business at zero distance.
     */
    @SerializedName("distance")
    private double distance;
    @SerializedName("rating")
    private float rating;
    @SerializedName("review_count")
    private int reviewCount;
    /**
     * The field is named closed in code but is read and written under the is_closed key.
     */
    @SerializedName("is_closed")
    private boolean closed;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("price")
    private String price;
    @SerializedName("transactions")
    private List<String> transactions;

    @NonNull
    @Override
    public String toString() {
        // The text form prints the id, name, phone and the location's own text form; a null
        // location prints as null.
        return "Business{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", location=" + location +
                '}';
    }

    /**
     * The business's address.
     */
    public static final class Location {

        @SerializedName("address1")
        private String address1;
        @SerializedName("address2")
        private String address2;
        @SerializedName("address3")
        private String address3;
        @SerializedName("city")
        private String city;
        @SerializedName("state")
        private String state;
        @SerializedName("zip_code")
        private String zipCode;
        @SerializedName("country")
        private String country;
        /**
         * display_address is a list of lines as the service sends them, kept separate from the
         * split address fields above.
         */
        @SerializedName("display_address")
        private List<String> displayAddress;

        @NonNull
        @Override
        public String toString() {
            // Only the first address line, the city, the state and the zip code are printed.
            return "Location{" +
                    "address1='" + address1 + '\'' +
                    ", city='" + city + '\'' +
                    ", state='" + state + '\'' +
                    ", zipCode='" + zipCode + '\'' +
                    '}';
        }
    }
}
