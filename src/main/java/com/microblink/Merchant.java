/*
 * A mutable holder for a merchant's name, address parts, store number, category types, mall name,
 * Yelp and Google place ids and a source label. Each field has a getter with the field's name and
 * a setter of the same name that returns this, so several values can be set in one chained call.
 * equals, hashCode and toString cover all twelve fields, so two merchants are equal only when
 * every field agrees.
 */
package com.microblink;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class Merchant {
    private String name;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * Defaults to 0, and equals and hashCode compare it as a plain int, so an unset store number
     * cannot be told apart from an explicit 0.
     */
    private int storeNumber = 0;
    /**
     * Holds the caller's list itself rather than a copy. Later changes the caller makes to that
     * list show up here and change equals and hashCode.
     */
    private ArrayList<String> catTypes;
    private String mallName;
    private String yelpId;
    private String googlePlaceId;
    private String source;

    public String name() {
        return name;
    }

    public Merchant name(String name) {
        this.name = name;

        return this;
    }

    public String street() {
        return street;
    }

    public Merchant street(String street) {
        this.street = street;

        return this;
    }

    public String city() {
        return city;
    }

    public Merchant city(String city) {
        this.city = city;

        return this;
    }

    public String state() {
        return state;
    }

    public Merchant state(String state) {
        this.state = state;

        return this;
    }

    public String zip() {
        return zip;
    }

    public Merchant zip(String zip) {
        this.zip = zip;

        return this;
    }

    public String country() {
        return country;
    }

    public Merchant country(String country) {
        this.country = country;

        return this;
    }

    public int storeNumber() {
        return storeNumber;
    }

    public Merchant storeNumber(int storeNumber) {
        this.storeNumber = storeNumber;

        return this;
    }

    public ArrayList<String> catTypes() {
        return catTypes;
    }

    public Merchant catTypes(ArrayList<String> catTypes) {
        this.catTypes = catTypes;

        return this;
    }

    public String mallName() {
        return mallName;
    }

    public Merchant mallName(String mallName) {
        this.mallName = mallName;

        return this;
    }

    public String yelpId() {
        return yelpId;
    }

    public Merchant yelpId(String yelpId) {
        this.yelpId = yelpId;

        return this;
    }

    public String googlePlaceId() {
        return googlePlaceId;
    }

    public Merchant googlePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;

        return this;
    }

    public Merchant source(String source) {
        this.source = source;

        return this;
    }

    public String source() {
        return source;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Merchant otherMerchant = (Merchant) object;

        // Compares the int store number first, then each nullable field in turn. Two nulls count
        // as equal; a null against a non-null does not.
        if (storeNumber != otherMerchant.storeNumber) return false;
        if (name != null ? !name.equals(otherMerchant.name) : otherMerchant.name != null)
            return false;
        if (street != null ? !street.equals(otherMerchant.street) : otherMerchant.street != null)
            return false;
        if (city != null ? !city.equals(otherMerchant.city) : otherMerchant.city != null)
            return false;
        if (state != null ? !state.equals(otherMerchant.state) : otherMerchant.state != null)
            return false;
        if (zip != null ? !zip.equals(otherMerchant.zip) : otherMerchant.zip != null) return false;
        if (country != null ? !country.equals(otherMerchant.country) : otherMerchant.country != null)
            return false;
        if (catTypes != null ? !catTypes.equals(otherMerchant.catTypes) : otherMerchant.catTypes != null)
            return false;
        if (mallName != null ? !mallName.equals(otherMerchant.mallName) : otherMerchant.mallName != null)
            return false;
        if (yelpId != null ? !yelpId.equals(otherMerchant.yelpId) : otherMerchant.yelpId != null)
            return false;
        if (googlePlaceId != null ? !googlePlaceId.equals(otherMerchant.googlePlaceId) : otherMerchant.googlePlaceId != null)
            return false;
        return source != null ? source.equals(otherMerchant.source) : otherMerchant.source == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order, multiplying the running value by 31 before adding
        // each field's hash, with null counting as 0. For example, with only storeNumber 5 set,
        // the value is 5 after its step and 5 × 31^5 = 143145755 after the five later steps.
        // Larger values wrap around in int arithmetic. Equal merchants always get the same value
        // because the same fields feed both methods.
        int result = name != null ? name.hashCode() : 0;

        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + storeNumber;
        result = 31 * result + (catTypes != null ? catTypes.hashCode() : 0);
        result = 31 * result + (mallName != null ? mallName.hashCode() : 0);
        result = 31 * result + (yelpId != null ? yelpId.hashCode() : 0);
        result = 31 * result + (googlePlaceId != null ? googlePlaceId.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and unset fields print as null.
        return "Merchant{" +
                "name='" + name + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", storeNumber=" + storeNumber +
                ", catTypes=" + catTypes +
                ", mallName='" + mallName + '\'' +
                ", yelpId='" + yelpId + '\'' +
                ", googlePlaceId='" + googlePlaceId + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
