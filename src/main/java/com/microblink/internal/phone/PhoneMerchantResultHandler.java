/*
 * Reports the merchant found by a set of phone-match coordinators through the MerchantHandler
 * contract, and reports null when no coordinators were supplied.
 */
package com.microblink.internal.phone;

import androidx.annotation.Nullable;

import com.microblink.internal.merchant.MerchantHandler;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.merchant.MerchantResultCoordinators;

public final class PhoneMerchantResultHandler implements MerchantHandler {

    @Nullable
    private MerchantResultCoordinators<PhoneMatch> coordinators;

    public PhoneMerchantResultHandler(@Nullable MerchantResultCoordinators<PhoneMatch> coordinators) {
        this.coordinators = coordinators;
    }

    @Nullable
    @Override
    // here we return final matched merchant
    public MerchantResult merchant() {
        // The constructor accepts null coordinators, in which case there is no merchant to report
        // and null is returned rather than an exception thrown.
        if (coordinators != null) {
            return coordinators.foundMerchant();
        } else {
            return null;
        }
    }
}
