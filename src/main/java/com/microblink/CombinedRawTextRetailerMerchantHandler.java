/*
 * Finds a merchant for a receipt from its combined raw text. It runs a RawTextRetailerCallable on
 * the IO executor and waits up to five seconds. The result is stored on the receipt and returned.
 * A missing text, a timeout or any other exception yields null.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.microblink.core.StringType;
import com.microblink.core.Timberland;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.RawTextRetailerCallable;
import com.microblink.internal.merchant.MerchantHandler;
import com.microblink.internal.merchant.MerchantResult;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class CombinedRawTextRetailerMerchantHandler implements MerchantHandler {

    private final Context context;
    private final Receipt receipt;

    public CombinedRawTextRetailerMerchantHandler(@NonNull Context context,
                                                  @NonNull Receipt receipt) {
        this.receipt = receipt;
        this.context = context;
    }

    @Override
    @Nullable
    public MerchantResult merchant() {
        try {
            StringType text = receipt.combinedRaw();
            // Without combined text there is nothing to look up, so no task is started and the
            // receipt's stored merchant is left as it was.
            if (text == null) {
                return null;
            }
            // Tasks.await below blocks for this background task, so merchant() must run off the
            // main thread; there, await throws IllegalStateException, which ends up logged below.
            Task<MerchantResult> task = Tasks.call(
                    ExecutorSupplier.getInstance().io(),
                    new RawTextRetailerCallable(this.context, TypeValueUtils.value(text)));
            // Blocks the caller until the lookup has finished or times out, then stores its result
            // on the receipt.
            receipt.textBasedMerchant(Tasks.await(task, 5000L, TimeUnit.MILLISECONDS));
            // The result is read back from the receipt, where it was just stored.
            if (receipt.textBasedMerchant() == null) {
                return null;
            }
            return receipt.textBasedMerchant();
        } catch (Exception e) {
            // A timeout, a failed task or an interruption all end here, so callers get null rather
            // than an exception. On a timeout the receipt keeps its previous merchant, because the
            // store never ran.
            Timberland.e(e);
            return null;
        }
    }
}
