/*
 * Runs OCR on a PDF frame and turns the recognized receipt into ScanResults. On the IO dispatcher,
 * recognize checks that the SDK is initialized, then passes the recognizer's output through
 * OcrResultsTransformer into a fresh Receipt. It maps the receipt's products using options taken
 * from the frame, then copies the Receipt's fields into a ScanResults builder. Any failure is
 * logged through events and rethrown.
 */
package com.microblink

import android.content.Context

import com.microblink.core.Retailer
import com.microblink.core.ScanResults
import com.microblink.core.StringType
import com.microblink.core.internal.DateUtils
import com.microblink.core.internal.TypeValueUtils
import com.microblink.internal.CouponMapper
import com.microblink.internal.Sdk
import com.microblink.logcat.LogEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * type and events are read only by the recognizer factory, and events also by recognize's debug
 * and exception logging.
 */
internal class PdfServiceImpl(
    private val context: Context,
    private val sdk: Sdk,
    private val type: Int = OcrRecognizerFactory.LINUX_RECOGNIZER,
    private val events: LogEvent = LogEvent.NONE
) : PdfService {

    /**
     * Built on first access inside recognize, so constructing the service creates no recognizer;
     * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
     */
    private val recognizer: OcrRecognizer by lazy {
        OcrRecognizerFactory.create(context, sdk, type, events)
    }

    override suspend fun recognize(frame: PdfFrame): ScanResults = withContext(Dispatchers.IO) {
        try {
            // Checked on each call rather than at construction, so a service created before SDK
            // initialization works once the SDK is up; the exception goes through the catch below.
            if (!BlinkReceiptSdk.initialized()) {
                throw IllegalStateException("Please initialize the SDK!")
            }
            // The transformer fills this per-call Receipt in place, so later reads of receipt see
            // the recognizer's results and nothing carries over between frames.
            val receipt = Receipt()
            val transformer = OcrResultsTransformer(receipt)
            val ocrRecognizer = recognizer
            events.debug { frame.toString() }
            transformer.transform(ocrRecognizer.pdf(frame))
            // Mapping uses the frame's own flags, so each PDF request chooses whether sensitive
            // data, voided products and sub-products are returned.
            val products = ProductsMapper(
                context,
                ScanOptions.newBuilder()
                    .filterSensitiveData(frame.filterSensitiveData)
                    .returnVoidedProducts(frame.returnVoidedProducts)
                    .returnSubProducts(frame.returnSubProducts)
                    .build()
            ).transform(receipt.ocrProducts())
            val merchantName = receipt.merchantName()
            val confidence = receipt.ocrConfidence()
            // Both stay null when no purchase date-time was recognized and are passed on that way
            // to receiptDate, receiptTime and DateUtils.datePlusTime.
            var date: StringType? = null
            var time: StringType? = null
            val dateTime = receipt.purchaseDateTime()
            if (dateTime != null) {
                date = dateTime.date()
                time = dateTime.time()
            }
            // A NaN confidence is reported as 0, coupons are built from the mapped products, and
            // subtotalMatches is true only for YES ignoring case, so yes gives true and NO gives
            // false.
            return@withContext ScanResults.newBuilder()
                .retailerId(Retailer.fromBannerId(receipt.detectedBannerId()))
                .loyaltyForBanner(receipt.loyaltyProgram())
                .products(products)
                .instacartShopper(receipt.instacartShopper())
                .ocrConfidence(if (confidence.isNaN()) 0f else confidence)
                .receiptDateTime(DateUtils.datePlusTime(TypeValueUtils.value(date), TypeValueUtils.value(time)))
                .coupons(CouponMapper(products).transform(receipt.discounts()!!))
                .total(receipt.total())
                .tip(receipt.tip())
                .longTransactionId(receipt.longTransactionId())
                .subTotal(receipt.subTotal())
                .taxes(receipt.taxes())
                .purchaseType(receipt.purchaseType())
                .combinedRawText(receipt.combinedRaw())
                .receiptDate(date)
                .receiptTime(time)
                .last4Digits(receipt.last4Digits())
                .subtotalMatches("YES".equals(TypeValueUtils.value(receipt.subtotalMatches()), true))
                .storeNumber(receipt.storeNumber())
                .merchantName(merchantName)
                // a guess is only reported when no merchant name was found
                .merchantMatchGuess(
                    if (merchantName != null && merchantName.has()) null
                    else receipt.merchantMatchGuess()
                )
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
                .blinkReceiptId(frame.blinkReceiptId)
                .taxId(receipt.taxId())
                .mallName(receipt.mallName())
                .merchantSource(receipt.merchantSource())
                .foundTopEdge(receipt.foundTopEdge())
                .foundBottomEdge(receipt.foundBottomEdge())
                .duplicateBlinkReceiptIds(receipt.duplicateBlinkReceiptIds())
                .duplicate(receipt.duplicate())
                .fraudulent(receipt.fraudulent())
                .paymentTerminalId(receipt.paymentTerminalId())
                .paymentTransactionId(receipt.paymentTransactionId())
                .rawBasket(receipt.rawBasket())
                .rawTripHeader(receipt.rawTripHeader())
                .rawTripFooter(receipt.rawTripFooter())
                .cashback(receipt.cashback())
                .memberNumber(receipt.memberNumber())
                .build()
        } catch (e: Throwable) {
            // Every failure, including the initialization check, is logged and rethrown unchanged,
            // so the caller still sees the original exception.
            events.exception { e }
            throw e
        }
    }
}
