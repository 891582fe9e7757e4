/*
 * Loads the merchant list text, decrypts it, parses it into rows and a name-keyed merchant map for
 * one country, and hands both to the LegacyMerchantManager singleton. run() chains
 * loadFileContents, transformContentsIntoCSV and setCSVDataOnMerchantManager, and a null result
 * from either of the first two stops the chain with a debug log instead of an exception. The saved
 * file in the merchant directory is tried first, with the bundled asset as the fallback.
 * Exceptions are caught and logged at each level, so run() does not pass them on to whoever
 * executes this runnable.
 */
package com.microblink

import android.content.Context
import androidx.core.util.Pair
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.internal.IOUtils
import com.microblink.core.internal.StringUtils
import com.microblink.internal.Sdk
import com.microblink.internal.country.Country
import com.microblink.logcat.LogcatManager
import com.microblink.security.CryptoState
import com.microblink.security.CryptoStateManager
import java.util.Objects
import kotlin.text.Charsets

class CSVMerchantRunner(
    private val options: ScanOptions?,
    private val sdk: Sdk
): Runnable {
    private fun setCSVDataOnMerchantManager(
        dataFromCSV: Pair<List<List<String>>, Map<String, CsvMerchant>>?
    ) {
        // A null pair means loading or parsing already failed upstream, so the manager keeps
        // whatever merchants it held before.
        if (dataFromCSV == null) {
            LogcatManager.event().debug {
                "Unable to parse merchant data from csv"
            }
            return
        }

        try {
            // The row list goes to merchants(...) and the map goes to matches(...) on the object
            // that call returns; an exception from either is logged below rather than thrown.
            LegacyMerchantManager.getInstance().merchants(dataFromCSV.first).matches(dataFromCSV.second)

            LogcatManager.event().debug {
                "CSV Merchants set on Legacy Merchant Manager"
            }
        } catch (e: Exception) {
            LogcatManager.event().exception { e }
        }
    }

    private fun transformContentsIntoCSV(
        data: String?
    ): Pair<List<List<String>>, Map<String, CsvMerchant>>? {
        // Null or empty text returns null, which setCSVDataOnMerchantManager treats as a parse
        // failure.
        if (StringUtils.isNullOrEmpty(data)) {
            LogcatManager.event().debug { "Unable to parse merchant names data from file!" }
            return null
        }

        // Without scan options or a country code, parsing uses the United States ISO code.
        return MerchantRepository(
            Objects.requireNonNull<Context>(
                BlinkReceiptCoreSdk.applicationContext()
            )
        ).csv(
            options?.countryCode() ?: Country.UNITED_STATES.isoCode(),
            data!!
        )
    }

    private fun loadFileContents(): String? {
        try {
            val contentsFromSavedFile = loadMerchantsFromSavedFile()
            // The saved copy wins: when it is non-empty, its decrypted text is returned and the
            // asset is never opened.
            if (!contentsFromSavedFile.isNullOrEmpty()) {
                return CryptoStateManager.crypto().decrypt(
                    CryptoState.DIGITAL_SCRIPTS, contentsFromSavedFile
                        .toByteArray(Charsets.UTF_8)
                )
            } else {
                LogcatManager.event().debug { "Unable to decrypt file from download!" }
            }

            // Reached only when the saved file read gave null or empty text.
            val contentsFromDefaultAsset = loadMerchantsFromDefaultAssets()
            if (!contentsFromDefaultAsset.isNullOrEmpty()) {
                return CryptoStateManager.crypto().decrypt(
                    CryptoState.DIGITAL_SCRIPTS,
                    contentsFromDefaultAsset.toByteArray(Charsets.UTF_8)
                )
            } else {
                LogcatManager.event().debug { "Unable to decrypt file!" }
            }
        } catch (e: Exception) {
            // One catch covers both attempts, so an exception while reading the saved file skips
            // the asset fallback and the method returns null.
            LogcatManager.event().exception { e }
        }

        return null
    }

    @Throws(Exception::class)
    private fun loadMerchantsFromSavedFile(): String? {
        return IOUtils.tryReadFile(
            MerchantRepository.file(
                Objects.requireNonNull<Context>(
                    BlinkReceiptCoreSdk.applicationContext()
                )
            )
        )
    }

    @Throws(Exception::class)
    private fun loadMerchantsFromDefaultAssets(): String? = IOUtils.tryReadStream(
        BlinkReceiptCoreSdk.applicationContext()
            .assets.open(MerchantRepository.ASSETS_PATH)
    )

    override fun run() {
        try {
            setCSVDataOnMerchantManager(
                transformContentsIntoCSV(
                    loadFileContents()
                )
            )
        } catch (e: Exception) {
            // Catches what the inner handlers do not, such as a NullPointerException from
            // requireNonNull in transformContentsIntoCSV when there is no application context.
            LogcatManager.event().exception { e }
        }
    }
}
