/*
 * Gson-populated entry of a duplicate search reply, pairing a result id and a receipt id with a
 * per-entry duplicate flag. The response uses that flag to pick out matching receipt ids.
 */
package com.microblink.internal.services.duplicates;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public final class DuplicateResult {

    @SerializedName("id")
    private String id;
    @SerializedName("blink_receipt_id")
    private String blinkReceiptId;
    /**
     * Left false when the key is missing from the JSON, since Gson keeps the field's default
     * value.
     */
    @SerializedName("duplicate")
    private boolean duplicate;

    @SuppressWarnings("unused")
    @Nullable
    public String id() {
        return id;
    }

    @Nullable
    public String blinkReceiptId() {
        return blinkReceiptId;
    }

    public boolean duplicate() {
        return duplicate;
    }

    @Override
    public String toString() {
        return "DuplicateResult{" +
                "id='" + id + '\'' +
                ", blinkReceiptId='" + blinkReceiptId + '\'' +
                ", duplicate=" + duplicate +
                '}';
    }
}
