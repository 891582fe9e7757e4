/*
 * Builds a CSV-sourced MerchantResult from a detected merchant name and banner ID, optionally
 * overridden by a fuel merchant match. The two-argument constructor sets the fuel fields to
 * INVALID_BANNER_ID and null, which leaves the detected values in place. Each merchant() call
 * creates a new result.
 */
package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;

/**
 * {@link MerchantHandler} for CSV results.
 */
public final class MerchantCsvHandler implements MerchantHandler {

    /**
     * Detected merchant name.
     */
    private final StringType merchantName;

    /**
     * Detected banner ID.
     */
    private final int detectedBannerId;

    /**
     * When this is not INVALID_BANNER_ID, it replaces the detected banner ID in the result; it is
     * also copied to the result as is.
     */
    public final int merchantMatchBannerIdIfFuel;

    /**
     * When non-null and non-empty, this replaces the detected name in the result; it is also
     * copied to the result as is.
     */
    @Nullable
    public final String merchantMatchNameIfFuel;

    /**
     * Creates CSV handler with the following arguments.
     *
     * @param merchantName     Detected merchant name.
     * @param detectedBannerId Detected banner ID.
     */
    public MerchantCsvHandler(@Nullable StringType merchantName, int detectedBannerId) {
        this(merchantName, detectedBannerId, MerchantResult.INVALID_BANNER_ID, null);
    }

    public MerchantCsvHandler(@Nullable StringType merchantName, int detectedBannerId, int merchantMatchBannerIdIfFuel,
                              @Nullable String merchantMatchNameIfFuel) {
        this.merchantName = merchantName;
        this.detectedBannerId = detectedBannerId;
        this.merchantMatchBannerIdIfFuel = merchantMatchBannerIdIfFuel;
        this.merchantMatchNameIfFuel = merchantMatchNameIfFuel;
    }

    @Nullable
    @Override
    public MerchantResult merchant() {
        String name = TypeValueUtils.value(merchantName);
        // The detected pair gates the result even when fuel overrides are set: an empty name or an
        // invalid detected ID gives null, and the fuel values are ignored. Example: a detected ID
        // of 12 with fuel ID 40 and fuel name "X" gives bannerId 40 and name "X"; with the fuel ID
        // at INVALID_BANNER_ID, the result keeps 12.
        if (!StringUtils.isNullOrEmpty(name) && detectedBannerId != MerchantResult.INVALID_BANNER_ID) {
            MerchantResult result = new MerchantResult();
            result.bannerId = merchantMatchBannerIdIfFuel == MerchantResult.INVALID_BANNER_ID ? detectedBannerId : merchantMatchBannerIdIfFuel;
            result.name = StringUtils.isNullOrEmpty(merchantMatchNameIfFuel) ? name : merchantMatchNameIfFuel;
            result.merchantMatchBannerIdIfFuel = merchantMatchBannerIdIfFuel;
            result.merchantMatchNameIfFuel = merchantMatchNameIfFuel;
            result.source = MerchantResult.CSV;
            return result;
        }
        else {
            return null;
        }

    }

    @Override
    public String toString() {
        return "MerchantCsvHandler{" +
            "merchantName=" + merchantName +
            ", detectedBannerId=" + detectedBannerId +
            ", merchantMatchBannerIdIfFuel=" + merchantMatchBannerIdIfFuel +
            ", merchantMatchNameIfFuel='" + merchantMatchNameIfFuel + '\'' +
            '}';
    }

}
