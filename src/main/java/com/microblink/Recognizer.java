/*
 * Keeps one process-wide recognizer that runs receipt recognition on a background handler thread.
 * initialize() must run first: it sets the options, a fresh Receipt, the merchant lookup chain,
 * the product detector and optional edge detection, then posts merchant loading. recognize() then
 * posts one runner per frame and counts the frames. preliminaryResults() and finishScan() post an
 * OCR results runner only when at least one frame was posted; otherwise they hand the callback an
 * empty result. terminate() drops queued work, cancels background jobs, can release engine memory,
 * and returns the object to the uninitialized state; the static lock guards both singleton
 * creation and this shared state.
 */
package com.microblink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.IdGenerator;
import com.microblink.core.ScanResults;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.Validate;
import com.microblink.internal.merchant.MerchantLookupListener;
import com.microblink.internal.merchant.MerchantManagerImpl;
import com.microblink.internal.merchant.MerchantResultValidatorInvalidStores;
import com.microblink.internal.merchant.ResolvedMerchantObserver;
import com.microblink.internal.merchant.compat.CoroutineScopeWrapper;
import com.microblink.internal.merchant.compat.MerchantManagerCompat;
import com.microblink.internal.merchant.dto.MerchantStore;
import com.microblink.internal.services.ScanSettingRepository;
import com.microblink.internal.services.google.GoogleMerchantLookupProcess;
import com.microblink.internal.services.merchants.MerchantLookupProcess;
import com.microblink.internal.services.merchants.MerchantsLookupProcess;
import com.microblink.internal.services.summary.SummaryStats;
import com.microblink.internal.services.yelp.YelpMerchantLookupProcess;
import com.microblink.logcat.LogEvent;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

final class Recognizer {

    /**
     * Used both by getInstance() for lazy creation and by the instance methods, so all instances'
     * state changes serialize on one monitor.
     */
    private static final Object lock = new Object();
    /**
     * Means no frame has been posted since the last initialize(); recognize() increments before
     * posting, so the first frame gets index 0.
     */
    private static final int INVALID_FRAME_INDEX = -1;

    /**
     * Volatile so the unlocked first read in getInstance() never sees a partly built object.
     */
    private static volatile Recognizer instance;

    static {
        // Runs when the class is first initialized, so the native library is loaded before any
        // instance can call into the engine.
        NativeLibraryLoader.loadNativeLibrary();
    }

    /**
     * Set true only as the last step of initialize(), and back to false by terminate() or by a
     * failed handler-thread start.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Lazily created; every runner posted here runs on one background thread, in posting order.
     */
    private volatile ServiceHandler serviceHandler;
    @Nullable
    private ScanOptions options;
    private int scanFrameIndex = INVALID_FRAME_INDEX;
    @NonNull
    private final Sdk sdk;
    @Nullable
    private Receipt receipt;
    private MerchantStore merchantStore;
    private CoroutineScopeWrapper coroutineScopeWrapper;
    @Nullable
    private MerchantManagerCompat merchantManagerCompat;

    @Nullable
    private EdgeDetectionProcessor edgeDetectionProcessor;

    /**
     * The application context is held instead of the caller's context so the long-lived singleton
     * does not keep an activity alive.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @NonNull
    private final Context applicationContext;

    @Nullable
    private ProductDetector productDetector;

    @NonNull
    private LogEvent events = LogEvent.NONE;

    private static final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * A handler-thread failure here is only logged, not thrown; initialize() tries to create the
     * handler again.
     */
    private Recognizer(@NonNull Context context, @NonNull Sdk sdk, @NonNull LogEvent events) {
        applicationContext = Objects.requireNonNull(context).getApplicationContext();
        this.events = events;
        this.sdk = Objects.requireNonNull(sdk);
        try {
            createServiceHandlerIfNeeded();
        } catch (Exception ex) {
            LogcatManager.event().exception(() -> ex);

        }
    }

    /**
     * Double-checked locking: the context and SDK are used only by the call that creates the
     * instance, and later calls ignore the context they pass.
     */
    @NonNull
    static Recognizer getInstance(@NonNull Context context) {
        Recognizer ret = instance;
        if (ret == null) {
            synchronized (lock) {
                ret = instance;
                if (ret == null) {
                    // create recognizer instance
                    instance = ret = new Recognizer(context, BlinkReceiptSdk.sdk(), LogcatManager.event());
                }
            }
        }
        return ret;
    }

    /**
     * Throws if the SDK itself is not initialized, or if initialize() has not completed since the
     * last terminate().
     */
    private void checkIfInitialized() {
        Validate.throwIfSdkNotInitialized();
        if (!initialized()) {
            throw new RecognizerNotInitializedException(
                    "The recognizer has not been initialized, make sure to call"
                            + " Recognizer.getInstance().initialize() first.");
        }
    }

    /**
     * HandlerThread.getLooper() waits until the started thread has its looper, so the handler is
     * bound to a running thread. On failure the initialized flag is cleared and a
     * RecognizerException is thrown.
     */
    private void createServiceHandlerIfNeeded() {
        Validate.throwIfSdkNotInitialized();
        if (serviceHandler == null) {
            try {
                HandlerThread thread = new HandlerThread("RecognizerHandlerThread");
                thread.start();

                // Get the HandlerThread's Looper and use it for our Handler
                serviceHandler = new ServiceHandler(thread.getLooper());
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                initialized.set(false);
                throw new RecognizerException(e.toString());
            }
        }
    }

    /**
     * The monitor is reentrant, so callers that already hold the lock can call this.
     */
    private ScanOptions scanOptions() {
        synchronized (lock) {
            return options;
        }
    }

    /**
     * Posts with whatever options are current, so it must run after the options are assigned, and
     * it needs the handler to exist.
     */
    private void callMerchants() {
        serviceHandler.post(new CSVMerchantRunner(options, sdk));
    }

    /**
     * Builds the manager and the resolution observer on the current scope, store and receipt, so
     * initialize() must create those three before calling this.
     */
    private void initializeMerchantManager(MerchantLookupProcess merchantLookupProcess) {
        MerchantManagerImpl merchantManager = new MerchantManagerImpl(
                coroutineScopeWrapper,
                sdk,
                merchantLookupProcess,
                merchantStore);
        this.merchantManagerCompat = new MerchantManagerCompat(
                coroutineScopeWrapper,
                merchantManager,
                merchantStore);
        new ResolvedMerchantObserver(coroutineScopeWrapper, merchantStore, receipt).observeMerchantResolutions();
    }

    /**
     * Reinitializes the whole scan session under the lock; calling it again replaces the receipt,
     * merchant and product state of the previous session.
     */
    @SuppressLint("VisibleForTests")
    void initialize(@NonNull final ScanOptions newOptions) {
        synchronized (lock) {
            // Created before anything is posted, since callMerchants() below posts to this
            // handler.
            createServiceHandlerIfNeeded();

            // load the models now if memory is to be reserved on start
            if (BlinkReceiptSdk.reserveMemoryOnStart()) {
                // A non-empty error string aborts before any session state is replaced, so the
                // previous options, receipt and flag stay as they were.
                String errorReason = sdk.loadModels();
                if (!StringUtils.isNullOrEmpty(errorReason)) {
                    throw new RecognizerException(errorReason);
                }
            }
            options = newOptions;
            // Resets the frame counter so preliminaryResults() and finishScan() report no frames
            // until recognize() is called again.
            scanFrameIndex = INVALID_FRAME_INDEX;
            receipt = new Receipt();

            // A new store and scope per session; both must exist before
            // initializeMerchantManager() runs.
            merchantStore = new MerchantStore();
            coroutineScopeWrapper = new CoroutineScopeWrapper();

            //Clear out merchantManagerCompat if it is not null
            if (merchantManagerCompat != null) {
                merchantManagerCompat.cancel();
            }

            if (merchantManagerCompat != null) {
                merchantManagerCompat.cancel();
            }
            // Cancels the previous session's detector before it is replaced below.
            if (productDetector != null) {
                productDetector.cancel();
            }

            // The chain starts with the invalid-store validator and the merchants lookup. Google
            // and Yelp lookups are appended only when the configuration enables them and the
            // matching key is non-empty.
            final MerchantLookupProcess merchantLookupProcess = new MerchantLookupProcess(
                    new MerchantResultValidatorInvalidStores()
            ).chain(new MerchantsLookupProcess(sdk));
            final MerchantConfiguration merchantConfiguration = newOptions.merchantConfiguration();
            if (merchantConfiguration != null) {
                if (merchantConfiguration.googlePhoneLookup()
                        && !StringUtils.isNullOrEmpty(BlinkReceiptSdk.googleApiKey())) {
                    merchantLookupProcess.chain(new GoogleMerchantLookupProcess(sdk));
                }
                if (merchantConfiguration.yelpPhoneLookup()
                        && !StringUtils.isNullOrEmpty(BlinkReceiptSdk.yelpApiKey())) {
                    merchantLookupProcess.chain(new YelpMerchantLookupProcess(sdk));
                }
            }

            initializeMerchantManager(merchantLookupProcess);

            final ProductLookup productLookup;
            // Product intelligence lookup is used when its key is non-empty; otherwise the plain
            // lookup is built from the options alone.
            if (!StringUtils.isNullOrEmpty(BlinkReceiptSdk.productIntelligenceKey())) {
                productLookup = new ProductIntelLookup(
                        newOptions,
                        applicationContext,
                        BlinkReceiptSdk.productIntelligenceKey()
                );
            } else {
                productLookup = new ProductLookupImpl(newOptions);
            }

            productDetector = new ProductDetector(productLookup);


            // Only with edge detection enabled is a processor built here; otherwise the field
            // keeps its current value, which terminate() sets to null.
            if (newOptions.detectEdges()) {
                assert newOptions.edgeDetectionConfiguration() != null;
                edgeDetectionProcessor = new EdgeDetectionProcessor(newOptions.edgeDetectionConfiguration());
            }

            callMerchants();

            // A failure while fetching the scan type is logged so it does not stop initialization.
            try {
                new ScanSettingRepository(applicationContext, sdk)
                        .scanType()
                        .addOnSuccessListener(new ScanTypeOnSuccess());
            } catch (Exception ex) {
                LogcatManager.event().exception(() -> ex);
            }

            // Set last, so checkIfInitialized() rejects calls until the whole setup has finished.
            initialized.set(true);
        }
    }

    //finish the scan
    void finishScan(
            @NonNull SummaryStats stats,
            int status,
            @NonNull RecognizerCallback callback) {
        // Unlike preliminaryResults(), an uninitialized recognizer does not throw here: it logs
        // and returns without calling the callback.
        if (!this.initialized()) {
            LogcatManager.event().debug(() -> "Recognizer Finish Scan Called, SDK Not Initialized");

            LogcatManager.event().debug(() -> "Recognizer was terminated while trying to process finished results.");
            return;
        }
        synchronized (lock) {
            final ScanOptions options = scanOptions();
            // With frames posted, the OCR runner is queued behind any pending frame runners on the
            // same thread; a posting failure goes to onRecognizerException.
            if (scanFrameIndex != INVALID_FRAME_INDEX) {
                try {
                    LogcatManager.event().debug(() -> "Recognizer Finish Scan Called, run ocr results runner");
                    serviceHandler.post(new OcrResultsRunner(applicationContext,
                            options,
                            stats,
                            status,
                            false,
                            sdk,
                            events,
                            callback));
                } catch (Exception ex) {
                    LogcatManager.event().exception(() -> ex);
                    callback.onRecognizerException(ex);
                    LogcatManager.event()
                            .debug(() -> "Recognizer Finish Scan Called, Exception thrown while posting ocr results runner");


                }
            } else {
                // No frame was posted, so an empty ScanResults and an empty Media are delivered at
                // once on the calling thread.
                callback.onRecognizerDone(ScanResults.newBuilder()
                                .build(),
                        new Media(CollectionUtils.newArrayList()));
            }
        }
    }

    // called when recognizer needs to be terminated
    void terminate() {
        synchronized (lock) {
            LogcatManager.event().debug(() -> "terminate recognizer");

            if (coroutineScopeWrapper != null) {
                // Cancels the session's coroutine scope, which the merchant manager and resolution
                // observer were built on.
                coroutineScopeWrapper.cancelScope();
            }
            if (productDetector != null) {
                productDetector.cancel();
            }

            LogcatManager.event().debug(() -> "terminate checking service handler");
            if (serviceHandler != null) {

                LogcatManager.event().debug(() -> "terminate removing callbacks and messages");
                // remove all callbacks and messages from async thread handler (messages pointing to this object should not outlive the object)
                serviceHandler.removeCallbacksAndMessages(null);
            }

            // release all resources from internal engine
            if (BlinkReceiptSdk.releaseMemoryOnTerminate()) {
                try {
                    // Engine release failures are logged so the rest of terminate() still resets
                    // the state.
                    sdk.releaseMemory();
                    sdk.unloadModels();
                } catch (Exception ex) {
                    LogcatManager.event().exception(() -> ex);
                }
            }

            if (merchantManagerCompat != null) {
                merchantManagerCompat.clearListener();
            }

            // The merchant store, scope and manager are not cleared here, so their getters keep
            // returning them until the next initialize() replaces them.
            options = null;
            receipt = null;
            productDetector = null;
            edgeDetectionProcessor = null;
            initialized.set(false);
        }
    }

    /**
     * Throws if not initialized, while finishScan() only returns quietly in that case.
     */
    void preliminaryResults(int status, @NonNull RecognizerCallback callback) {
        checkIfInitialized();
        synchronized (lock) {
            final ScanOptions options = scanOptions();
            if (scanFrameIndex != INVALID_FRAME_INDEX) {
                try {
                    serviceHandler.post(new OcrResultsRunner(applicationContext,
                            options,
                            status,
                            true,
                            sdk,
                            events,
                            callback));
                } catch (Exception ex) {
                    callback.onRecognizerException(ex);
                }
            } else {
                // No frame was posted yet, so an empty preliminary result is delivered
                // synchronously.
                callback.onRecognizerResultsChanged(
                        new PreliminaryResult(ScanResults.newBuilder()
                                .build(), new Media(CollectionUtils.newArrayList())));
            }
        }
    }

    /**
     * Each call posts one frame runner; the counter is raised under the lock, so two calls give
     * distinct indices, for example 0 and then 1 after initialize().
     */
    void recognize(@NonNull final BitmapResult input,
                   @NonNull RecognizerOptions recognizerOptions,
                   @NonNull RecognizeDataCallback callback) {
        checkIfInitialized();
        // The receipt only exists between initialize() and terminate().
        Objects.requireNonNull(receipt);
        synchronized (lock) {

            try {
                scanFrameIndex++;
                // Failures while posting are logged and rethrown as a RecognizerException.
                serviceHandler.post(new RecognizerRunner(sdk,
                        applicationContext,
                        Objects.requireNonNull(recognizerOptions),
                        Objects.requireNonNull(options),
                        scanFrameIndex,
                        Objects.requireNonNull(input),
                        Objects.requireNonNull(callback)));
            } catch (Exception ex) {
                LogcatManager.event().exception(() -> ex);
                throw new RecognizerException(ex);
            }
        }
    }

    /**
     * @return {@code true} if Recognizer is initialized and ready for recognition, {@code false} otherwise
     */
    boolean initialized() {
        synchronized (lock) {
            return initialized.get();
        }
    }

    @NonNull
    String receiptId() {
        synchronized (lock) {
            // Without a receipt, each call asks a new IdGenerator for an id instead of returning a
            // stored one.
            return receipt != null ? receipt.blinkReceiptId() : new IdGenerator().id();
        }
    }

    @Nullable
    Receipt receipt() {
        synchronized (lock) {
            return receipt;
        }
    }

    @Nullable
    EdgeDetectionProcessor edgeDetectionProcessor() {
        // Read without the lock; the value can change under a concurrent initialize() or
        // terminate().
        return edgeDetectionProcessor;
    }

    @Nullable
    MerchantManagerCompat merchantManager() {
        return merchantManagerCompat;
    }

    /**
     * Returns silently when there is no manager, no receipt, or no completed initialization; the
     * receipt is read once under the lock.
     */
    public void observeMerchantLookupProcess(MerchantLookupListener merchantLookupListener) {
        final Receipt receipt = receipt();
        if (merchantManagerCompat == null || receipt == null || !initialized()) {
            return;
        }

        merchantManagerCompat.observeMerchantGuessProcess(receipt, merchantLookupListener);
    }


    @Nullable
    public MerchantStore merchantStore() {
        return merchantStore;
    }

    @Nullable
    public ProductDetector detector() {
        return productDetector;
    }
}
