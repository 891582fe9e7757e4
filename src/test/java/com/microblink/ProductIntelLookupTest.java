/*
 * Exercises ProductIntelLookup against the product search route served by StandInServer, and
 * ProductIntelligenceResultMapper on its own. The lookup tests count requests on the search path
 * before and after a call, read the JSON body of the last one to see how many products were sent,
 * and compare the returned digest through describe. The mapper test builds a ProductIntelResult
 * with Gson so it can hand the mapper a sub-result whose index points at no product. ocr is the
 * shared builder of OCR products that ProductDetectorTest also imports.
 */
package com.microblink;

import static com.microblink.PromotionsClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.google.gson.JsonParser;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.services.ProductIntelResult;
import com.microblink.internal.AdditionalLinesMapper;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductIntelligenceResultMapper;
import com.microblink.internal.ProductSummary;
import com.microblink.internal.ProductSummaryDigest;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductIntelLookupTest {

    private static final String HOST = "licensing.example";
    private static final String PATH = "/api/product_intelligence/search";

    @Test
    public void oneSearchPerDistinctSkuOrDescriptionMatchedBackOntoEveryProduct() throws Exception {
        // Each test starts the server itself. Its record of received requests may already hold
        // requests from other tests, hence the baseline count.
        StandInServer.start();
        int before = StandInServer.received(HOST, PATH).size();

        ProductSummaryDigest digest = await(lookup().products(Arrays.asList(
                ocr(1, "4011", "BANANAS"),
                ocr(2, null, "GROUND COFFEE"),
                ocr(3, "999", "MYSTERY ITEM"),
                ocr(4, "4011", "BANANAS")), -1, "555-0100", "US", true, false));

        List<StandInServer.Request> requests = StandInServer.received(HOST, PATH);
        // The whole list goes out in exactly one request.
        assertEquals(before + 1, requests.size());
        // Three entries, not four: the duplicate bananas are sent once and the answer is matched
        // back onto both lines.
        assertEquals(3, JsonParser.parseString(requests.get(requests.size() - 1).text())
                .getAsJsonObject().getAsJsonArray("products").size());
        // the unknown product has no match; both bananas share the one search's match; the coffee
        // fits two roasts: the likelier is the match, the other its possible match
        assertEquals("[1 Bananas, 4 Bananas, 2 Ground Coffee Medium Roast]", describe(digest.summaries()));
        assertNull(digest.summaries().get(0).product().possibleProducts());
        assertEquals("Ground Coffee Dark Roast", digest.summaries().get(2).product().possibleProducts().get(0).productName());
        // A null throwable means the lookup response recorded no error.
        assertNull(digest.lookupResponse().throwable());
    }

    @Test
    public void withoutMatchesEveryProductIsMappedLocally() throws Exception {
        StandInServer.start();

        // Neither sku nor description matches anything on the server, so both summaries are built
        // from the OCR text alone.
        ProductSummaryDigest digest = await(lookup().products(Arrays.asList(
                ocr(1, "999", "MYSTERY ITEM"),
                ocr(2, null, "UNKNOWN THING")), -1, null, "US", true, false));

        // describe falls back to the description because there is no product name, so the raw
        // uppercase OCR text shows.
        assertEquals("[1 MYSTERY ITEM, 2 UNKNOWN THING]", describe(digest.summaries()));
    }

    @Test
    public void aSubResultWithTheInvalidIndexIsDroppedAndItsProductKept() {
        OcrProduct combo = ocr(1, "700", "COMBO MEAL");
        // The combo gets one OCR sub-product; the list is mutable in case the mapper changes it.
        combo.subProducts = new ArrayList<>(Collections.singletonList(ocr(2, null, "FRIES")));
        // product_index 0 points at the combo itself. The sub-result's index of -10 matches no
        // sub-product.
        ProductIntelResult result = SerializationUtils.gson.fromJson(
                "{\"product_index\":0,\"subproducts\":[{\"product_index\":-10}]}", ProductIntelResult.class);

        // transform takes the OCR product and its search result together as a Pair.
        ProductSummary summary = new ProductIntelligenceResultMapper(ScanOptions.newBuilder().build(),
                new AdditionalLinesMapper()).transform(new Pair<>(combo, result));

        assertEquals("COMBO MEAL", summary.product().description().value());
        // The sub-result with the invalid index is dropped, and the mapped combo ends up with no
        // sub-products at all.
        assertEquals(0, summary.product().subProducts().size());
    }

    private static ProductIntelLookup lookup() {
        // A fresh lookup for every call, with default options and the Robolectric application as
        // context.
        return new ProductIntelLookup(ScanOptions.newBuilder().build(), RuntimeEnvironment.getApplication(), "pi-key");
    }

    /**
     * Only line, sku and description vary between tests. Price and quantity are fixed at 1.99 and
     * 1, and sku may be null for a product known only by its description.
     */
    static OcrProduct ocr(int line, String sku, String description) {
        OcrProduct product = new OcrProduct();
        product.line = line;
        product.sku = sku;
        product.description = description;
        product.price = 1.99f;
        product.quantity = 1;
        return product;
    }

    /** Each summary as its OCR line and product name (or, mapped locally, description). */
    static String describe(List<ProductSummary> summaries) {
        List<String> described = new ArrayList<>();
        for (ProductSummary summary : summaries) {
            // Matched products show their product name; products mapped locally have none, so
            // their description is used.
            String name = summary.product().productName() != null
                    ? summary.product().productName() : summary.product().description().value();
            described.add(summary.ocrProduct().line + " " + name);
        }
        return described.toString();
    }
}
