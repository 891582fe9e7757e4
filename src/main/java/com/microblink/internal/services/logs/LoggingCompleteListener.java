/*
 * Logs the outcome of a string-returning Task once it finishes. A non-empty result goes to the
 * debug log and a null or empty one is skipped. If getResult throws because the task failed, that
 * exception is logged instead, so a failing task never escapes this listener.
 */
package com.microblink.internal.services.logs;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

public final class LoggingCompleteListener implements OnCompleteListener<String> {
    @Override
    public void onComplete(@NonNull Task<String> task) {
        try {
            String message = task.getResult();
            if (!StringUtils.isNullOrEmpty(message)) {
                LogcatManager.event().debug(() -> message);
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }
}
