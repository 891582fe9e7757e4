/*
 * Receives a ScanType from a Play services task success callback, stores it SDK-wide through
 * BlinkReceiptSdk and logs it. A null result is ignored, and any exception is logged rather than
 * thrown to the task.
 */
package com.microblink;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.microblink.logcat.LogcatManager;

final class ScanTypeOnSuccess implements OnSuccessListener<ScanType> {

    @Override
    public void onSuccess(@Nullable ScanType scanType) {
        try {
            if (scanType != null) {
                BlinkReceiptSdk.scanType(scanType);
                LogcatManager.event().debug(() -> "selected scan type " + scanType);
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }
}
