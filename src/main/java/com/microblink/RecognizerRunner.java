/*
 * Runs one OCR pass over a single captured frame and reports what it finds through a callback. The
 * constructor captures the options, resolves the country ISO code and builds helpers. run() checks
 * that the shared recognizer and its in-progress receipt exist, optionally detects receipt edges,
 * scales the bitmap and hands it to the OCR engine. The result then feeds the shared receipt, the
 * merchant lookups and the product detector, and, when frame results are enabled, a per-frame
 * summary built from the accumulated receipt. A normal finish returns the original frame and the
 * DONE state, while failures surface through onRecognizerException.
 */
package com.microblink;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.Retailer;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.BitmapUtils;
import com.microblink.internal.CouponMapper;
import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.EdgeDetectionRepository;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrPhone;
import com.microblink.internal.OcrPhoneMapper;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.Sdk;
import com.microblink.internal.TargetMatchesMapper;
import com.microblink.internal.Validate;
import com.microblink.internal.country.Country;
import com.microblink.internal.merchant.DetectedMerchantHandler;
import com.microblink.internal.merchant.TaxMatch;
import com.microblink.internal.merchant.compat.MerchantManager;
import com.microblink.internal.merchant.compat.MerchantManagerCompat;
import com.microblink.internal.phone.PhoneMatch;
import com.microblink.internal.phone.PhoneMatchMapper;
import com.microblink.logcat.LogcatManager;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Utility class to run ocr recognizer
 */
final class RecognizerRunner implements Runnable {

    /**
     * Receives every output of a run: processing-state changes, intermediate results such as
     * edges, raw text and search matches, the final frame and any exception.
     */
    @NonNull
    private final RecognizeDataCallback callback;
    @NonNull
    private final BitmapResult bitmapResult;
    @NonNull
    private final ScanOptions scanOptions;
    @NonNull
    private final OcrRecognizer recognizer;
    /**
     * Holds the application context rather than the caller's context, so a queued runner does not
     * keep an activity alive.
     */
    private final Context context;
    /**
     * Frame position in the scan; logo detection runs only when it is 0, and it is forwarded to
     * the OCR frame.
     */
    private final int frameIndex;
    /**
     * Resolved once from the scan options' country code and may be null; a null value never equals
     * the Australian code, so the tax-id lookup is skipped.
     */
    @Nullable
    private final String iso;
    /**
     * Turns OCR phone candidates into the single phone value handed to the product detector.
     */
    @NonNull
    private final OcrPhoneMapper ocrPhoneMapper;
    /**
     * Source of edge detection for frames that arrive without a detection result.
     */
    @NonNull
    private final EdgeDetectionRepository edgesRepository;


    /**
     * Create a new instance that runs ocr on the provided bitmap result
     */
    RecognizerRunner(@NonNull Sdk sdk,
                     @NonNull Context context,
                     @NonNull RecognizerOptions recognizerOptions,
                     @NonNull ScanOptions scanOptions,
                     int frameIndex,
                     @NonNull BitmapResult bitmapResult,
                     @NonNull RecognizeDataCallback callback) {
        // Fails before any field is assigned, so a runner can never exist for an uninitialized
        // SDK.
        Validate.throwIfSdkNotInitialized();

        // Keeps only the application context, which lives as long as the process.
        this.context = context.getApplicationContext();
        this.callback = Objects.requireNonNull(callback);
        this.bitmapResult = Objects.requireNonNull(bitmapResult);
        this.scanOptions = Objects.requireNonNull(scanOptions);
        this.frameIndex = frameIndex;

        // Taken from the options at construction, so this run keeps using the recognizer chosen
        // when it was created.
        recognizer = recognizerOptions.recognizer();

        // The ISO code is resolved here once so later steps compare strings instead of re-reading
        // the options.
        iso = Country.iso(scanOptions.countryCode());

        ocrPhoneMapper = new OcrPhoneMapper();

        // The repository is built per runner from the supplied SDK instance.
        edgesRepository = new EdgeDetectionRepository(sdk);
    }

    @Override
    public void run() {
        // Thread.interrupted() also clears the interrupt flag; checking it first lets a cancelled
        // runner report and exit before touching the bitmap or shared receipt.
        if (Thread.interrupted()) {
            callback.onRecognizerException(new RecognizerNotInitializedException("Continuous Deep Ocr Runner recognizer thread has been interrupted!"));
            return;
        }

        // The Recognizer singleton owns the receipt, the merchant manager, the detector and the
        // edge processor that this run reads and updates.
        if (!Recognizer.getInstance(context).initialized()) {
            callback.onRecognizerException(new RecognizerNotInitializedException("Recognizer not initialized!"));
            return;
        }

        try {
            // Works on a mutable copy so later steps never alter the caller's bitmap; the copy may
            // be null, which is checked once edge detection has had its chance to replace it.
            @Nullable
            Bitmap bitmap = BitmapUtils.copy(bitmapResult.bitmap(), true);

            // The receipt accumulates state across frames, so every flag set below persists into
            // later runs.
            Receipt receipt = Recognizer.getInstance(context).receipt();
            if (receipt == null) {
                callback.onRecognizerException(new RecognizerNotInitializedException("Recognizer not initialized!"));
                return;
            }
            else {
                // take picture directly from individual screen
                if (bitmapResult instanceof TakePictureResult && !receipt.foundScreen()) {
                    // The screen flag only moves from false to true; once one picture reports the
                    // screen, later pictures cannot clear it.
                    receipt.foundScreen(((TakePictureResult) bitmapResult).screen());
                }
            }

            // Edge detection is skipped when the frame already carries a detection result or when
            // the scan options turn it off.
            if (bitmapResult.edgeDetection() == null && scanOptions.detectEdges()) {
                @Nullable
                EdgesResult edges = edgesRepository.findEdges(bitmap);
                if (edges != null) {
                    EdgeDetection detection = edges.detection();

                    // Both edge flags are sticky in the same way: a frame without an edge never
                    // overwrites an earlier frame that found one.
                    if (!receipt.foundTopEdge()) {
                        receipt.foundTopEdge(detection.foundTopEdge);
                    }
                    if (!receipt.foundBottomEdge()) {
                        receipt.foundBottomEdge(detection.foundBottomEdge);
                    }

                    EdgeDetectionProcessor processor = Recognizer.getInstance(context).edgeDetectionProcessor();
                    if (processor != null) {
                        // The frame count is raised before process() runs, so the processor sees
                        // this frame in its count when it judges the detection.
                        processor.incrementFrameCount();
                        // Width and height are read from the working frame before the assignment below
                        // swaps it for the bitmap returned by edge detection.
                        callback.onRecognizerResult(processor.process(detection, bitmap.getWidth(), bitmap.getHeight()));
                    }

                    // The working frame becomes the bitmap produced by edge detection; if that is
                    // null, the check below stops the run.
                    bitmap = edges.bitmap();
                }
            }

            if (bitmap == null) {
                // The run stops here without invoking OCR, and no DONE state is sent.
                callback.onRecognizerException(new RecognizerException("Unable to process frame because bitmap is null!"));
                return;
            }

            // scale bitmap for on-device ocr
            if (BlinkReceiptSdk.onDeviceOcr()) {
                // Scaling happens only for on-device OCR and after edge detection, so edges were
                // found on the full-size copy.
                bitmap = BitmapUtils.createScaledBitmap(bitmap);
            }

            // guess merchant id from receipt logo
            if (frameIndex == 0 && scanOptions.detectLogo()) {
                MerchantManagerCompat manager = Recognizer.getInstance(context).merchantManager();
                if (manager != null) {
                    manager.findMerchantByLogo(bitmap);
                }
            }

            StatsResults statistics = StatsResults.create();
            // The timing brackets only the OCR engine call, not edge detection or the lookups that
            // follow.
            statistics.start();

            // change state
            callback.onProcessStateChanged(ProcessingStatus.BLINK_PROCESSING);
            // delegate work to external tool
            OcrResult result = recognizer.bitmap(new BitmapFrame(receipt.blinkReceiptId(), bitmap)
                    .frameIndex(frameIndex)
                    .retailerId(Retailer.UNKNOWN.id())
                    .countryCode(iso)
                    .ocrCorrections(BlinkReceiptSdk.ocrCorrections())
                    .bannerId(receipt.detectedBannerId() > 0 ? receipt.detectedBannerId() : Retailer.UNKNOWN.bannerId())
                    .csv(LegacyMerchantManager.getInstance().merchants()));

            statistics.end();
            callback.onProcessStateChanged(ProcessingStatus.BLINK_PROCESSING_DONE);

            // check result
            if (result == null) {
                // A null OCR result is not an error: the caller still gets the original frame and
                // DONE, and no receipt or merchant updates happen.
                callback.onRecognizerResult(bitmapResult);
                callback.onProcessStateChanged(ProcessingStatus.DONE);
                return;
            }

            // set raw text
            if (!StringUtils.isNullOrEmpty(result.rawResults)) {
                // Raw text is reported only when it is non-empty.
                callback.onRecognizerResult(new OcrRawResult(result.rawResults));
            }

            if (bitmapResult instanceof TakePictureResult) {
                // take picture directly from individual screen
                if (result.hasProducts()) {
                    // Pictures that yielded products report 90% of the frame's blur score,
                    // truncated by the int cast; for example 80 gives 72.0, so 72, and 79 gives
                    // 71.1, so 71.
                    int blurScore = (int) (bitmapResult.blurScore() * 0.9);
                    callback.onBlurScoreChange(blurScore);
                }
            }

            // set stats
            result.stats = statistics;

            // product search (if needed)
            if (!CollectionUtils.isNullOrEmpty(scanOptions.searchTargets())) {
                // Target matching runs only when search targets are configured, and a result is
                // sent only when something matched.
                List<Product> targetMatches = new TargetMatchesMapper(scanOptions).transform(result);
                if (!CollectionUtils.isNullOrEmpty(targetMatches)) {
                    callback.onRecognizerResult(SearchTargetResult.create(targetMatches));
                }
            }

            // transform ocr result to results
            new OcrResultsTransformer(receipt).transform(result);

            // try to match merchantId from ocr manager
            MerchantManager merchantManager = Recognizer.getInstance(context).merchantManager();
            // Without a merchant manager, all merchant lookups for this frame are skipped.
            if (merchantManager != null) {
                // Phone and tax-id lookups need internet permission, while the CSV name lookup
                // below runs either way.
                if (Validate.hasInternetPermissions(context)) {
                    // find by phone number
                    if (result.phones != null) {
                        // A phone lookup happens only when the mapper produces a match from the
                        // OCR phones; it also passes the OCR city and state and the receipt's
                        // accumulated raw text.
                        final PhoneMatch phoneMatch = new PhoneMatchMapper().transform(result.phones);
                        if (phoneMatch != null) {
                            merchantManager.findMerchantByPhone(phoneMatch, result.city, result.state, receipt.rawResults());
                        }
                    }
                    // find by tax id
                    TaxMatch taxMatch = null;
                    if (!StringUtils.isNullOrEmpty(result.taxId)) {
                        taxMatch = new TaxMatch(result.taxId);
                    }
                    // Tax-id lookup is limited to Australia, compared case-insensitively against
                    // the resolved ISO code.
                    if (taxMatch != null && Country.AUSTRALIA.isoCode().equalsIgnoreCase(iso)) {
                        merchantManager.findMerchantByTaxId(taxMatch, receipt.rawResults());
                    }
                }
                // find by csv lookup
                String merchantMatchName = result.merchantMatchName;
                // CSV lookup uses the merchant name suggested by OCR and runs only when that name
                // is non-empty.
                if (!StringUtils.isNullOrEmpty(merchantMatchName)) {
                    merchantManager.findMerchantByCSVLookup(merchantMatchName);
                }
            }

            // try to match ean or upc to product
            if (result.hasProducts()) {
                // Product recognition needs both OCR products and a detector; otherwise it is
                // silently skipped.
                ProductDetector detector = Recognizer.getInstance(context).detector();
                if (detector != null) {
                    @Nullable
                    OcrPhone[] ocrPhones = result.phones;

                    @Nullable
                    StringType phone = null;
                    if (ocrPhones != null) {
                        // The phone stays null when OCR found none, and TypeValueUtils.value then
                        // supplies the value passed to the detector.
                        phone = ocrPhoneMapper.transform(ocrPhones);
                    }

                    // try to find product
                    try {
                        // Anything thrown here, Errors included, is only logged, so a detector
                        // failure does not stop frame results or the final callbacks.
                        detector.recognize(
                                Arrays.asList(Objects.requireNonNull(result.products)),
                                receipt.detectedBannerId(),
                                TypeValueUtils.value(phone),
                                iso,
                                result.detectedQSR(),
                                true);
                    } catch (Throwable t) {
                        LogcatManager.event().exception(() -> t);
                    }
                }
            }

            // build frame results when enabled
            if (BlinkReceiptSdk.frameResults()) {
                // Date and time stay null unless the receipt has a purchase date-time, and both
                // are passed through TypeValueUtils.value when combined into the receipt
                // date-time.
                StringType date = null;
                StringType time = null;
                try {
                    FloatType total = receipt.total();
                    DateTime dateTime = receipt.purchaseDateTime();
                    if (dateTime != null) {
                        date = dateTime.date();
                        time = dateTime.time();
                    }

                    ProductsMapper productsMapper = new ProductsMapper(context, scanOptions);
                    List<Product> products;
                    if (result.hasProducts()) {
                        // An empty list is mapped when there are no products, so the summary
                        // always carries a products list.
                        products = productsMapper.transform(Arrays.asList(Objects.requireNonNull(result.products)));
                    } else {
                        products = productsMapper.transform(CollectionUtils.newArrayList());
                    }
                    // check for valid merchant match
                    final com.microblink.internal.merchant.dto.Merchant.MatchTypeWinner winner = new DetectedMerchantHandler().determineWinningMerchant(
                            receipt, Recognizer.getInstance(context).merchantStore().asList());
                    // The winning merchant is written into the receipt before its merchant name is
                    // read below, so the summary reflects this frame's lookups.
                    if (winner != null) {
                        new MerchantTransformer(receipt).transform(winner);
                    }

                    StringType merchantName = receipt.merchantName();
                    List<OcrDiscount> discounts = receipt.discounts();

                    // The summary reads the shared receipt, so it describes everything gathered so
                    // far, not just this frame. The merchant guess is sent only when no merchant
                    // name is present, subtotalMatches is true only for a case-insensitive "YES",
                    // and coupons are null when the receipt has no discounts.
                    callback.onRecognizerResult(
                            FrameResults.newBuilder()
                                    .products(products)
                                    .instacartShopper(receipt.instacartShopper())
                                    .receiptDateTime(DateUtils.datePlusTime(TypeValueUtils.value(date), TypeValueUtils.value(time)))
                                    .coupons(discounts != null ? new CouponMapper(products).transform(discounts) : null)
                                    .total(total)
                                    .tip(receipt.tip())
                                    .longTransactionId(receipt.longTransactionId())
                                    .subTotal(receipt.subTotal())
                                    .taxes(receipt.taxes())
                                    .receiptDate(date)
                                    .receiptTime(time)
                                    .last4Digits(receipt.last4Digits())
                                    .subtotalMatches("YES".equalsIgnoreCase(TypeValueUtils.value(receipt.subtotalMatches())))
                                    .storeNumber(receipt.storeNumber())
                                    .merchantName(merchantName)
                                    .merchantMatchGuess((merchantName == null || !merchantName.has()) ? receipt.merchantMatchGuess() : null)
                                    .storeAddress(receipt.storeAddress())
                                    .storeCity(receipt.storeCity())
                                    .storeState(receipt.storeState())
                                    .storeZip(receipt.storeZip())
                                    .storeCountry(receipt.storeCountry())
                                    .storePhone(receipt.storePhone())
                                    .channel(receipt.channel())
                                    .cashierId(receipt.cashierId())
                                    .transactionId(receipt.transactionId())
                                    .registerId(receipt.registerId())
                                    .paymentMethods(receipt.paymentMethods())
                                    .blinkReceiptId(receipt.blinkReceiptId())
                                    .taxId(receipt.taxId())
                                    .mallName(receipt.mallName())
                                    .purchaseType(TypeValueUtils.value(receipt.purchaseType()))
                                    .merchantSource(receipt.merchantSource())
                                    .foundTopEdge(receipt.foundTopEdge())
                                    .foundBottomEdge(receipt.foundBottomEdge())
                                    .paymentTerminalId(receipt.paymentTerminalId())
                                    .paymentTransactionId(receipt.paymentTransactionId())
                                    .combinedRawText(receipt.combinedRaw())
                                    .build()
                    );

                } catch (Exception t) {
                    // A failure while building the summary is logged only; the frame is still
                    // returned and DONE is still sent.
                    LogcatManager.event().exception(() -> t);
                }
            }

            // finalize
            callback.onRecognizerResult(bitmapResult);
            // DONE is the last call of a successful run, sent right after the original frame is
            // returned.
            callback.onProcessStateChanged(ProcessingStatus.DONE);
        } catch (Exception | Error t) {
            // Catches Errors as well as Exceptions, so any failure in the main pass, including one
            // thrown by a callback, is logged and then reported through onRecognizerException.
            LogcatManager.event().exception(() -> t);
            callback.onRecognizerException(new RecognizerException(t));
        }
    }
}
