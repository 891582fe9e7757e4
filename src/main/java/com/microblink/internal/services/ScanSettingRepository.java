/*
 * Wraps the scan-setting service in Tasks that run on the shared IO executor. The scan type is
 * fetched for the SDK version name: a fetched value is saved and returned, and a null fetch falls
 * back to the last saved value. Any exception is logged and reported as ScanType.DEFAULT.
 */
package com.microblink.internal.services;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.microblink.BlinkReceiptSdk;
import com.microblink.ScanType;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.TasksCompat;
import com.microblink.internal.Sdk;
import com.microblink.logcat.LogcatManager;

import java.util.Objects;

public final class ScanSettingRepository {

    private final ScanSettingService service;
    private final Context context;

    public ScanSettingRepository(@NonNull Context context, @NonNull Sdk sdk) {
        // Only the application context is kept, so the repository does not hold a reference to an
        // activity.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.service = new ScanSettingServiceImpl(context, sdk);
    }

    @NonNull
    public Task<Boolean> directApi() {
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> service.directApi());
    }

    public Task<ScanType> scanType() {
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> {
            try {
                // requireNonNull throws when the version name is null, which ends in the catch
                // block and returns DEFAULT.
                ScanType scanType = service.scanType(Objects.requireNonNull(BlinkReceiptSdk.versionName(context)));
                if (scanType != null) {
                    // Saving the fresh value lets a later call whose fetch returns null get it
                    // back through savedScanType.
                    service.saveScanType(scanType);

                    return scanType;
                }

                return service.savedScanType();
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
            }

            return ScanType.DEFAULT;
        });
    }
}
