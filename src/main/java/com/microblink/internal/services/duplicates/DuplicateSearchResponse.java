/*
 * Gson target for the duplicate search reply, holding the overall error, duplicate and fraud flags
 * plus the per-receipt results. Its one derived method filters those results down to the receipt
 * ids flagged as duplicates.
 */
package com.microblink.internal.services.duplicates;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.services.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public final class DuplicateSearchResponse extends ServiceResponse {

    @SerializedName("error")
    private boolean error;
    @SerializedName("message")
    private String message;
    @SerializedName("duplicate")
    private boolean duplicate;
    @SerializedName("is_fraudulent")
    private boolean fraudulent;
    /**
     * Null when the reply lacks a results key, a case the helper below checks before iterating.
     */
    @SerializedName("results")
    private List<DuplicateResult> results;

    public boolean error() {
        return error;
    }

    @SuppressWarnings("unused")
    @Nullable
    public String message() {
        return message;
    }

    public boolean fraudulent() {
        return fraudulent;
    }

    public boolean duplicate() {
        return duplicate;
    }

    /**
     * Returns null unless the overall duplicate flag is set and results are present. Otherwise it
     * keeps the ids that are non-empty and whose entry is itself flagged. For example, entries (A,
     * true), (B, false) and (empty, true) yield [A], and the list can be empty if none qualify.
     */
    @Nullable
    public List<String> duplicateBlinkReceiptIds() {
        if (duplicate() && !CollectionUtils.isNullOrEmpty(results())) {
            final List<String> duplicateBlinkReceiptIds = new ArrayList<>();
            for (DuplicateResult result : results()) {
                final String blinkReceiptId = result.blinkReceiptId();
                if (!StringUtils.isNullOrEmpty(blinkReceiptId) && result.duplicate()) {
                    duplicateBlinkReceiptIds.add(blinkReceiptId);
                }
            }
            return duplicateBlinkReceiptIds;
        }
        return null;
    }

    @Nullable
    public List<DuplicateResult> results() {
        return results;
    }

    @Override
    public String toString() {
        return "DuplicateSearchResponse{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", duplicate=" + duplicate +
                ", fraudulent=" + fraudulent +
                ", results=" + results +
                '}';
    }
}
