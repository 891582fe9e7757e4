/*
 * Process-wide store of merchant lookup data: a map from merchant name to CsvMerchant and a list
 * of merchant rows, each replaced wholesale by its setter. Lookup methods resolve a name to a
 * friendly name, banner id, channel or MerchantResult. The fuel lookups follow an entry's fuel
 * banner id to the merchant that owns that banner. One static lock guards both singleton creation
 * and every instance method, so none of these methods ever sees a replacement half done.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Retailer;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.logcat.LogcatManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LegacyMerchantManager {

    @NonNull
    private static final Object lock = new Object();

    /**
     * volatile, so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile LegacyMerchantManager instance;

    @NonNull
    private final Map<String, CsvMerchant> matches = Collections.synchronizedMap(new HashMap<String, CsvMerchant>());
    @NonNull
    private final CopyOnWriteArrayList<List<String>> merchants = new CopyOnWriteArrayList<>();

    @NonNull
    public static LegacyMerchantManager getInstance() {
        // Reads the field once into a local, so the fast path touches the volatile field a single
        // time when it is already set.
        LegacyMerchantManager result = instance;
        if (result == null) {
            synchronized (lock) {
                result = instance;
                if (result == null) {
                    instance = result = new LegacyMerchantManager();
                }
            }
        }
        return result;
    }

    @NonNull
    public LegacyMerchantManager matches(@Nullable final Map<String, CsvMerchant> matches) {
        synchronized (lock) {
            if (matches != null) {
                // Clearing and then filling under the lock replaces the whole map; a null argument
                // leaves the current data untouched.
                if (!this.matches.isEmpty()) this.matches.clear();
                this.matches.putAll(matches);
            }
            return this;
        }
    }

    @NonNull
    public LegacyMerchantManager merchants(@Nullable final List<List<String>> merchants) {
        synchronized (lock) {
            if (merchants != null) {
                if (!this.merchants.isEmpty()) this.merchants.clear();
                this.merchants.addAll(merchants);
            }
            return this;
        }
    }

    @NonNull
    public List<List<String>> merchants() {
        synchronized (lock) {
            // Returns the live list itself, so later calls to the setter change what the caller
            // sees.
            return merchants;
        }
    }

    @Nullable
    public String friendlyName(@NonNull final String merchantName) {
        synchronized (lock) {
            // An absent key and a key mapped to null both give null.
            if (matches.containsKey(merchantName)) {
                final CsvMerchant merchant = matches.get(merchantName);
                return merchant != null ? merchant.friendlyName() : null;
            }
            return null;
        }
    }

    public int bannerId(@NonNull final String merchantName) {
        synchronized (lock) {
            // Both an absent name and a null entry fall back to the unknown banner id.
            if (matches.containsKey(merchantName)) {
                final CsvMerchant merchant = matches.get(merchantName);
                return merchant != null ? merchant.bannerId() : Retailer.UNKNOWN.bannerId();
            }
            return Retailer.UNKNOWN.bannerId();
        }
    }

    @Nullable
    public MerchantResult merchantResult(@NonNull final String name) {
        synchronized (lock) {
            final CsvMerchant merchant = matches.get(name);
            if (merchant != null) {
                final MerchantResult result = new MerchantResult();
                result.name = merchant.friendlyName();
                result.bannerId = merchant.bannerId();
                result.channel = merchant.channel();
                result.source = MerchantResult.CSV;
                return result;
            }
            return null;
        }
    }

    /**
     * Scans for an entry that has a fuel banner id and whose own banner id equals the argument,
     * then resolves fuel data by that entry's friendly name. The first such entry in map iteration
     * order decides, and its result is returned even when it is null, without trying later
     * entries. An exception from one entry is logged and scanning continues.
     */
    public MerchantResult merchantBannerIdForFuel(final int bannerId) {
        synchronized (lock) {
            for (final Map.Entry<String, CsvMerchant> entry : matches.entrySet()) {
                final CsvMerchant value = entry.getValue();
                if (value != null && !StringUtils.isNullOrEmpty(value.fuelBannerId())) {
                    try {
                        final String name = value.friendlyName();
                        if (bannerId == value.bannerId()) {
                            if (!StringUtils.isNullOrEmpty(name)) {
                                // merchantForFuel takes the same lock; Java monitors are
                                // reentrant, so this nested call does not block.
                                return merchantForFuel(name);
                            }
                        }
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                    }
                }
            }
            return null;
        }
    }

    @Nullable
    public MerchantResult merchantForFuel(@NonNull final String name) {
        synchronized (lock) {
            final Collection<CsvMerchant> merchants = matches.values();
            if (!CollectionUtils.isNullOrEmpty(merchants)) {
                final CsvMerchant merchant = matches.get(name);
                final String id = merchant != null ? merchant.fuelBannerId() : null;
                if (!StringUtils.isNullOrEmpty(id)) {
                    // A fuel id that fails to parse stays at the unknown banner id, and the method
                    // then returns null.
                    int fuelId = Retailer.UNKNOWN.bannerId();
                    try {
                        fuelId = Integer.parseInt(id);
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                    }
                    if (fuelId != Retailer.UNKNOWN.bannerId()) {
                        // Example: entry A has banner 10 and fuel id "25", and entry B has banner
                        // 25. Asking for A yields B's banner, name and channel, with A's banner 10
                        // and A's name in the IfFuel fields.
                        for (final CsvMerchant m : merchants) {
                            if (fuelId == m.bannerId()) {
                                final MerchantResult result = new MerchantResult();
                                result.bannerId = m.bannerId();
                                result.name = m.friendlyName();
                                result.channel = m.channel();
                                result.merchantMatchBannerIdIfFuel = merchant.bannerId();
                                result.merchantMatchNameIfFuel = merchant.friendlyName();
                                result.source = MerchantResult.CSV;
                                return result;
                            }
                        }
                    }
                }
            }
            return null;
        }
    }


    public String channel(String merchantName) {
        synchronized (lock) {
            if (matches.containsKey(merchantName)) {
                final CsvMerchant merchant = matches.get(merchantName);
                return merchant != null ? merchant.channel() : null;
            }
            return null;
        }
    }
}
