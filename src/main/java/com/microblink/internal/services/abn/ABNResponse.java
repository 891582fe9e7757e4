/*
 * Gson target for the lookup reply: each field is filled reflectively from the JSON key named in
 * its annotation and read back through a same-named accessor. There are no setters, so an instance
 * built with the no-arg constructor keeps every field null. That is the state of the service's
 * shared fallback instance.
 */
package com.microblink.internal.services.abn;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ABNResponse {

    @SerializedName("Abn")
    private String abn;
    /**
     * Held as an array because the JSON value is a list; a missing key leaves it null rather than
     * empty.
     */
    @SerializedName("BusinessName")
    private String[] businessName;
    @SerializedName("Gst")
    private String gst;
    @SerializedName("EntityName")
    private String entityName;
    @SerializedName("AbnStatus")
    private String abnStatus;
    @SerializedName("EntityTypeCode")
    private String entityTypeCode;
    @SerializedName("EntityTypeName")
    private String entityTypeName;
    @SerializedName("AddressPostcode")
    private String addressPostCode;
    @SerializedName("AddressState")
    private String addressState;
    @SerializedName("AddressDate")
    private String addressDate;
    @SerializedName("Message")
    private String message;

    /**
     * Accessors hand out the stored references directly, including the business name array, so a
     * caller that changes that array changes this object.
     */
    public String abn() {
        return abn;
    }

    public String abnStatus() {
        return abnStatus;
    }

    public String addressDate() {
        return addressDate;
    }

    public String addressPostCode() {
        return addressPostCode;
    }

    public String addressState() {
        return addressState;
    }

    public String[] businessName() {
        return businessName;
    }

    public String entityName() {
        return entityName;
    }

    public String entityTypeCode() {
        return entityTypeCode;
    }

    public String entityTypeName() {
        return entityTypeName;
    }

    public String gst() {
        return gst;
    }

    public String message() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        // The array is printed through Arrays.toString, since concatenating it directly would only
        // show its identity rather than its contents.
        return "ABNResponse{" +
                "abn='" + abn + '\'' +
                ", abnStatus='" + abnStatus + '\'' +
                ", addressDate='" + addressDate + '\'' +
                ", addressPostCode='" + addressPostCode + '\'' +
                ", addressState='" + addressState + '\'' +
                ", businessName=" + Arrays.toString(businessName) +
                ", entityName='" + entityName + '\'' +
                ", entityTypeCode='" + entityTypeCode + '\'' +
                ", entityTypeName='" + entityTypeName + '\'' +
                ", gst='" + gst + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
