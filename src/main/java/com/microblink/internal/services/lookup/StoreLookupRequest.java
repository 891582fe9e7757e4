/*
 * Mutable request describing the store to look up, built by chaining setters that return this and
 * read through getters of the same name. Store lookup services read the fields they need:
 * StoreLookUpServiceImpl uses the phone number, store number and bannerId. Unset fields stay null,
 * and radius and bannerId stay 0. The copy constructor duplicates only the references, so a copy
 * shares its list and object fields with the source.
 */
package com.microblink.internal.services.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.Location;
import com.microblink.internal.phone.PhoneNumber;

import java.util.ArrayList;

public class StoreLookupRequest {
    private String apiKey;
    private PhoneNumber phoneNumber;
    private String storeNumber;
    /**
     * Both ints start at 0, radius implicitly and bannerId explicitly, so an unset banner is sent
     * as 0.
     */
    private int radius, bannerId = 0;
    private String address;
    private Location location;
    private String rank, type, name;
    @Nullable
    private String city, state;
    @Nullable
    private ArrayList<String> rawResults;

    public StoreLookupRequest() {

    }

    /**
     * A shallow copy: rawResults, phoneNumber and location are the same objects as in the source,
     * so changing the list through one request changes it for the other.
     */
    public StoreLookupRequest(@NonNull StoreLookupRequest request) {
        apiKey = request.apiKey;
        phoneNumber = request.phoneNumber;
        storeNumber = request.storeNumber;
        address = request.address;
        radius = request.radius;
        bannerId = request.bannerId;
        location = request.location;
        rank = request.rank;
        type = request.type;
        name = request.name;
        rawResults = request.rawResults;
        state = request.state;
        city = request.city;
    }

    public String apiKey() {
        return this.apiKey;
    }

    public StoreLookupRequest apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    /**
     * May be null when never set; BlinkPhoneNumberFormatter then gives null and the lookup falls
     * back to the store number.
     */
    public PhoneNumber phoneNumber() {
        return this.phoneNumber;
    }

    public StoreLookupRequest phoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String storeNumber() {
        return this.storeNumber;
    }

    public StoreLookupRequest storeNumber(String storeNumber) {
        this.storeNumber = storeNumber;
        return this;
    }

    public int radius() {
        return this.radius;
    }

    public StoreLookupRequest radius(int radius) {
        this.radius = radius;
        return this;
    }

    public String address() {
        return this.address;
    }

    public StoreLookupRequest address(String address) {
        this.address = address;
        return this;
    }

    public int bannerId() {
        return this.bannerId;
    }

    public StoreLookupRequest bannerId(int bannerId) {
        this.bannerId = bannerId;
        return this;
    }

    public Location location() {
        return this.location;
    }

    public StoreLookupRequest location(Location location) {
        this.location = location;
        return this;
    }

    public String rank() {
        return this.rank;
    }

    public StoreLookupRequest rank(String rank) {
        this.rank = rank;
        return this;
    }

    public String type() {
        return this.type;
    }

    public StoreLookupRequest type(String type) {
        this.type = type;
        return this;
    }

    public StoreLookupRequest name(String name) {
        this.name = name;
        return this;
    }

    public String name() {
        return this.name;
    }

    @Nullable
    public ArrayList<String> rawResults() {
        return this.rawResults;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show up in
     * this request.
     */
    public StoreLookupRequest rawResults(ArrayList<String> rawResults) {
        this.rawResults = rawResults;
        return this;
    }

    @Nullable
    public String city() {
        return city;
    }

    public StoreLookupRequest city(@Nullable String city) {
        this.city = city;
        return this;
    }

    @Nullable
    public String state() {
        return state;
    }

    public StoreLookupRequest state(@Nullable String state) {
        this.state = state;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // The apiKey is included as plain text, so anything that logs this string also logs the
        // key.
        return "StoreLookupRequest{" +
                "apiKey='" + apiKey + '\'' +
                ", phoneNumber=" + phoneNumber +
                ", storeNumber='" + storeNumber + '\'' +
                ", radius=" + radius +
                ", address='" + address + '\'' +
                ", bannerId=" + bannerId +
                ", location=" + location +
                ", rank='" + rank + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", rawResults=" + rawResults +
                '}';
    }
}
