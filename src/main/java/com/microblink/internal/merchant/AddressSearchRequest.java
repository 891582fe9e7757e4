package com.microblink.internal.merchant;

import com.microblink.internal.Location;

/**
 * Address lookup model.
 */
public class AddressSearchRequest {

    /**
     * Search location.
     */
    private Location location;

    /**
     * Search radius.
     */
    private int radius;

    /**
     * Street name.
     */
    private String street;

    /**
     * City.
     */
    private String city;

    /**
     * State.
     */
    private String state;

    /**
     * Zip.
     */
    private String zip;

    /**
     * API key.
     */
    private String apiKey;

    /**
     * @return Search location.
     */
    public Location location() {
        // Null until set.
        return location;
    }

    /**
     * Sets search location.
     *
     * @param location Location.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest location(Location location) {
        // Builder-style setters return this so a request can be assembled in one chain. None
        // validate, so nulls and any radius value are stored as given.
        this.location = location;
        return this;
    }

    /**
     * @return Search radius.
     */
    public int radius() {
        // Defaults to 0 when radius(int) is never called; no unit is defined here.
        return radius;
    }

    /**
     * Sets search radius.
     *
     * @param radius Radius.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * @return Street.
     */
    public String street() {
        return street;
    }

    /**
     * @return City.
     */
    public String city() {
        return city;
    }

    /**
     * @return State.
     */
    public String state() {
        return state;
    }

    /**
     * Sets street.
     *
     * @param street Street.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest street(String street) {
        this.street = street;
        return this;
    }

    /**
     * Sets city.
     *
     * @param city City.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest city(String city) {
        this.city = city;
        return this;
    }

    /**
     * Sets state.
     *
     * @param state State.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest state(String state) {
        this.state = state;
        return this;
    }

    /**
     * @return Zip.
     */
    public String zip() {
        return zip;
    }

    /**
     * Sets zip.
     *
     * @param zip Zip.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest zip(String zip) {
        this.zip = zip;
        return this;
    }

    /**
     * @return API key.
     */
    public String apiKey() {
        // Null unless apiKey(String) is called. The key travels inside this request object along
        // with the address fields.
        return apiKey;
    }

    /**
     * Sets the API key.
     *
     * @param apiKey Key.
     *
     * @return Instance of the same builder.
     */
    public AddressSearchRequest apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

}
