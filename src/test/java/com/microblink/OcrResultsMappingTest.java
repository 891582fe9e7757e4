/*
 * Pushes a hand-built OcrResult through the Receipt mapping steps and checks products, coupons,
 * totals, phone, merchant and date. It then checks how a non-clearing pass and a clearing pass
 * treat what an earlier frame left on the Receipt. The frame lists its products out of line order,
 * so the tests also show the order after mapping.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.microblink.core.Coupon;
import com.microblink.core.CouponType;
import com.microblink.core.Product;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.CouponMapper;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrPhone;
import com.microblink.internal.OcrProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * The mapping OcrResultsRunner.run uses to build its ScanResults (run itself sits behind the SDK
 * and recognizer checks): each OCR result goes through OcrResultsTransformer onto the Receipt, the
 * Receipt's OCR products through ProductsMapper, its discounts through CouponMapper, and the date
 * and time through DateUtils.datePlusTime.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrResultsMappingTest {

    /**
     * Total price is quantity times unit price, so bread at 2 × 2.25 gives the 4.50 asserted
     * later.
     */
    private static OcrProduct product(int line, String sku, String description, float quantity, float price) {
        OcrProduct product = new OcrProduct();
        product.line = line;
        product.sku = sku;
        product.description = description;
        product.quantity = quantity;
        product.price = price;
        product.totalPrice = quantity * price;
        return product;
    }

    /** An OCR result as the native engine returns one. */
    private static OcrResult frame() {
        OcrResult result = new OcrResult();
        result.rawResults = "CORNER MARKET\nMILK 2% 3.49\nBREAD 2 @ 2.25 4.50\nTOTAL 8.49";
        result.products = new OcrProduct[]{
                product(12, "4011", "BREAD", 2, 2.25f),
                product(11, "0070", "MILK 2%", 1, 3.49f)};
        OcrDiscount discount = new OcrDiscount();
        discount.line = 13;
        discount.price = -0.50f;
        discount.discountType = "SC";
        discount.description = "BREAD SAVINGS";
        discount.relatedProductLineNumber = 12;
        result.discounts = new OcrDiscount[]{discount};
        result.total = 8.49f;
        result.totalConfidence = 92f;
        result.subTotal = 7.99f;
        result.taxes = 0.50f;
        result.date = "03/14/2024";
        result.dateConfidence = 90f;
        // A 12-hour time with PM, which later comes out as hour 17.
        result.time = "05:42 PM";
        result.timeConfidence = 80f;
        OcrPhone phone = new OcrPhone();
        phone.itemText = "5551234567";
        result.phones = new OcrPhone[]{phone};
        result.merchantMatchName = "Corner Market";
        // The banner id arrives as text and is checked as the int 17 on the receipt.
        result.merchantMatchBannerId = "17";
        return result;
    }

    @Test
    public void ocrResultBecomesProductsTotalsAndDate() {
        Receipt receipt = new Receipt();
        new OcrResultsTransformer(receipt).transform(frame());

        List<Product> products = new ProductsMapper(RuntimeEnvironment.getApplication(),
                ScanOptions.newBuilder().build()).transform(receipt.ocrProducts());
        assertEquals(2, products.size());
        // Milk comes first though it was second in the array, so the products end up in line
        // order.
        Product milk = products.get(0);
        assertEquals("MILK 2%", TypeValueUtils.value(milk.description()));
        assertEquals("0070", TypeValueUtils.value(milk.productNumber()));
        assertEquals(3.49f, TypeValueUtils.value(milk.unitPrice()), 0);
        Product bread = products.get(1);
        assertEquals(2f, TypeValueUtils.value(bread.quantity()), 0);
        assertEquals(4.50f, TypeValueUtils.value(bread.totalPrice()), 0);

        List<Coupon> coupons = new CouponMapper(products).transform(receipt.discounts());
        // Discount type "SC" maps to a store coupon.
        assertEquals(CouponType.STORE, coupons.get(0).type());
        assertEquals(1, coupons.get(0).relatedProductIndex());

        assertEquals(8.49f, TypeValueUtils.value(receipt.total()), 0);
        // The confidence 92 travels with the total apart from its value.
        assertEquals(92f, TypeValueUtils.confidence(receipt.total()), 0);
        assertEquals(7.99f, TypeValueUtils.value(receipt.subTotal()), 0);
        assertEquals(0.50f, TypeValueUtils.value(receipt.taxes()), 0);
        assertEquals("5551234567", TypeValueUtils.value(receipt.storePhone()));
        assertEquals("Corner Market", TypeValueUtils.value(receipt.merchantName()));
        assertEquals(17, receipt.detectedBannerId());

        Calendar date = Calendar.getInstance();
        // The date text is read month first, giving 14 March 2024.
        date.setTime(DateUtils.datePlusTime(TypeValueUtils.value(receipt.purchaseDateTime().date()),
                TypeValueUtils.value(receipt.purchaseDateTime().time())));
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(14, date.get(Calendar.DAY_OF_MONTH));
        // 05:42 PM becomes 17 on the 24-hour clock.
        assertEquals(17, date.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theFinalPassKeepsWhatTheFramesFoundWhereItHasNothing() {
        // OcrResultsRunner ends with a pass that does not clear (off-device an empty result): the
        // frames' products, totals and date stay
        Receipt receipt = new Receipt();
        new OcrResultsTransformer(receipt).transform(frame());
        // The false argument makes this pass not clear, and the empty result brings no values, so
        // everything from the first frame stays.
        new OcrResultsTransformer(receipt, false).transform(new OcrResult());

        assertEquals(2, receipt.ocrProducts().size());
        assertEquals(8.49f, TypeValueUtils.value(receipt.total()), 0);
        assertNotNull(receipt.purchaseDateTime());
        assertTrue(receipt.hasProducts());

        // a clearing pass (the next frame) replaces the products and discounts
        OcrResult next = new OcrResult();
        next.products = new OcrProduct[]{product(3, "1", "EGGS", 1, 2.99f)};
        // The one-argument constructor clears, so the two earlier products are replaced by EGGS
        // alone.
        new OcrResultsTransformer(receipt).transform(next);
        assertEquals(1, receipt.ocrProducts().size());
        assertEquals("EGGS", receipt.ocrProducts().get(0).description);
        // The bread discount from the first frame goes too, although next brought no discounts.
        assertTrue(receipt.discounts().isEmpty());
    }
}
