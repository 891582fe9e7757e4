package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

/**
 * {@link MerchantHandler} that returns the merchant found by the address result coordinators.
 */
public final class AddressMerchantResultHandler implements MerchantHandler {

    /**
     * Address result coordinators.
     */
    @Nullable
    private MerchantResultCoordinators<AddressMatch> coordinators;

    /**
     * Creates handler with the specific coordinators.
     *
     * @param coordinators Address result coordinators.
     */
    public AddressMerchantResultHandler(@Nullable MerchantResultCoordinators<AddressMatch> coordinators) {
        this.coordinators = coordinators;
    }

    @Nullable
    @Override
    public MerchantResult merchant() {
        // The coordinators may be null, since the constructor allows it, and then no merchant is
        // given. Otherwise this returns whatever foundMerchant gives, which may itself be null.
        if (coordinators != null) {
            return coordinators.foundMerchant();
        }
        else {
            return null;
        }
    }

}
