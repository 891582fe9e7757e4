/*
 * Finds a merchant from OCR products by asking ProductMerchantLookupRepository which banners match
 * them. It keeps the single strongest candidate that clears a confidence threshold.
 */
package com.microblink.internal.merchant.resolvers

import com.microblink.internal.OcrProduct
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.services.productmerchant.ProductMerchantLookupRepository
import com.microblink.logcat.LogcatManager

/**
 * This resolver is used to resolve the Product Lookup merchant.
 */
internal class ProductLookupMerchantResolver(
    private val products: List<OcrProduct>,
    private val productMerchantLookupRepository: ProductMerchantLookupRepository = ProductMerchantLookupRepository()
) : MerchantResolver<Merchant.ProductLookupMerchant> {

    companion object {
        /**
         * This threshold is compared against the squared probability, so a candidate needs a
         * probability of roughly 0.894 or more.
         */
        private const val MERCHANT_CONFIDENCE_THRESHOLD: Float = 0.8f
    }

    override fun resolveMerchant(): Merchant.ProductLookupMerchant? {
        if (!products.isNullOrEmpty()) {
            LogcatManager.event().debug {
                "merchant detector: detect merchant using ocr products"
            }
            val response = productMerchantLookupRepository.executeProductMerchantLookup(products)
            response?.results()?.let { productLookupResults ->
                var bannerName: String? = null
                var bannerId = 0
                var probability = 0f
                var highest = 0f
                // A response whose results lack a product merchant list throws
                // NullPointerException here.
                val merchants = productLookupResults.productMerchant()!!
                for (merchant in merchants) {
                    // Squaring sharpens the cut: a probability of 0.9 gives 0.81 and passes, while
                    // 0.85 gives about 0.72 and is dropped.
                    val confidence = merchant.probability() * merchant.probability()
                    if (merchant.bannerName() != null) {
                        if (confidence >= MERCHANT_CONFIDENCE_THRESHOLD) {
                            // The strict comparison keeps the earlier candidate on ties. Banner id
                            // and probability are recorded together with the name, so all three
                            // come from one entry.
                            if (confidence > highest) {
                                highest = confidence
                                bannerName = merchant.bannerName()
                                bannerId = merchant.bannerId()
                                probability = merchant.probability()
                            }
                        }
                    }
                }
                // The returned confidence is the raw probability, not its square. If no candidate
                // qualified, the result is null.
                return bannerName?.let { bannerNameResult ->
                    Merchant.ProductLookupMerchant(
                        name = bannerNameResult,
                        bannerId = bannerId,
                        confidence = probability
                    )
                }
            }
        }
        // Reached for an empty product list, a null response or null results.
        return null
    }
}
