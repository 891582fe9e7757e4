/*
 * Converts the scanning core's receipt result types into the activation model types, using Kotlin
 * extension functions that Java callers see as static methods of one class named
 * ScanResultsMapper. The top-level toScanResults fills the receipt model from the receiver's
 * getters and sends nested items through the product, coupon, payment, shipment, promotion and
 * qualified-product converters below. Typed float and string values are wrapped as confidence
 * values along the way. Nullable sources stay null through safe calls, so an absent list or field
 * is not replaced by an empty default. No state is shared, and every call builds new objects.
 */
@file:JvmName("ScanResultsMapper")

package com.microblink

import androidx.annotation.RestrictTo

import com.actualplatform.activation.models.ConfidenceValue
import com.actualplatform.activation.models.QualifiedProductList
import com.actualplatform.activation.models.ScanResults
import com.microblink.core.AdditionalLine
import com.microblink.core.Coupon
import com.microblink.core.FloatType
import com.microblink.core.PaymentMethod
import com.microblink.core.Product
import com.microblink.core.Promotion
import com.microblink.core.QualifiedProduct
import com.microblink.core.Shipment
import com.microblink.core.StringType

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun com.microblink.core.ScanResults.toScanResults(): ScanResults = ScanResults(
    blinkReceiptId = blinkReceiptId(),
    retailerId = retailerId().id(),
    products = products()?.map { it.toProduct() },
    coupons = coupons()?.map { it.toCoupon() },
    total = total()?.toConfidenceValue(),
    subtotal = subtotal()?.toConfidenceValue(),
    taxes = taxes()?.toConfidenceValue(),
    tip = tip()?.toConfidenceValue(),
    date = receiptDate()?.toConfidenceValue(),
    time = receiptTime()?.toConfidenceValue(),
    tcins = barcodes()?.firstOrNull()?.text(),
    storeNumber = storeNumber()?.toConfidenceValue(),
    merchantName = merchantName()?.toConfidenceValue(),
    clientMerchantName = clientMerchantName()?.let { ConfidenceValue(value = it, confidence = 100.0) },
    merchantSources = merchantSources(),
    merchantGuess = merchantMatchGuess()?.value(),
    mallName = mallName()?.toConfidenceValue(),
    storeAddress = storeAddress()?.toConfidenceValue(),
    storeCity = storeCity()?.toConfidenceValue(),
    storeState = storeState()?.toConfidenceValue(),
    storeZip = storeZip()?.toConfidenceValue(),
    storePhone = storePhone()?.toConfidenceValue(),
    cashierId = cashierId()?.toConfidenceValue(),
    transactionId = transactionId()?.toConfidenceValue(),
    longTransactionId = longTransactionId()?.toConfidenceValue(),
    registerId = registerId()?.toConfidenceValue(),
    paymentMethods = paymentMethods()?.map { it.toPaymentMethod() },
    last4cc = last4cc()?.toConfidenceValue(),
    taxId = taxId()?.toConfidenceValue(),
    channel = channel()?.toConfidenceValue(),
    paymentTerminalId = paymentTerminalId()?.toConfidenceValue(),
    paymentTransactionId = paymentTransactionId()?.toConfidenceValue(),
    purchaseType = purchaseType()?.value(),
    loyaltyProgram = loyaltyProgram(),
    shopRunner = isInstacartShopper(),
    ocrConfidence = ocrConfidence().toDouble(),
    flashbackCouponCode = null,
    foundTopEdge = foundTopEdge(),
    foundBottomEdge = foundBottomEdge(),
    includesSubtotal = subtotalMatches(),
    currencyCode = currencyCode(),
    productsPendingLookup = productsPendingLookup(),
    isDuplicate = duplicate(),
    isFraudulent = fraudulent(),
    duplicateReceiptIds = duplicateBlinkReceiptIds(),
    qualifiedPromotions = qualified()?.map { it.toPromotion() },
    unqualifiedPromotions = unqualified()?.map { it.toPromotion() },
    qualifiedSurveys = qualifiedSurveys()?.map { it },
    extendedFields = extendedFields()?.mapValues { it.value },
    eReceiptOrderNumber = eReceiptOrderNumber(),
    eReceiptOrderStatus = eReceiptOrderStatus(),
    eReceiptRawHtml = eReceiptRawHtml(),
    eReceiptEmailProvider = eReceiptEmailProvider(),
    eReceiptMerchantEmail = eReceiptMerchantEmail(),
    eReceiptEmailSubject = eReceiptEmailSubject(),
    eReceiptComponentEmails = eReceiptComponentEmails()?.map { it.toScanResults() },
    eReceiptNumberMatch = null,
    eReceiptFulfilledBy = eReceiptFulfilledBy(),
    subMerchant = eReceiptSubMerchant(),
    eReceiptPOSSystem = eReceiptPOSSystem(),
    eReceiptEmailId = eReceiptEmailId(),
    eReceiptShippingCosts = eReceiptShippingCosts().toDouble(),
    eReceiptAuthenticated = eReceiptAuthenticated(),
    eReceipt = eReceipt(),
    eReceiptAdditionalFees = eReceiptAdditionalFees(),
    shipments = shipments()?.map { it.toShipment() },
    combinedRawText = combinedRawText()?.value(),
    rawBasket = rawBasket(),
    rawTripHeader = rawTripHeader(),
    rawTripFooter = rawTripFooter(),
    cashback = cashback().toDouble(),
    memberNumber = memberNumber()
)

/**
 * The float value is widened to Double and the confidence is copied unchanged. Widening keeps the
 * float's binary value, so 4.99f becomes 4.989999771118164 rather than 4.99.
 */
fun FloatType.toConfidenceValue() = ConfidenceValue(
    value = this.value().toDouble(),
    confidence = this.confidence()
)

/**
 * Unlike the float converter, this one returns null when value() is null, so a string that has a
 * confidence but no text produces no ConfidenceValue, and the result type is nullable.
 */
fun StringType.toConfidenceValue() = value()?.let {
    ConfidenceValue(
        value = it,
        confidence = confidence()
    )
}

/**
 * fullPrice is never null here: it is always wrapped with confidence 100.0. level1 and pricePer
 * are always null. possibleProducts and subProducts call this function recursively. Each attribute
 * map is rebuilt with mapValues, so the model gets its own map instances.
 */
fun Product.toProduct(): com.actualplatform.activation.models.Product = com.actualplatform.activation.models.Product(
    productNumber = productNumber()?.toConfidenceValue(),
    description = description()?.toConfidenceValue(),
    qty = quantity()?.toConfidenceValue(),
    price = unitPrice()?.toConfidenceValue(),
    unitOfMeasure = unitOfMeasure()?.toConfidenceValue(),
    amount = totalPrice()?.toConfidenceValue(),
    fullPrice = ConfidenceValue(value = fullPrice().toDouble(), confidence = 100.0),
    priceAfterCoupons = priceAfterCoupons()?.toConfidenceValue(),
    additionalLines = additionalLines()?.map { it.toAdditionalLine() },
    voided = voided(),
    shippingStatus = shippingStatus(),
    fuelType = fuelType(),
    extendedFields = extendedFields()?.mapValues { it.value },
    imageUrl = imageUrl(),
    productName = productName(),
    brand = brand(),
    category = category(),
    sector = sector(),
    department = department(),
    majorCategory = majorCategory(),
    level1 = null,
    size = size(),
    upc2 = upc(),
    pricePer = null,
    attributes = attributes()?.map { attribute -> attribute.mapValues { it.value } },
    probability = probability(),
    // imageUrl and url are the same
    url = imageUrl(),
    possibleProducts = possibleProducts()?.map { it.toProduct() },
    subProducts = subProducts()?.map { it.toProduct() },
    added = added(),
    sensitive = sensitive(),
    splitLineNumber = line()
)

/**
 * The line number is copied as is, while type and text each go through the string converter, so
 * either one is null when its source or its text is absent.
 */
fun AdditionalLine.toAdditionalLine() = com.actualplatform.activation.models.AdditionalLine(
    lineNumber = lineNumber(),
    type = type()?.toConfidenceValue(),
    text = text()?.toConfidenceValue()
)

/**
 * The coupon type is sent as its enum ordinal, so reordering that enum's constants changes the
 * numbers the model receives. A null type gives null. The sku fills productNumber.
 */
fun Coupon.toCoupon() = com.actualplatform.activation.models.Coupon(
    type = type()?.ordinal,
    amount = amount()?.toConfidenceValue(),
    description = description()?.toConfidenceValue(),
    productNumber = sku()?.toConfidenceValue(),
    relatedProductIndex = relatedProductIndex()
)

/**
 * Each of the four parts may be null independently, and the core's cardType fills the model's
 * cardBrand.
 */
fun PaymentMethod.toPaymentMethod() = com.actualplatform.activation.models.PaymentMethod(
    paymentMethod = paymentMethod()?.toConfidenceValue(),
    cardBrand = cardType()?.toConfidenceValue(),
    cardIssuer = cardIssuer()?.toConfidenceValue(),
    amount = amount()?.toConfidenceValue()
)

/**
 * products() is mapped without a safe call, unlike the nullable lists elsewhere, and each entry
 * goes through the product converter.
 */
fun Shipment.toShipment() = com.actualplatform.activation.models.Shipment(
    status = status(),
    products = products().map { it.toProduct() }
)

/**
 * The reward is widened to Double only when present. errorMessage fills errorDescription, and
 * relatedProductIndexes fills indexes.
 */
fun Promotion.toPromotion() = com.actualplatform.activation.models.Promotion(
    slug = slug(),
    reward = reward()?.toDouble(),
    rewardCurrency = rewardCurrency(),
    errorCode = errorCode(),
    errorDescription = errorMessage(),
    indexes = relatedProductIndexes(),
    qualifications = qualifications(),
    qualifiedProducts = qualifiedProducts()?.map { it.toQualifiedProduct() }
)

/**
 * Each qualified product becomes a QualifiedProductList that keeps its product index and its
 * product groups.
 */
fun QualifiedProduct.toQualifiedProduct() = QualifiedProductList(
    index = productIndex(),
    groups = productGroups()
)
