package com.microblink.internal.services.lookup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.microblink.internal.services.google.GoogleStoreServiceImpl;
import com.microblink.internal.services.yelp.YelpStoreLookupServiceImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StoreLookUpServiceFactory {
    /**
     * Service type in order to choose which one to create
     */
    @IntDef(value = {GOOGLE, YELP, BLINK})
    @Retention(RetentionPolicy.SOURCE)
    @interface ServiceType {
    }

    /**
     * By choosing {@code GOOGLE} in {@link #create(int, Class)} you will
     * get implementation that supports google store lookup
     */
    public static final int GOOGLE = 0;

    /**
     * By choosing {@code YELP} in {@link #create(int, Class)} you will get
     * implementation that supports yelp store lookup
     */
    public static final int YELP = 1;

    /**
     * By choosing {@code BLINK} in {@link #create(int, Class)} you will get
     * implementation that supports blink store lookup
     */
    public static final int BLINK = 2;

    /**
     * Returns instance of StoreLookUpService depending on provided type and service class
     *
     * @param serviceType provided type
     * @param serviceClass provided service class
     * @param <T> StoreLookUpService sub-type
     * @return instance of StoreLookUpService
     */
    public static <T extends StoreLookUpService> T create(@ServiceType final int serviceType,
                                                          @NonNull final Class<T> serviceClass) {
        // The constant alone picks the implementation; serviceClass only types the result. cast
        // throws ClassCastException if the chosen implementation is not a serviceClass. @IntDef is
        // source-retained, so any other int reaches the default and throws
        // IllegalArgumentException.
        switch (serviceType) {
            case GOOGLE:
                return serviceClass.cast(new GoogleStoreServiceImpl());
            case YELP:
                return serviceClass.cast(new YelpStoreLookupServiceImpl());
            case BLINK:
                return serviceClass.cast(new StoreLookUpServiceImpl());
            default:
                throw new IllegalArgumentException();
        }
    }
}
