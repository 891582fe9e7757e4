/*
 * Turns product intel lookup results into ProductSummary values by pairing each result with the
 * OCR products stored under its productIndex in the lookup map. Each pair goes through one
 * ProductIntelligenceResultMapper, and only non-null summaries are kept. A result can fan out into
 * several summaries, one per OCR product sharing its index, or into none when its index is invalid
 * or absent from the map.
 */
package com.microblink.internal;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.microblink.ScanOptions;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.core.internal.services.ProductIntelResult;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper that creates array of {@link ProductSummary} instances from {@link ProductIntelLookupResults}
 */
public final class ProductIntelligenceMatchingMapper implements Mapper<List<ProductSummary>, ProductIntelLookupResults> {

    /**
     * Keys are product intel search indices; each maps to every OCR product sent under that index.
     */
    @NonNull
    private final SparseArray<List<OcrProduct>> searchIndexOcrLookupMap;
    @NonNull
    private final ScanOptions options;

    @NonNull
    private final ProductIntelligenceResultMapper mapper;

    public ProductIntelligenceMatchingMapper(@NonNull ScanOptions options, @NonNull SparseArray<List<OcrProduct>> lookupMap) {
        this.searchIndexOcrLookupMap = lookupMap;
        this.options = options;

        // The result mapper is created once here with its own AdditionalLinesMapper and reused for
        // every pair.
        this.mapper = new ProductIntelligenceResultMapper(options, new AdditionalLinesMapper());
    }

    @NonNull
    @Override
    public List<ProductSummary> transform(@NonNull ProductIntelLookupResults piLookupResults) {
        List<ProductSummary> summaries = new ArrayList<>();

        List<ProductIntelResult> piResults = null;

        // A null argument, despite the annotation, yields an empty list.
        if (piLookupResults != null) {
            piResults = piLookupResults.data().results();
        }

        // every piResult is matched against the ocrProducts stored in the lookup table under its index
        if (!CollectionUtils.isNullOrEmpty(piResults)) {
            for (ProductIntelResult piResult : piResults) {
                int searchIndex = piResult.productIndex();

                // -10 marks an invalid product index
                if (searchIndex == -10) {
                    LogcatManager.event().debug(() -> "Invalid product intel index");
                    continue;
                }

                try {
                    // SparseArray.get returns null for an index that was never stored, so results
                    // without OCR counterparts produce nothing.
                    List<OcrProduct> ocrProducts = this.searchIndexOcrLookupMap.get(searchIndex);

                    if (!CollectionUtils.isNullOrEmpty(ocrProducts)) {

                        for (OcrProduct ocrProduct : ocrProducts) {
                            // Summaries come out in result order, and within one result in the
                            // order of the stored OCR list.
                            ProductSummary summary = mapper.transform(new Pair<>(ocrProduct, piResult));

                            if (summary != null) {
                                summaries.add(summary);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one result is logged and the loop moves on; summaries already
                    // added for that result stay in the list.
                    LogcatManager.event().exception(() -> e);
                }
            }
        }

        return summaries;
    }

    @NonNull
    @Override
    public String toString() {
        return "ProductIntelligenceMapper{" +
                "ocrProducts=" + searchIndexOcrLookupMap +
                ", options=" + options +
                '}';
    }
}
