/*
 * Two blocking calls on the merchant list, one for its change date and one for its content; both
 * are meant for worker threads and both may give null.
 */
package com.microblink.internal.services.merchants;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Date;

public interface MerchantService {

    /**
     * @return when the server's merchant list last changed, or null when it can't be told.
     */
    @Nullable
    @WorkerThread
    Date lastModified();

    /**
     * @return the server's merchant list as it is sent (encrypted), or null when it can't be fetched.
     */
    @Nullable
    @WorkerThread
    String merchants();
}
