/*
 * Feeds camera frames one at a time into the shared Recognizer and decides when a scan session may
 * end. Each dispatch dequeues a frame, reports it to the completion listener, builds an OCR
 * recognizer and hands the frame to Recognizer with this object as the callback. The next frame is
 * pulled only when a DONE state comes back through onProcessStateChanged, so at most one frame is
 * in recognition at a time. After shutdown, a finish is tried whenever the status, the merchant
 * lookup state or the product lookup state changes, and a countdown timer forces a finish if those
 * never line up. Most state changes run under one static lock.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.OcrProduct;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.MerchantManagerImpl;
import com.microblink.internal.merchant.compat.MerchantManager;
import com.microblink.internal.services.summary.SummaryStats;
import com.microblink.logcat.LogEvent;
import com.microblink.logcat.LogcatManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.TestOnly;

/**
 * Consumes frames off the queue and runs OCR on each one.
 */
public class RecognizerDispatcher implements RecognizeDataCallback, Cancelable {

    /**
     * Total length of the countdown that shutdown starts; when it elapses the scan is finished
     * even if the lookups never completed.
     */
    private static final long RECOGNIZER_FINISHING_WINDOW = 10000;
    /**
     * Tick interval passed to the countdown timer; shutdown's tick callback does nothing with it.
     */
    private final static long TIME_INTERVAL = 2000;

    /**
     * Static, so every dispatcher instance shares it and calls on different instances also
     * serialize.
     */
    private static final Object lock = new Object();

    private final BlinkCountdownTimer blinkCountdownTimer;
    private final CameraFrameQueue<BitmapResult> queue;

    /**
     * True while nothing is in recognition and the queue was found empty, so the next enqueue must
     * dispatch itself; false while a frame is in flight, whose DONE state pulls the next one.
     */
    private final AtomicBoolean shouldDequeueFrame = new AtomicBoolean(false);
    /**
     * Set once a finish begins, so the observers, state changes and the timer cannot finish the
     * same scan twice.
     */
    private final AtomicBoolean isScanFinishing = new AtomicBoolean(false);

    /**
     * Counts dispatched frames and times OCR; it is handed to Recognizer.finishScan at the end of
     * the session.
     */
    private final SummaryStats summaryStats = new SummaryStats();

    @NonNull
    private final Sdk sdk;
    @NonNull
    private final Context context;
    @NonNull
    private final DispatcherOptions options;
    @NonNull
    private final RecognizerCallback callback;
    private final OnCompleteListener<BitmapResult> listener;

    // process status, see printStatus for the meaning of each value
    private volatile int status = ProcessingStatus.IDLE;

    /**
     * Holds a LifecycleState value; it starts at 0, which is CREATED.
     */
    private final AtomicInteger lifecycleState = new AtomicInteger();
    /**
     * Last state reported by the merchant observer, and the last one reported by the product
     * observer; both start at 0 until an observer reports.
     */
    private final AtomicInteger merchantManagerState = new AtomicInteger();
    private final AtomicInteger productDetectorState = new AtomicInteger();

    @Nullable
    private final ProductDetector productDetector;

    @NonNull
    private LogEvent events = LogEvent.NONE;

    @Nullable
    private final MerchantManager merchantManager;

    /**
     * Records each merchant lookup state under the lock and tries to finish once the lookup
     * reports completed.
     */
    private final Function1<Integer, Unit> merchantManagerObserver = (state -> {
        synchronized (lock) {
            merchantManagerState.set(state);
            if (merchantManagerState.get() == MerchantManagerImpl.DETECTOR_LOOKUP_COMPLETED) {
                LogcatManager.event().debug(() -> "Dispatcher - merchant detector state completed attempting to finish scan");
                attemptToFinishScan();
            }
            return Unit.INSTANCE;
        }
    });

    /**
     * Same as the merchant observer, but for the product lookup state.
     */
    private final ProductDetector.Listener productObserver = state -> {
        synchronized (lock) {
            productDetectorState.set(state);
            if (productDetectorState.get() == ProductDetector.LOOKUP_COMPLETED) {
                LogcatManager.event().debug(() -> "Dispatcher - merchant detector state completed attempting to finish scan");
                attemptToFinishScan();
            }
        }
    };

    /**
     * Setting FINISHING first makes every later onProcessStateChanged call return early, so no
     * further frame is dispatched. Because of that call, the status passed to finishScan is
     * FINISHING.
     */
    private void finishScanSession() {
        synchronized (lock) {
            blinkCountdownTimer.cancel();
            onProcessStateChanged(ProcessingStatus.FINISHING);
            if (productDetector != null) {
                productDetector.unObserve(productObserver);
            }
            if (merchantManager != null)
                merchantManager.clearListener();
            LogcatManager.event().debug(() -> "Dispatcher - finish scan session");
            Recognizer.getInstance(context).finishScan(summaryStats, status, callback);
        }
    }

    /**
     * Kept in source only; the values are not contiguous and 2 is not defined.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LifecycleState {
        int CREATED = 0;
        int RUNNING = 1;
        int PAUSED = 3;
        int STOPPED = 4;
    }

    /**
     * Nothing is processed until start and resume are called; the queue comes from the options and
     * the timer from the class constants.
     */
    RecognizerDispatcher(@NonNull Context context, @NonNull Sdk sdk, @NonNull DispatcherOptions options, @NonNull RecognizerCallback callback, @Nullable ProductDetector productDetector, @Nullable MerchantManager merchantManager, @NonNull LogEvent events, @NonNull OnCompleteListener<BitmapResult> listener) {
        this.events = events;
        this.sdk = Objects.requireNonNull(sdk);
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.options = options;
        this.callback = callback;
        this.listener = listener;
        this.productDetector = productDetector;
        this.merchantManager = merchantManager;

        this.queue = options.queue();
        this.lifecycleState.set(RecognizerDispatcher.LifecycleState.CREATED);
        this.blinkCountdownTimer = new BlinkCountdownTimer(RECOGNIZER_FINISHING_WINDOW, TIME_INTERVAL);

    }

    /**
     * Lets a timer be injected; events keeps its LogEvent.NONE default here.
     */
    @TestOnly
    RecognizerDispatcher(@NonNull Context context, @NonNull Sdk sdk, @NonNull DispatcherOptions options, @NonNull RecognizerCallback callback, @Nullable ProductDetector productDetector, @NonNull MerchantManagerImpl merchantManager, @NonNull OnCompleteListener<BitmapResult> listener, @NonNull BlinkCountdownTimer blinkCountdownTimer) {
        this.sdk = Objects.requireNonNull(sdk);
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.options = options;
        this.callback = callback;
        this.listener = listener;
        this.productDetector = productDetector;
        this.merchantManager = merchantManager;

        this.queue = options.queue();
        this.lifecycleState.set(RecognizerDispatcher.LifecycleState.CREATED);
        this.blinkCountdownTimer = blinkCountdownTimer;
    }

    /**
     * Handles at most one frame per call. When stopped it drops any queued frames; when paused or
     * only created it leaves the queue untouched.
     */
    @SuppressWarnings("ConstantConditions")
    private void dispatch() {
        synchronized (lock) {
            try {
                if (lifecycleStateIsStopped()) {
                    LogcatManager.event().debug(() -> "Dispatcher - dispatch is stopped");
                    queue.clear();
                    return;
                }

                if (!lifecycleStateIsRunning()) {
                    LogcatManager.event().debug(() -> "Dispatcher - dispatch is not running");
                    return;
                }

                if (!queue.isEmpty()) {
                    // Counted before the dequeue, so every frame that reaches recognition is
                    // included.
                    summaryStats.incrementFrameCount();
                    LogcatManager.event().debug(() -> "Dispatcher - queue not empty dispatching next frame");

                    BitmapResult result = queue.dequeue();
                    // Cleared while this frame is in flight, so enqueues made meanwhile only
                    // queue; the DONE state for this frame dispatches again.
                    shouldDequeueFrame.set(false);
                    listener.onComplete(result);

                    //  create the recognizers
                    onProcessStateChanged(ProcessingStatus.PREPARING_FRAME_FOR_OCR);
                    // A new OCR recognizer is built per frame: the deep OCR one when on-device OCR
                    // is enabled, otherwise the Linux one.
                    OcrRecognizer ocr = OcrRecognizerFactory.create(context, sdk, BlinkReceiptSdk.onDeviceOcr() ? OcrRecognizerFactory.DEEP_OCR_RECOGNIZER : OcrRecognizerFactory.LINUX_RECOGNIZER, events);

                    LogcatManager.event().debug(() -> "Dispatcher - calling recognize frame");
                    // Results, blur scores and state changes for this frame return through this
                    // object's callback methods.
                    Recognizer.getInstance(context).recognize(result, new RecognizerOptions(ocr).async(options.async()), this);

                    // For the bitmap queue, the dispatcher shuts itself down once the frame just handed off
                    // leaves the queue empty.
                    if (options.type() == DispatcherOptions.BITMAP_QUEUE && queue.isEmpty()) {
                        shutdown();
                    }
                } else {
                    // Nothing is waiting, so the next enqueue is allowed to dispatch directly.
                    shouldDequeueFrame.set(true);
                }
            } catch (Exception e) {
                LogcatManager.event().debug(() -> e.toString());
                // onRecognizerException sets DONE, which may dispatch the next frame if the
                // recognizer is initialized.
                onRecognizerException(new RecognizerException(e));
            }
        }
    }

    private boolean lifecycleStateIsRunning() {
        return lifecycleState.get() == LifecycleState.RUNNING;
    }

    private boolean lifecycleStateIsStopped() {
        return lifecycleState.get() == LifecycleState.STOPPED;
    }

    /**
     * Runs finishScan at most once, and only when every finish condition holds.
     */
    private void attemptToFinishScan() {
        synchronized (lock) {
            LogcatManager.event().debug(() -> "Dispatcher - attempting to finish scanning");
            boolean isFinished = isFinished();
            if (!isScanFinishing.get() && isFinished) {
                LogcatManager.event().debug(() -> "Dispatcher -- Calling finish scan -- Scan is currently not already finishing and finish conditions have been met.");
                finishScan();
            } else {
                LogcatManager.event().debug(() -> "Dispatcher -- NOT calling finish scan -- The scan is either already finishing (" + isScanFinishing.get() + "); Or finish conditions have not been met (" + !isFinished + ")");
            }
        }
    }

    /**
     * The flag is set before the session ends, so a later attempt or a timer trip sees it and
     * backs off.
     */
    private void finishScan() {
        isScanFinishing.set(true);
        finishScanSession();
    }

    /**
     * All five conditions must hold. For example, shutdown during PREPARING_FRAME_FOR_OCR gives
     * false; when DONE later arrives, dispatch finds the dispatcher stopped and the queue empty,
     * and the check then depends only on the two lookups.
     */
    private boolean isFinished() {
        LogcatManager.event().debug(() -> "Dispatcher - ----- FINISH SCAN CHECK -----");
        boolean isDispatcherShutdown = isShutdown();
        LogcatManager.event().debug(() -> "Dispatcher - is dispatcher shutdown: " + isDispatcherShutdown);
        // IDLE counts as finished, so a dispatcher shut down with no frame in flight can still
        // finish.
        boolean isStatusFinished = this.status == ProcessingStatus.DONE || this.status == ProcessingStatus.IDLE;
        LogcatManager.event().debug(() -> "Dispatcher - is processing status done or idle: " + isStatusFinished + " current status: " + printStatus(status));
        boolean isQueueEmpty = queue.isEmpty();
        LogcatManager.event().debug(() -> "Dispatcher - is processing queue empty: " + isQueueEmpty);
        boolean isMerchantLookupCompleted = merchantManagerState.get() == MerchantManagerImpl.DETECTOR_LOOKUP_COMPLETED;
        LogcatManager.event().debug(() -> "Dispatcher - is merchant manager lookup completed: " + isMerchantLookupCompleted);
        boolean isProductLookupCompleted = productDetectorState.get() == ProductDetector.LOOKUP_COMPLETED;
        LogcatManager.event().debug(() -> "Dispatcher - is product lookup completed: " + isProductLookupCompleted);
        return isDispatcherShutdown && isStatusFinished && isQueueEmpty && isProductLookupCompleted && isMerchantLookupCompleted;
    }

    /**
     * Used only for log output; any value not listed maps to UNKNOWN.
     */
    private String printStatus(int status) {
        switch (status) {
            case ProcessingStatus.PREPARING_FRAME_FOR_OCR:
                return "PREPARING_FRAME_FOR_OCR";
            case ProcessingStatus.DONE:
                return "DONE";
            case ProcessingStatus.CANCELLED:
                return "CANCELLED";
            case ProcessingStatus.BLINK_PROCESSING:
                return "BLINK_PROCESSING";
            case ProcessingStatus.BLINK_PROCESSING_DONE:
                return "BLINK_PROCESSING_DONE";
            case ProcessingStatus.PARSING_RESULTS:
                return "PARSING_RESULTS";
            case ProcessingStatus.IDLE:
                return "IDLE";
            case ProcessingStatus.FINISHING:
                return "FINISHING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Registers the product and merchant observers and starts collecting stats.
     * Has an effect only while the dispatcher is in the created state.
     */
    public void start() {
        // Does not move the state to RUNNING, so frames are dropped until resume is called.
        synchronized (lock) {
            if (lifecycleState.get() == LifecycleState.CREATED) {
                LogcatManager.event().debug(() -> "Dispatcher - dispatcher start");
                if (productDetector != null)
                    productDetector.addObserver(productObserver);
                if (merchantManager != null)
                    merchantManager.listener(merchantManagerObserver);
                summaryStats.start();
            }
        }
    }

    /**
     * Tells the dispatcher to commence processing queued frames, unless it is shut down.
     */
    public void resume() {
        synchronized (lock) {
            LogcatManager.event().debug(() -> "Dispatcher - resume");
            // Once stopped, the dispatcher cannot run again.
            if (lifecycleStateIsStopped()) {
                LogcatManager.event().debug(() -> "Dispatcher - resume state is stopped");
                return;
            }
            this.lifecycleState.set(RecognizerDispatcher.LifecycleState.RUNNING);
            // Armed so the first enqueue after resuming dispatches immediately.
            shouldDequeueFrame.set(true);
            this.status = ProcessingStatus.IDLE;
        }
    }

    /**
     * Enqueues frames for processing. Calling this method before {@link #start()} or after {@link #pause()} has no effect.
     *
     * @param results new frames that should be processed.
     */
    public void enqueue(@NonNull BitmapResult... results) {
        synchronized (lock) {
            // Enqueuing after shutdown throws, while enqueuing before resume or during pause
            // silently drops the frames.
            if (lifecycleStateIsStopped()) {
                throw new IllegalStateException("Dispatcher - Cannot enqueue frames once dispatcher is shut down");
            }

            //Ignore frames when pause and never initialized
            if (!lifecycleStateIsRunning()) return;

            LogcatManager.event().debug(() -> "Dispatcher - enqueue is running");
            for (BitmapResult result : results) {
                queue.enqueue(result);
            }
            // When a frame is already in recognition, the new frames wait in the queue until its
            // DONE state pulls the next one.
            if (shouldDequeueFrame.get()) {
                LogcatManager.event().debug(() -> "Dispatcher - enqueue is running and dispatching frame");
                dispatch();
            }
        }
    }

    /**
     * Stops consuming frames and prevents new frames to be queued.
     * Additionally, clears all frames waiting in queue.
     */
    public void pause() {
        synchronized (lock) {
            if (lifecycleStateIsStopped()) {
                LogcatManager.event().debug(() -> "Dispatcher - pause called but dispatcher in stopped state");
                return;
            }
            // The status is left alone, so a frame already in recognition still completes; its
            // DONE then reaches dispatch, which returns because the dispatcher is not running.
            lifecycleState.set(RecognizerDispatcher.LifecycleState.PAUSED);
            shouldDequeueFrame.set(false);
            queue.clear();
            LogcatManager.event().debug(() -> "Dispatcher - pause");
        }
    }

    /**
     * Shutdown the dispatcher.
     * Clears the queued frames, after which no more frames can be {@link #enqueue(BitmapResult...)}d,
     * and tries to finish the scan. A countdown timer finishes the scan if it has not finished by then.
     */
    public void shutdown() {
        synchronized (lock) {
            // STOPPED and an empty queue are set first because both are finish conditions checked
            // by the attempt below.
            lifecycleState.set(RecognizerDispatcher.LifecycleState.STOPPED);
            queue.clear();

            LogcatManager.event().debug(() -> "Dispatcher - attempt to finish scanning from shutdown");
            attemptToFinishScan();

            // Started even if the attempt above already finished; in that case the trip sees
            // isScanFinishing set and does nothing.
            blinkCountdownTimer.start(duration -> Unit.INSTANCE, () -> {
                synchronized (lock) {
                    LogcatManager.event().debug(() -> "Dispatcher - finishResultsTimer tripped");
                    if (!isScanFinishing.get()) {
                        LogcatManager.event().debug(() -> "Dispatcher - finishing scan from timer");
                        finishScan();
                    } else {
                        LogcatManager.event().debug(() -> "Dispatcher - finishing scan in progress not called from timer");
                    }
                }
                return Unit.INSTANCE;
            });
            LogcatManager.event().debug(() -> "Dispatcher - shutdown");
        }
    }

    /**
     * Check if dispatcher is shut down.
     */
    public boolean isShutdown() {
        return lifecycleStateIsStopped();
    }

    /**
     * Cancel all pending processing tasks.
     * Stops the dispatcher, clears the queue and detaches the product and merchant listeners.
     */
    @Override
    public void cancel() {
        // Unlike shutdown, this neither attempts a finish nor starts the timer, so
        // Recognizer.finishScan is not called from here.
        synchronized (lock) {
            lifecycleState.set(RecognizerDispatcher.LifecycleState.STOPPED);
            blinkCountdownTimer.cancel();
            queue.clear();
            if (productDetector != null) {
                productDetector.unObserve(productObserver);
            }
            if (merchantManager != null)
                merchantManager.clearListener();
            LogcatManager.event().debug(() -> "Dispatcher - cancel");
        }
    }

    /**
     * Forwards new recognizer results to the callback.
     *
     * @param result object containing all completed results of recognizer
     */
    @Override
    public void onRecognizerResult(@NonNull RecognizerResult result) {
        // Each result is passed on unchanged.
        callback.onRecognizerResultsChanged(result);
    }

    /**
     * This method is called when recognition fails. The exception is forwarded to the callback.
     *
     * @param e contains details about the exception.
     */
    @Override
    public void onRecognizerException(@NonNull RecognizerException e) {
        // Stopping the stats and setting DONE lets the next frame be dispatched or the scan finish
        // after a failure.
        LogcatManager.event().exception(() -> e);
        summaryStats.stop();
        onProcessStateChanged(ProcessingStatus.DONE);
        callback.onRecognizerException(e);
    }

    /**
     * Provides blur related information on the processed frame.
     *
     * @param score the frame's blur score.
     */
    @Override
    public void onBlurScoreChange(int score) {
        // The blur score is handed to the queue.
        queue.blurScore(score);
    }

    /**
     * Also reached from dispatch and from finishScanSession while the lock is held. Once the
     * status is FINISHING, every call is ignored.
     */
    @Override
    public void onProcessStateChanged(int processState) {
        if (this.status == ProcessingStatus.FINISHING) {
            LogcatManager.event().debug(() -> "Dispatcher - process state change is finishing");
            return;
        }
        if (processState == ProcessingStatus.BLINK_PROCESSING) {
            LogcatManager.event().debug(() -> "dispatcher process state changed to blink processing");
            summaryStats.startOcrTimer();
        }
        if (processState == ProcessingStatus.BLINK_PROCESSING_DONE) {
            LogcatManager.event().debug(() -> "dispatcher process state changed to blink processing done");
            summaryStats.endOcrTimer();
        }
        // Set before the nested calls below, so a state they set (1 for the next frame, 7 when the
        // scan finishes) is not overwritten with this one.
        this.status = processState;
        // DONE means the current frame is complete. After shutdown, a merchant lookup runs from
        // the receipt's OCR products; a null receipt gives an empty list, so the lookup still
        // runs. Then the next frame is dispatched.
        if (processState == ProcessingStatus.DONE) {
            LogcatManager.event().debug(() -> "dispatcher process state changed to done");
            if (this.lifecycleState.get() == LifecycleState.STOPPED && merchantManager != null) {
                Receipt receipt = Recognizer.getInstance(context).receipt();
                List<OcrProduct> ocrProducts;
                if (receipt != null) {
                    ocrProducts = receipt.ocrProducts();
                } else {
                    ocrProducts = new ArrayList<>();
                }
                if (ocrProducts != null) {
                    merchantManager.findMerchantByProducts(ocrProducts);
                }
            }
            if (Recognizer.getInstance(context).initialized()) {
                dispatch();
            }
        }
        // After shutdown, every state change retries the finish, because a DONE or IDLE status is
        // one of its conditions.
        if (isShutdown() && !(this.status == ProcessingStatus.FINISHING)) {
            LogcatManager.event().debug(() -> "Dispatcher - attempting to finish scan from process state change");
            attemptToFinishScan();
        }
    }

    /**
     * Returns true if dispatcher is performing processing
     *
     * @return true if dispatcher is performing processing
     */
    public boolean processingFrame() {
        // False only for DONE with an empty queue. IDLE counts as processing, so a freshly resumed
        // dispatcher with no frames still returns true.
        synchronized (lock) {
            if (this.status == ProcessingStatus.DONE && queue.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns processing state
     *
     * @return current processing status
     */
    public int state() {
        // Returns the raw ProcessingStatus value; printStatus maps it to a name for logs.
        synchronized (lock) {
            return status;
        }
    }
}
