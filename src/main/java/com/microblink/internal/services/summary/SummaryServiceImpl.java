/*
 * Sends a scan summary to the server and reports the outcome as one string through
 * OnCompleteListener. The summary map from the model becomes form fields, and the ids of qualified
 * promotions a repeated field. Both are posted through the ReceiptRemoteService that
 * ServiceGenerator creates. The request runs asynchronously, and the reply body, a server error
 * message or the text of an exception all arrive through the same onComplete.
 */
package com.microblink.internal.services.summary;

import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;
import com.microblink.core.Promotion;
import com.microblink.core.ScanResults;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.services.receipt.ReceiptRemoteService;
import com.microblink.logcat.LogcatManager;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SummaryServiceImpl implements SummaryService {

    @Override
    public void summary(@NonNull final SummaryModel summaryModel,
                        @NonNull final OnCompleteListener<String> listener) {
        try {
            final ScanResults results = summaryModel.results();
            final Map<String, String> summary = summaryModel.summary();
            final List<Promotion> promotions = results.qualified();
            // Stays null when there are no qualified promotions, so Retrofit leaves
            // promotion_ids[] out of the form. For example, promotions with ids 12 and 7 become
            // "12" and "7", each sent as its own promotion_ids[] field.
            List<String> promotionIdList = null;
            if (!CollectionUtils.isNullOrEmpty(promotions)) {
                promotionIdList = CollectionUtils.newArrayList();
                for (Promotion promotion : promotions) {
                    promotionIdList.add(Long.toString(promotion.id()));
                }
            }
            final Call<String> summaryCall = ServiceGenerator.getInstance()
                    .createService(ReceiptRemoteService.class)
                    .summary(summary, promotionIdList);

            // enqueue returns at once, and exactly one of the two callbacks runs later when the
            // request ends.
            summaryCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull final Call<String> call,
                                       @NonNull final Response<String> response) {
                    try {
                        if (response.isSuccessful()) {
                            // A successful reply with a null body still gives the listener a fixed
                            // text instead of null.
                            listener.onComplete(response.body() == null ? "No response from server!" : response.body());
                        } else {
                            // A non-2xx status is passed on as the message extracted from the
                            // error body.
                            final String errorMessage = ServiceUtils.errorMessage(response.errorBody());
                            listener.onComplete(errorMessage);
                        }
                    } catch (Exception exception) {
                        final String errorMessage = exception.toString();
                        LogcatManager.event().exception(() -> exception);
                        listener.onComplete(errorMessage);
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<String> call,
                                      @NonNull final Throwable throwable) {
                    // A cancelled call ends silently, so the listener is never called in that
                    // case.
                    if (call.isCanceled()) {
                        return;
                    }
                    final String errorMessage = throwable.toString();
                    LogcatManager.event().exception(() -> throwable);
                    listener.onComplete(errorMessage);
                }
            });
        } catch (Exception exception) {
            final String errorMessage = exception.toString();
            LogcatManager.event().exception(() -> exception);
            listener.onComplete(errorMessage);
        }
    }
}
