/*
 * Checks how LinuxResultsTransformer maps a parsed LinuxResponse onto the fields of OcrResult. The
 * first test feeds a full receipt and follows each value, with its confidence, into the result and
 * its products, phones, discounts and payment methods. The second test shows which cases keep the
 * defaults: a failed response, a response with an error, and a successful response with nothing in
 * it.
 */
package com.microblink.internal.services.linux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.microblink.OcrResult;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.internal.OcrProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinuxResultsTransformerTest {

    /**
     * The products array ends with a null entry, and the first product has an rpn but its
     * sub-product has none. The merchant guess, terminal id and affixes are plain strings with no
     * confidence.
     */
    private static final String RECEIPT = """
            {"error": "", "merchant_name": "Corner Shop", "merchant_guess": "Corner",
             "payment_terminal_id": "T-9", "raw_text": "MILK 2.50",
             "date": {"value": "03/04/2024", "confidence": 90}, "time": {"value": "10:15", "confidence": 80},
             "subtotal": {"value": 5.5, "confidence": 95}, "taxes": {"value": 0.5, "confidence": 94},
             "total": {"value": 6.0, "confidence": 99},
             "phones": [{"value": "555-0100", "confidence": 70}],
             "products": [{"line": 3, "rpn": {"value": "0042", "confidence": 60},
                           "rsd": {"value": "MILK", "confidence": 88}, "qty": {"value": 2, "confidence": 77},
                           "price": {"value": 2.75, "confidence": 66}, "totalPrice": {"value": 5.5, "confidence": 65},
                           "fullPrice": {"value": -31000, "confidence": 0},
                           "rsd_prefix": "**", "rsd_postfix": "F", "rpn_prefix": "#", "rpn_postfix": "N",
                           "infoLines": [{"line": 4, "text": {"value": "2 @ 2.75", "confidence": 50}}],
                           "subProducts": [{"line": 4, "rsd": {"value": "CAP", "confidence": 40}}]},
                          null],
             "discounts": [{"line": 5, "description": {"value": "COUPON", "confidence": 60},
                            "price": {"value": -0.5, "confidence": 61}}],
             "paymentMethods": [{"method": {"value": "CASH", "confidence": 90}, "amount": {"value": 6.0, "confidence": 90}}],
             "subtotal_matches": true, "ocr_confidence": 87.5, "cashback": 10,
             "isDuplicate": true, "duplicateBlinkReceiptIds": ["r0"]}""";

    private static OcrResult transform(String json) {
        // The JSON is parsed with the SDK's own Gson, and the response is then marked successful,
        // so the JSON alone decides each case.
        return new LinuxResultsTransformer().transform(
                SerializationUtils.gson.fromJson(json, LinuxResponse.class).success(true));
    }

    @Test
    public void productsPricesAndTotalsComeOverWithTheirConfidences() {
        OcrResult result = transform(RECEIPT);

        assertEquals(5.5f, result.subTotal, 0f);
        assertEquals(95f, result.subTotalConfidence, 0f);
        assertEquals(0.5f, result.taxes, 0f);
        assertEquals(6.0f, result.total, 0f);
        assertEquals(99f, result.totalConfidence, 0f);
        assertEquals("03/04/2024", result.date);
        assertEquals(80f, result.timeConfidence, 0f);
        assertEquals("Corner Shop", result.merchantMatchName);
        // Plain-string fields carry no confidence in the JSON, and the result gives them 100.
        assertEquals(100f, result.merchantMatchGuessConfidence, 0f);
        assertEquals(100f, result.paymentTerminalIdConfidence, 0f);
        assertEquals("MILK 2.50", result.rawResults);
        // The boolean subtotal_matches comes over as the text "YES".
        assertEquals("YES", result.subtotalMatches);
        assertEquals(87.5f, result.ocrConfidence, 0f);
        assertEquals(10f, result.cashback, 0f);
        assertEquals(true, result.duplicate);
        assertEquals(Arrays.asList("r0"), result.duplicateBlinkReceiptIds);

        // the null product is dropped
        assertEquals(1, result.products.length);
        OcrProduct milk = result.products[0];
        assertEquals(3, milk.line);
        assertEquals("0042", milk.sku);
        assertEquals("MILK", milk.description);
        assertEquals(88f, milk.descriptionConfidence, 0f);
        assertEquals(2f, milk.quantity, 0f);
        assertEquals(2.75f, milk.price, 0f);
        assertEquals(5.5f, milk.totalPrice, 0f);
        // A fullPrice of -31000 with confidence 0 is copied as it is, the same number the defaults
        // show in the second test.
        assertEquals(-31000f, milk.fullPrice, 0f);
        assertEquals("2 @ 2.75", milk.infoLines.get(0).lineText);
        assertEquals("CAP", milk.subProducts.get(0).description);
        // The sub-product has no rpn, and its sku is an empty string rather than null.
        assertEquals("", milk.subProducts.get(0).sku);
        assertArrayEquals(new Object[]{"**", "F", "#", "N"},
                new Object[]{milk.descriptionPrefix, milk.descriptionPostfix, milk.skuPrefix, milk.skuPostfix});
        // The affixes are plain strings too, so each of their confidences is 100.
        assertArrayEquals(new float[]{100f, 100f, 100f, 100f}, new float[]{milk.descriptionPrefixConfidence,
                milk.descriptionPostfixConfidence, milk.skuPrefixConfidence, milk.skuPostfixConfidence}, 0f);

        // A phone's value and confidence go into itemText and descriptionConfidence.
        assertEquals("555-0100", result.phones[0].itemText);
        assertEquals(70f, result.phones[0].descriptionConfidence, 0f);
        assertEquals("COUPON", result.discounts[0].description);
        assertEquals(-0.5f, result.discounts[0].price, 0f);
        assertEquals(5, result.discounts[0].line);
        assertEquals("CASH", result.paymentMethods[0].paymentMethod);
        assertEquals(6.0f, result.paymentMethods[0].price, 0f);
    }

    @Test
    public void failedErroredOrEmptyAnswersKeepTheDefaults() {
        LinuxResultsTransformer transformer = new LinuxResultsTransformer();
        // LinuxService.EMPTY is the failed answer and goes to the transformer as it is, without
        // the success mark that transform adds.
        OcrResult failed = transformer.transform(LinuxService.EMPTY);
        OcrResult errored = transform("{\"error\": \"bad token\", \"total\": {\"value\": 6.0, \"confidence\": 99}}");
        for (OcrResult result : new OcrResult[]{failed, errored}) {
            // The errored JSON carries a total of 6.0, and it is still not copied: a non-empty
            // error keeps every default, just as a failed answer does.
            assertEquals(-31000f, result.total, 0f);
            assertEquals(-1f, result.ocrConfidence, 0f);
            assertNull(result.rawResults);
        }

        // The error here is empty, so this answer is read, but every list in it is empty.
        OcrResult empty = transform("{\"error\": \"\", \"total\": {\"value\": -31000, \"confidence\": 0},"
                + " \"products\": [], \"phones\": [], \"paymentMethods\": [], \"discounts\": []}");
        assertEquals(-31000f, empty.total, 0f);
        assertEquals(0f, empty.totalConfidence, 0f);
        assertEquals(-31000f, empty.cashback, 0f);
        // Empty lists come out as null, not as empty arrays.
        assertNull(empty.products);
        assertNull(empty.phones);
        assertNull(empty.paymentMethods);
        assertNull(empty.discounts);
        assertNull(empty.subtotalMatches);
        assertNull(empty.date);
        assertNull(empty.paymentTerminalId);
        // An answer that is read but has no ocr_confidence gives 0. The failed and errored cases
        // above keep -1.
        assertEquals(0f, empty.ocrConfidence, 0f);
    }
}
