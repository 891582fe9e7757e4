/*
 * Identifies a merchant from the scanned bitmap through logo detection. The default arguments
 * build the repository from sdk and the mapper from that same repository, so both share one
 * repository.
 */
package com.microblink.internal.merchant.resolvers

import android.graphics.Bitmap
import com.microblink.LogoMerchantMapper
import com.microblink.internal.Sdk
import com.microblink.internal.logo.LogoRepository
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.logcat.LogcatManager

/**
 * This resolver is used to resolve the merchant via the logo detector.
 *
 * @property bitmap Scanned bitmap.
 * @property sdk [com.microblink.internal.Sdk] instance.
 * @property logoRepository [com.microblink.internal.logo.LogoRepository] instance.
 * @property logoMerchantMapper [com.microblink.LogoMerchantMapper] instance.
 */
internal class LogoMerchantResolver(
    private val bitmap: Bitmap,
    private val sdk: Sdk,
    private val logoRepository: LogoRepository = LogoRepository(sdk),
    private val logoMerchantMapper: LogoMerchantMapper = LogoMerchantMapper(logoRepository)
) : MerchantResolver<Merchant.LogoMerchant> {

    override fun resolveMerchant(): Merchant.LogoMerchant? {
        return try {
            // Each step can drop the result: a null detection, a detection below the confidence
            // threshold, or a mapped merchant with a null or empty name all give null.
            logoRepository.detection(bitmap)?.takeIf {
                it.aboveConfidenceThreshold()
            }?.let {
                logoMerchantMapper.transform(it)
            }?.takeIf {
                !it.name.isNullOrEmpty()
            }?.let {
                Merchant.LogoMerchant(
                    name = it.name!!,
                    channel = it.channel,
                    bannerId = it.bannerId,
                    confidence = it.confidence
                )
            }
        } catch (e: Exception) {
            // Any Exception from detection or mapping is logged at debug level and turned into
            // null, so a failing logo step yields no merchant instead of propagating.
            LogcatManager.event().debug { "Logo merchant resolver exception: $e" }
            null
        }
    }
}
