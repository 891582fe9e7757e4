/*
 * Turns the recognizer's current receipt into a ScanResults object and reports it through
 * RecognizerCallback. run() first checks for interruption and recognizer state, then resolves the
 * merchant in several rounds: a raw-text lookup for US scans, picking a winner, a CSV lookup and a
 * long-tail lookup. Between those rounds it applies the OCR results to the receipt and may recover
 * the date, total or basket items from inverted-text captures. It then may re-run product
 * recognition, queues address, duplicate and promotion tasks in one shared list, waits for them
 * together, and builds the result. When status is not FINISHING it delivers a preliminary result
 * and stops; otherwise it stores the scan, sends a summary, uploads frames, logs product lookups
 * and calls onRecognizerDone. An exception that escapes these steps stops the summary stats and
 * reaches the callback as onRecognizerException.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.microblink.core.Activation;
import com.microblink.core.ActivationManager;
import com.microblink.core.BlinkReceiptCoreSdk;
import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.Promotion;
import com.microblink.core.QualifyPromotionMapper;
import com.microblink.core.Retailer;
import com.microblink.core.ScanResults;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.SurveyResponseMapper;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.core.internal.UnQualifyPromotionsMapper;
import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.core.internal.services.Promotions;
import com.microblink.internal.CouponMapper;
import com.microblink.internal.FrameUtils;
import com.microblink.internal.MerchantDetectionResultsMapper;
import com.microblink.internal.MoneyUtils;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.OcrSubproductMatcher;
import com.microblink.internal.ProductSummary;
import com.microblink.internal.ProductSummaryDigest;
import com.microblink.internal.ScanRepository;
import com.microblink.internal.Sdk;
import com.microblink.internal.StringTypeDateTimeTransformer;
import com.microblink.internal.TimeStampComparator;
import com.microblink.internal.Validate;
import com.microblink.internal.country.Country;
import com.microblink.internal.merchant.DetectedMerchantHandler;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.merchant.MerchantSummaryMapper;
import com.microblink.internal.merchant.compat.MerchantManagerCompat;
import com.microblink.internal.merchant.dto.Merchant.MatchTypeWinner;
import com.microblink.internal.merchant.dto.MerchantSource;
import com.microblink.internal.services.LookupStatus;
import com.microblink.internal.services.PromotionRepository;
import com.microblink.internal.services.duplicates.DuplicateSearchResponse;
import com.microblink.internal.services.duplicates.DuplicatesRepository;
import com.microblink.internal.services.google.GoogleServiceUtils;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.internal.services.logs.LoggingCompleteListener;
import com.microblink.internal.services.logs.LoggingRepository;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.internal.services.merchants.MerchantDetectionProcess;
import com.microblink.internal.services.merchants.MerchantsLookupProcess;
import com.microblink.internal.services.summary.SummaryModel;
import com.microblink.internal.services.summary.SummaryRepository;
import com.microblink.internal.services.summary.SummaryStats;
import com.microblink.logcat.LogEvent;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A Runnable that carries all inputs in final fields, so each run works on the Recognizer
 * singleton's receipt together with the options and status it was built with.
 */
final class OcrResultsRunner implements Runnable {

    /**
     * Receives a preliminary result, the final result or an exception, depending on how run()
     * ends.
     */
    @NonNull
    private final RecognizerCallback callback;
    /**
     * Always the application context (see constructor); used for Recognizer and ActivationManager
     * lookups, capture directories and repositories.
     */
    @NonNull
    private final Context context;
    /**
     * Optional timing stats; stopped before the summary is sent on a final pass, or when run()
     * fails, and passed to the summary model.
     */
    @Nullable
    private final SummaryStats summaryStats;
    /**
     * Supplies country code, duplicate and promotion switches, promotion slugs and whether media
     * is read from external storage.
     */
    @NonNull
    private final ScanOptions scanOptions;
    /**
     * Compared only with ProcessingStatus.FINISHING; any other value makes run() deliver a
     * preliminary result and skip storage, summary, uploads and lookup logging.
     */
    private final int status;
    /**
     * Read only when building the promotions qualification request; it does not choose between the
     * preliminary and final paths, which status does.
     */
    private final boolean preliminary;
    /**
     * Native session handle: banner ids are pushed to it, scanningSessionEnded() yields on-device
     * OCR results, and loyaltyForBannerId answers the loyalty flag on final on-device passes.
     */
    @NonNull
    private final Sdk sdk;
    /**
     * Only handed to InvertedTextRepository.
     */
    @NonNull
    private final LogEvent events;

    /**
     * Convenience constructor for runs without timing stats; summaryStats stays null, so nothing
     * is stopped and the summary gets no stats.
     */
    OcrResultsRunner(@NonNull Context context,
                     @NonNull ScanOptions scanOptions,
                     int status,
                     boolean preliminary,
                     @NonNull Sdk sdk,
                     @NonNull LogEvent events,
                     @NonNull RecognizerCallback callback) {
        this(context, scanOptions, null, status, preliminary,sdk, events, callback);
    }

    /**
     * Throws through Validate before any field is set when the SDK is not initialized; sdk,
     * callback, context and scanOptions are null-checked with requireNonNull, while events and
     * summaryStats are stored as given.
     */
    OcrResultsRunner(@NonNull Context context,
                     @NonNull ScanOptions scanOptions,
                     @Nullable SummaryStats summaryStats,
                     int status,
                     boolean preliminary,
                     @NonNull Sdk sdk,
                     @NonNull LogEvent events,
                     @NonNull RecognizerCallback callback) {
        Validate.throwIfSdkNotInitialized();
        this.events = events;
        this.sdk = Objects.requireNonNull(sdk);
        this.callback = Objects.requireNonNull(callback);
        // Keeps the application context instead of the given one, so the runner holds no reference
        // to an Activity passed in.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.scanOptions = Objects.requireNonNull(scanOptions);
        this.summaryStats = summaryStats;
        this.status = status;
        this.preliminary = preliminary;
    }

    /**
     * Builds zero, one or two merchant lookup tasks, one by store number and one by the
     * concatenated street, city and state, and returns them without waiting. run() adds them to
     * its shared task list, which is awaited later. Their success listener writes address fields
     * back into the receipt while run() is waiting.
     */
    @NonNull
    private List<Task<MerchantDetection>> attemptToResolveAddressFromReceipt(@NonNull final Receipt receipt) {
        // One listener is shared by both lookups; each non-empty field it finds overwrites the
        // receipt's field. So a field set by both lookups keeps the value from whichever listener
        // runs later.
        OnSuccessListener<MerchantDetection> onSuccessListener = result -> {
            // A null detection or a detection without merchantResult leaves the receipt unchanged.
            MerchantResult merchantSuccess = result != null ? result.merchantResult : null;
            if (merchantSuccess != null) {
                // Add merchant address data to receipt if data was found
                String storeAddress = merchantSuccess.address();
                if (!StringUtils.isNullOrEmpty(storeAddress)) receipt.storeAddress(TypeValueUtils.valueOf(storeAddress));

                String storeCity = merchantSuccess.city;
                if (!StringUtils.isNullOrEmpty(storeCity)) receipt.storeCity(TypeValueUtils.valueOf(storeCity));

                String storeState = merchantSuccess.state;
                if (!StringUtils.isNullOrEmpty(storeState)) receipt.storeState(TypeValueUtils.valueOf(storeState));

                String storeCountry = merchantSuccess.country;
                if (!StringUtils.isNullOrEmpty(storeCountry)) receipt.storeCountry(TypeValueUtils.valueOf(storeCountry));
            }
        };

        // Fetch merchant data from the store number via lookup merchants endpoint
        String storeNumber = TypeValueUtils.value(receipt.storeNumber());
        // A single process instance serves both requests below.
        MerchantDetectionProcess merchantsLookupProcess = new MerchantsLookupProcess(
                sdk
        );
        List<Task<MerchantDetection>> tasks = new ArrayList<>();
        // A missing or empty store number skips the store-number lookup entirely.
        if (!StringUtils.isNullOrEmpty(storeNumber)) {
            tasks.add(merchantsLookupProcess.enqueue(new StoreLookupRequest()
                    .storeNumber(storeNumber))
                    .addOnSuccessListener(onSuccessListener));
        }

        // Fetch merchant data from address via lookup merchants endpoint
        String address = GoogleServiceUtils.concatAddress(TypeValueUtils.value(receipt.storeAddress()),
                TypeValueUtils.value(receipt.storeCity()),
                TypeValueUtils.value(receipt.storeState()));
        // PRECONDITION (Fetch address/City/State value)
        if (!StringUtils.isNullOrEmpty(address)) {
            // Runs only when concatAddress produced a non-empty string from the receipt's current
            // address, city and state.
            tasks.add(merchantsLookupProcess.enqueue(new StoreLookupRequest()
                    .address(address))
                    .addOnSuccessListener(onSuccessListener));
        }

        // Empty when the receipt has neither a store number nor any address text; run() then adds
        // nothing to its task list.
        return tasks;
    }

    /**
     * Asks DetectedMerchantHandler to pick a winner from the candidates in the Recognizer's
     * merchant store and, when one is found, copies it into the receipt. run() calls this up to
     * three times, after successive lookup steps, so later picks see whatever the store and
     * receipt hold by then.
     */
    private MatchTypeWinner determineWinningMerchant(@NonNull Receipt receipt) {
        DetectedMerchantHandler handler = new DetectedMerchantHandler();
        MatchTypeWinner merchantWinner = handler.determineWinningMerchant(receipt, Recognizer.getInstance(context).merchantStore().asList());
        if (merchantWinner != null) {
            // A null winner leaves the receipt's merchant fields as they were from earlier picks.
            updateReceipt(receipt, merchantWinner);
        }
        return merchantWinner;
    }

    private void updateReceipt(@NonNull Receipt receipt, @NonNull MatchTypeWinner winningMerchant) {
        new MerchantTransformer(receipt).transform(winningMerchant);
    }

    /**
     * Does nothing when the Recognizer has no merchant manager; nothing from the lookup is read
     * here.
     */
    private void lookupMerchantViaCsv(String merchantName) {
        final MerchantManagerCompat manager = Recognizer.getInstance(context).merchantManager();
        if (manager != null) {
            manager.findMerchantByCSVLookup(merchantName);
        }
    }

    /**
     * Starts the raw-text lookup and blocks up to five seconds for it. A timeout or failure is
     * only logged, so run() goes on to the winner pick either way. The task's value is not read
     * here.
     */
    private void callRawTextMerchantLookup(@NonNull Receipt receipt) {
        final MerchantManagerCompat manager = Recognizer.getInstance(context).merchantManager();
        if (manager != null) {
            Task<com.microblink.internal.merchant.dto.Merchant.RawTextBasedLookup> rawTextLookupTask = manager.findMerchantByRawTextLookupCompat(context, receipt);
            try {
                // Tasks.await throws TimeoutException after five seconds and ExecutionException
                // when the task failed; both land in the catch below.
                Tasks.await(rawTextLookupTask, 5, TimeUnit.SECONDS);
            } catch (Exception rawTextLookupError) {
                LogcatManager
                        .event()
                        .exception(() -> rawTextLookupError);
            }
        }
    }

    /**
     * Passes the merchant guess and the store address, city, state, zip and phone as plain
     * strings, blocking up to five seconds like the raw-text lookup; errors and timeouts are only
     * logged.
     */
    private void callLongTailMerchantLookup(@NonNull Receipt receipt) {
        final MerchantManagerCompat manager = Recognizer.getInstance(context).merchantManager();
        if (manager != null) {
            Task<com.microblink.internal.merchant.dto.Merchant.LongTailMerchant> longTailLookupTask = manager.findMerchantByLongTailLookupCompat(TypeValueUtils.value(receipt.merchantMatchGuess()),
                    TypeValueUtils.value(receipt.storeAddress()),
                    TypeValueUtils.value(receipt.storeCity()),
                    TypeValueUtils.value(receipt.storeState()),
                    TypeValueUtils.value(receipt.storeZip()),
                    TypeValueUtils.value(receipt.storePhone()));
            try {
                Tasks.await(longTailLookupTask, 5, TimeUnit.SECONDS);
            } catch (Exception longTailLookupError) {
                LogcatManager
                        .event()
                        .exception(() -> longTailLookupError);
            }
        }
    }

    /**
     * Tells run() whether the address lookups can be skipped. Because && binds tighter than ||,
     * the result is true when the address is non-null and CSV is a source, or whenever PHONE is a
     * source, even with no address. For example, sources [PHONE] with a null address give true,
     * while sources [CSV] with a null address give false.
     */
    private boolean hasAddressFromReliableSources(@NonNull MatchTypeWinner winningMerchant) {
        List<MerchantSource> sources = winningMerchant.getSourceCollection();
        if (winningMerchant.getAddress() != null && sources.contains(MerchantSource.CSV)
                || sources.contains(MerchantSource.PHONE)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the final pass; duplicate detection, product re-recognition in the first
     * branch, on-device loyalty and all post-result work depend on it.
     */
    private boolean finishing() {
        return status == ProcessingStatus.FINISHING;
    }

    /**
     * Always returns a response object, so callers can read ids and flags without null checks. It
     * yields an empty response when duplicates were not requested (null task) or the result is
     * null. It also does so when getResult throws, as it does for a task that has not completed or
     * that failed.
     */
    @NonNull
    private DuplicateSearchResponse duplicate(@Nullable Task<DuplicateSearchResponse> task) {
        try {
            DuplicateSearchResponse result = task != null ? task.getResult() : null;
            return result != null ? result : new DuplicateSearchResponse();
        } catch (Exception error) {
            LogcatManager
                    .event()
                    .exception(() -> error);
        }
        return new DuplicateSearchResponse();
    }

    /**
     * Collects this receipt's captured frames from the internal or external capture directory for
     * the callback. Matches are sorted by timestamp, and any failure or lack of matches yields an
     * empty Media rather than null.
     */
    @NonNull
    private Media media(@NonNull String blinkReceiptId, boolean externalStorage) {
        try {
            File rootDir = (externalStorage ?
                    FrameUtils.externalCaptureDirectory(context)
                    : FrameUtils.internalCaptureDirectory(context));
            // listFiles returns null when the directory is missing or cannot be read, which the
            // check below covers.
            File[] files = rootDir.listFiles();
            if (files != null && files.length > 0) {
                // FileMapper keeps only files tied to this blinkReceiptId; an empty result falls
                // through to the empty Media.
                List<File> mediaMapped = new FileMapper(blinkReceiptId).transform(files);
                if (!CollectionUtils.isNullOrEmpty(mediaMapped)) {
                    Collections.sort(mediaMapped, new TimeStampComparator());
                    return new Media(mediaMapped);
                }
            }
        } catch (Exception error) {
            LogcatManager.event().exception(() -> error);
        }
        return new Media(CollectionUtils.newArrayList());
    }

    @Override
    public void run() {
        // Everything below sits in one try, so an unexpected exception at any step ends in the
        // catch at the bottom and is reported as a recognizer exception.
        try {
            // Thread.interrupted also clears the interrupt flag; an interrupted run stops before
            // touching the receipt.
            if (Thread.interrupted()) {
                callback.onRecognizerException(new RecognizerNotInitializedException("Recognizer thread has been interrupted!"));
                return;
            }
            // Covers a Recognizer terminated after this runner was queued.
            if (!Recognizer.getInstance(context).initialized()) {
                callback.onRecognizerException(new RecognizerNotInitializedException("Recognizer was terminated before finishing!"));
                return;
            }

            Receipt receipt = Recognizer.getInstance(context).receipt();
            if (receipt == null) {
                callback.onRecognizerException(new RecognizerNotInitializedException("Recognizer not initialized (Receipt)!"));
                return;
            }

            // Banner ids above UNKNOWN's id are treated as real detections and pushed to the
            // native session before any merchant lookup.
            int bannerId = receipt.detectedBannerId();
            if (bannerId > Retailer.UNKNOWN.bannerId()) {
                sdk.bannerIds(bannerId);
            }

            String blinkReceiptId = receipt.blinkReceiptId();
            // Read once and reused for inverted-text checks, scan storage and frame uploads, so
            // all three see the same sorted file list.
            List<File> files = internalRemoteCapturedFiles(blinkReceiptId);

            // Country codes are normalised to ISO and compared case-insensitively, so both
            // raw-text and long-tail merchant lookups run only for US scans.
            String countryCode = Country.iso(scanOptions.countryCode());
            if (Country.UNITED_STATES.isoCode().equalsIgnoreCase(countryCode)) {
                // PRECONDITION (RawText Merchant Lookup If Country = US)
                callRawTextMerchantLookup(receipt);
            }

            // First winner pick, made before OCR results are applied; its banner id is kept in
            // merchantBannerId and is not refreshed by the later picks.
            MatchTypeWinner merchantWinner = determineWinningMerchant(receipt);
            // Without a winner the value is UNKNOWN's id, which fails the check below and leaves
            // bannerId as the receipt's detected banner.
            int merchantBannerId = merchantWinner != null ? merchantWinner.getBannerId() : Retailer.UNKNOWN.bannerId();
            if (merchantBannerId > Retailer.UNKNOWN.bannerId()) {
                // Both branches of the ternary yield merchantBannerId, so a known merchant banner
                // always replaces the receipt's detected banner from here on.
                bannerId = merchantBannerId != bannerId ? merchantBannerId : bannerId;
                sdk.bannerIds(merchantBannerId);
            }

            // Selects between the native session's results and an empty OcrResult, and later
            // between two ways of computing confidence and loyalty.
            boolean onDeviceOcr = BlinkReceiptSdk.onDeviceOcr();

            // Ending the session is the only source of on-device results; on the cloud path an
            // empty OcrResult still goes through the transformer with the false flag.
            OcrResult results = onDeviceOcr ? sdk.scanningSessionEnded() : new OcrResult();
            if (results == null) {
                LogcatManager
                        .event()
                        .debug(() -> "Ocr Results Runner: Ocr Results Null");
                // A null on-device result ends the run here, before any lookup task is queued or
                // summary stats are stopped.
                callback.onRecognizerException(new Exception("No results found!"));
                return;
            }
            if (onDeviceOcr) {
                // Applies the OCR results to the shared receipt; every later step reads the
                // receipt after this transform.
                new OcrResultsTransformer(receipt).transform(results);
            } else {
                new OcrResultsTransformer(receipt, false).transform(results);
            }
            // PRECONDITION (Could be null)
            if (!StringUtils.isNullOrEmpty(results.merchantMatchName)) {
                // PRECONDITION (CSV Lookup)
                lookupMerchantViaCsv(results.merchantMatchName);
            }

            // PRECONDITION (Determine merchant again)
            merchantWinner = determineWinningMerchant(receipt);

            // PRECONDITION (Long Tail Merchant Lookup)
            if (merchantWinner == null) {
                // Third round: the long-tail lookup runs only for US scans with still no winner.
                // The pick below runs whatever the country, so a winner found by earlier lookups
                // in the meantime can still be taken.
                if (Country.UNITED_STATES.isoCode().equalsIgnoreCase(countryCode)) {
                    LogcatManager
                            .event()
                            .debug(() -> "run long tail merchant lookup");
                    callLongTailMerchantLookup(receipt);
                }
                merchantWinner = determineWinningMerchant(receipt);
            }

            // The detector holds product lookup state across passes: its banner, earlier QSR
            // detection, found products, pending requests and lookup responses are all read below.
            ProductDetector detector = Recognizer.getInstance(context).detector();
            // Read after all three winner picks, so promotions and results use the merchant name
            // the final pick wrote.
            StringType merchantName = receipt.merchantName();
            // Shared list of address, duplicate and promotion tasks; they run concurrently and are
            // awaited together once.
            List<Task<?>> tasks = CollectionUtils.newArrayList();
            // PRECONDITION (Detect duplicates - enabled by developer && receipt done status)
            boolean detectDuplicates = scanOptions.detectDuplicates();
            // Duplicate detection needs both the developer option and a final pass; preliminary
            // results never query duplicates.
            detectDuplicates = detectDuplicates && finishing();

            // PRECONDITION (Promotions validate)
            boolean promotionsValidate = scanOptions.validatePromotions();
            // promotions request
            Task<Promotions> promotionsTask = null;

            // PRECONDITION (Media)
            Media media = media(blinkReceiptId, scanOptions.externalStorage());

            // receipt variables needed for other methods
            StringType storeState = receipt.storeState();
            // State and zip are read before the address lookups start, so promotions and
            // ScanResults use these values, while address, city and country in ScanResults are
            // read after the wait and can include lookup updates.
            StringType storeZip = receipt.storeZip();

            // Failures in address lookup setup or inverted-text recovery are logged here and do
            // not stop the run; the receipt keeps whatever was written before the failure.
            try {
                // Address lookups are skipped only when a winner exists whose address comes from a
                // CSV source or whose sources include PHONE.
                if (merchantWinner == null || !hasAddressFromReliableSources(merchantWinner)) {
                    // PRECONDITION (StoreNumber || complete address)
                    // attempt to resolve address from store number or raw address lines
                    tasks.addAll(attemptToResolveAddressFromReceipt(receipt));
                }

                // Inverted-text recovery needs captured frames for this receipt; with none, date,
                // total and products stay as the OCR produced them.
                if (!CollectionUtils.isNullOrEmpty(files)) {
                    LogcatManager
                            .event()
                            .debug(() -> "Ocr Results Runner: Send Captured Files");

                    InvertedTextRepository invertedTextRepository = new InvertedTextRepository(context, sdk, events);
                    DateTime purchaseDateTime = receipt.purchaseDateTime();
                    FloatType total = receipt.total();
                    FloatType subtotal = receipt.subTotal();
                    // Date and total recovery applies only to Costco or Makro banners and only
                    // when the repository reports missing date or totals, while basket recovery is
                    // decided by the repository from the banner and subtotal match.
                    boolean isCostco = bannerId == Retailer.COSTCO.bannerId();
                    boolean isMakro = bannerId == Retailer.MAKRO.bannerId();
                    boolean needsInverted = invertedTextRepository.checkIfNeedsInverted(purchaseDateTime, total, subtotal)
                            && (isCostco || isMakro);
                    boolean basketScan = invertedTextRepository
                            .checkIfBasketScan(bannerId, receipt.doesSubtotalMatch());

                    InvertedText inverted = null;
                    if (needsInverted || basketScan) {
                        // Both recovery paths use the shared I/O executor and are each bounded at
                        // five seconds.
                        Executor executor = ExecutorSupplier.getInstance().io();

                        try {
                            // Online scans ask the Linux service for the missing data; offline
                            // scans re-run OCR on the captured files instead.
                            if (!BlinkReceiptSdk.sdk().networkOffline()) {
                                InvertedTextLinuxTransformer transformer = new InvertedTextLinuxTransformer();
                                Map<Integer, LinuxResponse> map = Tasks.await(invertedTextRepository.checkLinuxForMissingDateTotal(
                                        executor, files, countryCode, blinkReceiptId, bannerId), 5, TimeUnit.SECONDS);
                                inverted = transformer.transform(map);
                            } else {
                                InvertedTextOcrTransformer ocrTransformer = new InvertedTextOcrTransformer();
                                Map<Integer, OcrResult> map = Tasks.await(invertedTextRepository.checkOcrForMissingDateTotal(
                                        executor, files,
                                        countryCode, blinkReceiptId, bannerId, Retailer.COSTCO.id(),
                                        BlinkReceiptSdk.ocrCorrections()), 5, TimeUnit.SECONDS);
                                inverted = ocrTransformer.transform(map);
                            }
                        } catch (Throwable error) {
                            LogcatManager
                                    .event()
                                    .exception(() -> error);
                            // fall back to the OCR lookup when the first attempt fails
                            InvertedTextOcrTransformer ocrTransformer = new InvertedTextOcrTransformer();
                            Map<Integer, OcrResult> map = Tasks.await(invertedTextRepository.checkOcrForMissingDateTotal(
                                    executor, files, countryCode, blinkReceiptId, bannerId, Retailer.COSTCO.id(),
                                    BlinkReceiptSdk.ocrCorrections()), 5, TimeUnit.SECONDS);
                            inverted = ocrTransformer.transform(map);
                        }

                        // A null transform result changes nothing on the receipt.
                        if (inverted != null) {
                            if (needsInverted) {
                                // When date and total recovery applies, the date and time are
                                // replaced unconditionally, but the total only when
                                // MoneyUtils.nonZero reports the current total as zero or missing.
                                receipt.purchaseDateTime(new StringTypeDateTimeTransformer().transform(
                                        inverted.dateTime()));
                                if (!MoneyUtils.nonZero(total)) {
                                    receipt.total(inverted.total());
                                }
                            }
                            // Products and coupons are replaced as whole lists, and only when the
                            // recovered list is non-empty; an empty recovered list keeps the
                            // receipt's own items.
                            if (basketScan) {
                                List<OcrProduct> ocrProducts = inverted.products();
                                if (!CollectionUtils.isNullOrEmpty(ocrProducts)) {
                                    receipt.clearOcrProducts();
                                    receipt.addOcrProducts(ocrProducts);
                                }
                                List<OcrDiscount> coupons = inverted.coupons();
                                if (!CollectionUtils.isNullOrEmpty(coupons)) {
                                    receipt.clearDiscounts();
                                    receipt.discounts(coupons);
                                }
                            }
                        }
                    }
                }
            } catch (Exception error) {
                LogcatManager
                        .event()
                        .exception(() -> error);
            }

            // read the receipt values again since inverted capture could have updated them
            FloatType total = receipt.total();
            // The subtotal read here is for promotions, but ScanResults reads receipt.subTotal()
            // again when it is built.
            FloatType subtotal = receipt.subTotal();
            DateTime dateTime = receipt.purchaseDateTime();
            StringType purchaseDate = null;
            StringType purchaseTime = null;
            // A receipt without a purchase date leaves both parts null, which later gives an empty
            // receiptDateTime and null date and time in the results.
            if (dateTime != null) {
                purchaseDate = dateTime.date();
                purchaseTime = dateTime.time();
            }
            // PRECONDITION (Recognize products)
            boolean recognizeProducts = false;
            // Starts empty; a branch below that sets recognizeProducts may or may not also replace
            // this list.
            List<OcrProduct> products = new ArrayList<>();
            // Re-recognition is considered only when the receipt has products; otherwise
            // scanProducts below still comes from the receipt's OCR products.
            if (receipt.hasProducts()) {
                // PRECONDITION (Receipt Done Status)
                if (finishing()) {
                    // PRECONDITION (Winning merchant differs from the detector's banner)
                    if (merchantBannerId != detector.bannerId()) {
                        // On a final pass, if the first-round merchant banner differs from the
                        // banner the detector worked with, every OCR product is sent again under
                        // the new banner.
                        recognizeProducts = true;
                        products = receipt.ocrProducts();
                    } else {
                        // PRECONDITION (Filter By UNKNOWN LookupStatus)
                        products = detector.filterOcrProductsByStatus(receipt.ocrProducts(), LookupStatus.UNKNOWN);
                        // With the same banner only products still at UNKNOWN status are retried.
                        // The retry also needs a product intelligence key and a US country code;
                        // otherwise recognizeProducts stays false.
                        if (!CollectionUtils.isNullOrEmpty(products)) {
                            // PRECONDITION (PI Key + US)
                            String piKey = BlinkReceiptSdk.productIntelligenceKey();
                            boolean hasKey = !StringUtils.isNullOrEmpty(piKey) && Country.UNITED_STATES
                                    .countryCode()
                                    .equalsIgnoreCase(countryCode);
                            // PRECONDITION (Country Check)
                            recognizeProducts = hasKey;
                        }
                    }
                }

                // PRECONDITION (QSR merchant detected for the first time)
                if (results.detectedQSR() && !detector.previouslyDetectedQSRMerchant()) {
                    // A QSR merchant seen for the first time forces recognition of all OCR
                    // products, on preliminary passes too, overriding the filtered list chosen
                    // above.
                    recognizeProducts = true;
                    products = receipt.ocrProducts();
                }

                // PRECONDITION (On-device detection method)
                if (onDeviceOcr) {
                    // On-device check: the detector's found products are compared with this
                    // session's detected products index by index. A length mismatch forces
                    // recognition, for example 3 summaries against 4 detected products. Setting
                    // the flag here does not change products, which keeps whatever list the
                    // branches above chose.
                    List<ProductSummary> summaries = detector.foundProducts();
                    OcrProduct[] detectedProducts = results.products != null ? results.products : new OcrProduct[]{};
                    // PRECONDITION (Compare found products to the products of this session)
                    if (summaries.size() == detectedProducts.length) {
                        if (!CollectionUtils.isNullOrEmpty(summaries)) {
                            OcrSubproductMatcher matcher = new OcrSubproductMatcher();
                            for (int index = 0; index < detectedProducts.length; ++index) {
                                // both lists have the same length and order
                                ProductSummary summary = summaries.get(index);
                                OcrProduct summaryProduct = summary != null ? summary.ocrProduct() : null;
                                OcrProduct searchProduct = detectedProducts[index];
                                // PRECONDITION (null check)
                                if (summaryProduct != null && searchProduct != null && matcher.subProductCountsDiffer(summaryProduct, searchProduct)) {
                                    recognizeProducts = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        recognizeProducts = true;
                    }
                }
            }
            if (recognizeProducts) {
                // PRECONDITION (Receipt Done Status + Valid Products)
                try {
                    // Uses the possibly updated bannerId, the store phone and the QSR flag, then
                    // waits up to fifteen seconds for all recognition tasks; a null task list
                    // skips the wait.
                    List<Task<ProductSummaryDigest>> recognizeTasks = detector.recognize(products, bannerId, TypeValueUtils.value(receipt.storePhone()), countryCode, results.detectedQSR(), true);
                    if (recognizeTasks != null) {
                        Tasks.await(Tasks.whenAllComplete(recognizeTasks), 15L, TimeUnit.SECONDS);
                    }
                } catch (Exception error) {
                    // On timeout or failure the detector's lookup responses are sent to the
                    // logging repository so the failed recognition can be traced; that logging is
                    // itself guarded so it cannot end the run.
                    LogcatManager
                            .event()
                            .exception(() -> error);
                    // log the lookup responses of the failed recognition
                    try {
                        List<ProductIntelLookupResults> requestResponses = detector.lookupResponses();
                        if (!CollectionUtils.isNullOrEmpty(requestResponses)) {
                            new LoggingRepository()
                                    .intelligence(ExecutorSupplier.getInstance().io(), blinkReceiptId, requestResponses)
                                    .addOnCompleteListener(new LoggingCompleteListener());
                        }
                    } catch (Throwable loggingError) {
                        LogcatManager
                                .event()
                                .exception(() -> loggingError);
                    }
                }
            }

            // PRECONDITION (ocr products)
            List<Product> scanProducts = new ProductsMapper(context, scanOptions).transform(receipt.ocrProducts());

            // PRECONDITION (Duplicates Check)
            Task<DuplicateSearchResponse> duplicateSearchTask = null;
            // scanProducts is mapped after recognition so the duplicate and promotion requests see
            // the products' state after this step.
            if (detectDuplicates) {
                try {
                    // Without a merchant winner the duplicate request gets a confidence of zero.
                    float merchantScore = merchantWinner != null ? merchantWinner.getConfidence() : 0.0f;
                    Task<DuplicateSearchResponse> task = new DuplicatesRepository().duplicate(ExecutorSupplier.getInstance().io(), receipt, scanProducts, merchantScore, results.fraudInfo,
                            new MerchantDetectionResultsMapper(Recognizer.getInstance(context).merchantStore(), bannerId).transform(receipt));
                    // Kept separately from the shared list so its result can be read by
                    // duplicate() after the combined wait.
                    duplicateSearchTask = task;
                    tasks.add(task);
                } catch (Exception error) {
                    LogcatManager
                            .event()
                            .exception(() -> error);
                }
            }
            // PRECONDITION (Promotions Check)
            if (promotionsValidate) {
                try {
                    final PromotionRepository promotionRepository = new PromotionRepository();

                    // Current activations go into the qualification request together with receipt
                    // totals, products, location and the preliminary flag.
                    List<Activation> activations = ActivationManager.getInstance(context).activations();

                    // The success listener only fetches and logs debug information for a non-null
                    // result; it never changes the promotions that ScanResults reports.
                    Task<Promotions> task =
                            promotionRepository.qualified(ExecutorSupplier.getInstance().io(), blinkReceiptId, dateTime, merchantName, bannerId, storeState, storeZip,
                                    total, subtotal, scanProducts, scanOptions.promotionSlugs(),activations, preliminary)
                            .addOnSuccessListener(result -> {
                                if (result != null) {
                                    try {
                                        promotionRepository
                                                .debug(ExecutorSupplier.getInstance().io(), result)
                                                .addOnSuccessListener(debug -> {
                                                    if (debug != null) {
                                                        try {
                                                            LogcatManager
                                                                    .event()
                                                                    .debug(() -> debug);
                                                        } catch (Exception error) {
                                                            LogcatManager
                                                                    .event()
                                                                    .exception(() -> error);
                                                        }
                                                    }
                                                })
                                                .addOnFailureListener(error -> LogcatManager
                                                        .event()
                                                        .exception(() -> error));
                                    } catch (Exception error) {
                                        LogcatManager
                                                .event()
                                                .exception(() -> error);
                                    }
                                }
                            });
                    // Stored separately so getResult can be read after the combined wait.
                    promotionsTask = task;
                    tasks.add(task);
                } catch (Exception error) {
                    LogcatManager
                            .event()
                            .exception(() -> error);
                }
            }

            // One combined wait of up to ten seconds for address, duplicate and promotion tasks.
            // whenAllComplete never fails on a failed member, so only a timeout or interruption
            // reaches the catch, and unfinished tasks then yield an empty duplicate response and
            // null promotions.
            if (!CollectionUtils.isNullOrEmpty(tasks)) {
                try {
                    Task<List<Task<?>>> backgroundTask = Tasks.whenAllComplete(tasks);
                    Tasks.await(backgroundTask, 10L, TimeUnit.SECONDS);
                } catch (Exception interrupted) {
                    LogcatManager
                            .event()
                            .exception(() -> interrupted);
                }
            }

            // Returns an empty response when duplicates were not requested, so duplicateIds and
            // the flags below still have values.
            DuplicateSearchResponse duplicateResponse = duplicate(duplicateSearchTask);
            Promotions promotions = null;
            if (promotionsTask != null) {
                try {
                    // getResult throws for a failed or unfinished task, leaving promotions null;
                    // the summary then reports the promotions call as failed.
                    promotions = promotionsTask.getResult();
                } catch (Exception error) {
                    LogcatManager
                            .event()
                            .exception(() -> error);
                }
            }
            List<String> duplicateIds = duplicateResponse.duplicateBlinkReceiptIds();
            // Without promotions all three lists are null rather than empty.
            List<Promotion> qualified = promotions != null ? new QualifyPromotionMapper().transform(promotions.qualified()) : null;
            List<Promotion> unQualified = promotions != null ? new UnQualifyPromotionsMapper().transform(promotions.unqualified()) : null;
            List<String> qualifiedSurveys = promotions != null ? new SurveyResponseMapper().map(promotions.surveys()) : null;
            // Number of product lookups the detector still has outstanding after the
            // fifteen-second recognition wait.
            int productsPendingLookup = detector != null ? detector.pendingRequests() : 0;
            float confidence = 0.F;
            // The cloud path takes the receipt's own confidence. The on-device path averages
            // confidenceTotal over the character count; for example, 850 over 10 characters gives
            // 85. Zero characters give 0, and a NaN result is mapped to 0 in the builder.
            if (!onDeviceOcr) {
                confidence = receipt.ocrConfidence();
            } else {
                int ocrCharacters = receipt.charactersTotal();
                try {
                    float confidenceTotal = receipt.confidenceTotal();
                    confidence = ocrCharacters != 0 ? confidenceTotal / ocrCharacters : 0.f;
                } catch (Exception error) {
                    LogcatManager
                            .event()
                            .exception(() -> error);
                }
            }

            boolean loyalty;
            // Loyalty comes from the native session only on final on-device passes; otherwise the
            // receipt's own loyalty flag is used.
            if (onDeviceOcr && finishing()) {
                loyalty = sdk.loyaltyForBannerId(bannerId);
            } else {
                loyalty = receipt.loyaltyProgram();
            }

            boolean fraudulent = duplicateResponse.fraudulent();

            // Most fields are read from the receipt after the combined wait, so address lookups
            // that finished in time are included. merchantMatchGuess is set only when no merchant
            // name exists, and subtotalMatches is true only for a case-insensitive "YES".
            ScanResults scanResults = ScanResults
                    .newBuilder()
                    .retailerId(Retailer.fromBannerId(bannerId))
                    .loyaltyForBanner(loyalty)
                    .products(scanProducts)
                    .instacartShopper(receipt.instacartShopper())
                    .ocrConfidence(Float.isNaN(confidence) ? 0.F : confidence)
                    .receiptDateTime(DateUtils.datePlusTime(TypeValueUtils.value(purchaseDate), TypeValueUtils.value(purchaseTime)))
                    .coupons(new CouponMapper(scanProducts).transform(receipt.discounts()))
                    .total(total)
                    .tip(receipt.tip())
                    .longTransactionId(receipt.longTransactionId())
                    .subTotal(receipt.subTotal())
                    .taxes(receipt.taxes())
                    .purchaseType(receipt.purchaseType())
                    .combinedRawText(receipt.combinedRaw())
                    .productsPendingLookup(productsPendingLookup)
                    .receiptDate(purchaseDate)
                    .receiptTime(purchaseTime)
                    .last4Digits(receipt.last4Digits())
                    .subtotalMatches("YES"
                            .equalsIgnoreCase(TypeValueUtils.value(receipt.subtotalMatches())))
                    .storeNumber(receipt.storeNumber())
                    .merchantName(merchantName)
                    .merchantMatchGuess(merchantName != null && merchantName.has() ? null : receipt.merchantMatchGuess())
                    .storeAddress(receipt.storeAddress())
                    .storeCity(receipt.storeCity())
                    .storeState(storeState)
                    .storeZip(storeZip)
                    .storeCountry(receipt.storeCountry())
                    .storePhone(receipt.storePhone())
                    .channel(receipt.channel())
                    .cashierId(receipt.cashierId())
                    .transactionId(receipt.transactionId())
                    .registerId(receipt.registerId())
                    .paymentMethods(receipt.paymentMethods())
                    .blinkReceiptId(blinkReceiptId)
                    .taxId(receipt.taxId())
                    .mallName(receipt.mallName())
                    .merchantSource(receipt.merchantSource())
                    .qualifiedPromotions(qualified)
                    .unQualifiedPromotions(unQualified)
                    .foundTopEdge(receipt.foundTopEdge())
                    .foundBottomEdge(receipt.foundBottomEdge())
                    .duplicateBlinkReceiptIds(duplicateIds)
                    .duplicate(duplicateResponse.duplicate())
                    .fraudulent(fraudulent)
                    .paymentTerminalId(receipt.paymentTerminalId())
                    .paymentTransactionId(receipt.paymentTransactionId())
                    .qualifiedSurveys(qualifiedSurveys)
                    .rawBasket(receipt.rawBasket())
                    .rawTripHeader(receipt.rawTripHeader())
                    .rawTripFooter(receipt.rawTripFooter())
                    .cashback(receipt.cashback())
                    .memberNumber(receipt.memberNumber())
                    .build();

            // Preliminary passes return here. They skip scan storage, summary, frame uploads and
            // lookup logging, and they do not stop summaryStats.
            if (!finishing()) {
                LogcatManager
                        .event()
                        .debug(() -> "Ocr Results Runner: Preliminary Results");
                callback.onRecognizerResultsChanged(new PreliminaryResult(scanResults, media));
                return;
            }

            try {
                // PRECONDITION (Receipt Done Status + Store Scan)
                Integer value = BlinkReceiptSdk.daysToStoreScan(BlinkReceiptCoreSdk.applicationContext());
                if (value != null && value > 0) {
                    new ScanRepository(context)
                            .store(scanResults, files)
                            .addOnSuccessListener(file -> {
                                if (file != null) {
                                    try {
                                        LogcatManager
                                                .event()
                                                .debug(() -> "Scan stored " + file);
                                    } catch (Exception error) {
                                        LogcatManager
                                                .event()
                                                .exception(() -> error);
                                    }
                                }
                            });
                }
            } catch (Exception error) {
                LogcatManager
                        .event()
                        .exception(() -> error);
            }

            // Stats are stopped before the summary is built so the model gets the final timing.
            // pvpCallSucceeded is null when promotion validation is off, and otherwise records
            // whether a promotions result could be read.
            try {
                // PRECONDITION (Receipt Done Status + Summary Stats)
                if (summaryStats != null) {
                    summaryStats.stop();
                }

                // PRECONDITION (Receipt Done Status)
                new SummaryRepository()
                        .summary(new SummaryModel(context, scanOptions, scanResults)
                                .bannerId(bannerId)
                                .fraudulent(fraudulent)
                                .pvpCallSucceeded(promotionsValidate ? promotions != null : null)
                                .productsPendingLookup(productsPendingLookup)
                                .merchantDetectionResults(new MerchantSummaryMapper().transform(new MerchantDetectionResultsMapper(Recognizer.getInstance(context).merchantStore(), bannerId).transform(receipt)))
                                .ocrProducts(receipt.ocrProducts())
                                .merchant(merchantWinner)
                                .duplicates(duplicateIds)
                                .qualifiedPromotions(qualified)
                                .stats(summaryStats),
                                summary -> LogcatManager
                                        .event()
                                        .debug(() -> "Summary: " + blinkReceiptId));
            } catch (Exception error) {
                LogcatManager
                        .event()
                        .exception(() -> error);
            }

            // PRECONDITION (Receipt Done Status + Images)
            try {
                // Uploads this receipt's captured files; the results are only logged and do not
                // delay the done callback.
                List<Task<FrameUploadStatus>> uploadTasks = new FrameUploadRepository(context)
                        .upload(files);
                if (!CollectionUtils.isNullOrEmpty(uploadTasks)) {
                    Tasks.whenAllComplete(uploadTasks)
                            .addOnSuccessListener(uploadResults -> {
                                try {
                                    if (!CollectionUtils.isNullOrEmpty(uploadResults)) {
                                        for (Task<?> uploadTask : uploadResults) {
                                            // whenAllComplete returns the original upload tasks,
                                            // so each one is cast back to FrameUploadStatus.
                                            // getResult on a failed upload throws and is caught
                                            // below, which skips logging the remaining statuses.
                                            FrameUploadStatus status = (FrameUploadStatus) uploadTask.getResult();
                                            if (status != null) {
                                                LogcatManager
                                                        .event()
                                                        .debug(status::message);
                                            }
                                        }
                                    }
                                } catch (Exception error) {
                                    LogcatManager
                                            .event()
                                            .exception(() -> error);
                                }
                            })
                            .addOnFailureListener(error -> {
                                try {
                                    LogcatManager
                                            .event()
                                            .exception(() -> error);
                                } catch (Exception ignore) {

                                }
                            });
                }
            } catch (Exception error) {
                LogcatManager
                        .event()
                        .exception(() -> error);
            }

            // On a final pass the detector's product lookup responses are logged whenever any
            // exist, separately from the failure-only logging after recognition.
            try {
                // PRECONDITION (Receipt Done Status + Lookup Responses not null or empty)
                List<ProductIntelLookupResults> lookupResponses = detector.lookupResponses();
                if (!CollectionUtils.isNullOrEmpty(lookupResponses)) {
                    new LoggingRepository()
                            .intelligence(ExecutorSupplier.getInstance().io(), blinkReceiptId, lookupResponses)
                            .addOnCompleteListener(new LoggingCompleteListener());
                }
            } catch (Exception error) {
                LogcatManager
                        .event()
                        .exception(() -> error);
            }

            LogcatManager
                    .event()
                    .debug(() -> "Ocr Results Runner: Scan Finished");
            // Storage, summary, upload and logging requests are started but not awaited, so this
            // callback can fire before they finish.
            callback.onRecognizerDone(scanResults, media);
        } catch (Exception error) {
            // The callbacks above sit inside the outer try, so an exception thrown by one of them
            // also ends up here and triggers onRecognizerException.
            LogcatManager
                    .event()
                    .exception(() -> error);
            // Stopping the stats is guarded separately so its own failure cannot prevent the
            // exception callback.
            try {
                if (summaryStats != null) {
                    summaryStats.stop();
                }
            } catch (Exception stopError) {
                LogcatManager
                        .event()
                        .exception(() -> stopError);
            }

            LogcatManager
                    .event()
                    .debug(() -> "Ocr Results Runner: Recognizer Exception thrown");
            // The original error is wrapped as the cause of a plain Exception.
            callback.onRecognizerException(new Exception(error));
        }
    }

    /**
     * Like media(), but reads the internal remote capture directory and returns the matching files
     * sorted by timestamp. It yields an empty list when the directory is missing, nothing matches
     * or an error is logged.
     */
    @NonNull
    public List<File> internalRemoteCapturedFiles(@NonNull String blinkReceiptId) {
        try {
            File directory = FrameUtils.internalRemoteCaptureDirectory(context);
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                List<File> remote = new FileMapper(blinkReceiptId).transform(files);
                if (!CollectionUtils.isNullOrEmpty(remote)) {
                    Collections.sort(remote, new TimeStampComparator());
                    return remote;
                }
            }
        } catch (Exception error) {
            LogcatManager
                    .event()
                    .exception(() -> error);
        }
        return new ArrayList<>();
    }
}
