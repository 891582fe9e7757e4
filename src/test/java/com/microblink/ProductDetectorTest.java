/*
 * Checks how ProductDetector splits product lookups into batches and what lookup states it reports
 * to observers. Each test wraps a ProductLookupImpl, feeds recognize OCR products built by
 * ProductIntelLookupTest.ocr, and waits on the returned tasks with PromotionsClientTest.await,
 * which runs the main looper while it waits. The first test records the size of every batch the
 * detector asks its lookup for and every state an observer hears. The second has one observer
 * unregister itself from inside its own callback, then checks that an observer added after it
 * still hears the completion.
 */
package com.microblink;

import static com.microblink.ProductIntelLookupTest.ocr;
import static com.microblink.PromotionsClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Tasks;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductSummary;
import com.microblink.internal.services.LookupStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ProductDetectorTest {

    @Test
    public void unknownProductsGoInBatchesAndObserversHearWhenAllLookupsComplete() throws Exception {
        // The local lookup does the real mapping, and the lambda below only records each batch
        // size before delegating to it, so the detector gets the same results it would get from
        // the local lookup directly.
        ProductLookupImpl local = new ProductLookupImpl(ScanOptions.newBuilder().build());
        // Kept synchronized because the lookup callback may run off the test thread.
        List<Integer> batches = Collections.synchronizedList(new ArrayList<>());
        ProductDetector detector = new ProductDetector((products, banner, phone, country, donations, qsr) -> {
            batches.add(products.size());
            return local.products(products, banner, phone, country, donations, qsr);
        });
        List<Integer> states = Collections.synchronizedList(new ArrayList<>());
        // Records every state as an int, in the order the detector reports them.
        detector.addObserver(states::add);
        List<OcrProduct> products = new ArrayList<>();
        // 65 products with distinct skus, so batches of at most 30 should come as 30, 30 and then
        // 65 - 60 = 5.
        for (int line = 0; line < 65; line++) {
            // skus in no particular hash order
            products.add(ocr(line, Integer.toHexString(line * 0x9E3779B1), "ITEM " + line));
        }

        // whenAllComplete finishes even if some lookups fail, so the checks below test what the
        // detector recorded and not whether every task succeeded.
        await(Tasks.whenAllComplete(detector.recognize(products, -1, null, "US", false, true)));

        assertEquals("[30, 30, 5]", batches.toString());
        // The first state heard is COMPLETED, before any RUNNING, so a new observer is told the
        // idle state before any lookup starts.
        assertEquals(ProductDetector.LOOKUP_COMPLETED, (int) states.get(0));
        assertTrue(states.contains(ProductDetector.LOOKUP_RUNNING));
        assertEquals(ProductDetector.LOOKUP_COMPLETED, (int) states.get(states.size() - 1));
        // No product is still UNKNOWN, so every one of the 65 was looked up in one of the three
        // batches.
        assertTrue(detector.filterOcrProductsByStatus(products, LookupStatus.UNKNOWN).isEmpty());
        // found products keep the order the products came in
        List<ProductSummary> found = detector.foundProducts();
        for (int line = 0; line < 65; line++) {
            // Summaries come back in input order by line, even though the lookups ran in separate
            // batches.
            assertEquals(line, found.get(line).ocrProduct().line);
        }

        // known products are not looked up again
        products.add(ocr(65, "SKU65", "ITEM 65"));
        await(Tasks.whenAllComplete(detector.recognize(products, -1, null, "US", false, true)));
        // Recognizing the 66 products again sends only the new one, a batch of 1, because the
        // first 65 already have a status.
        assertEquals("[30, 30, 5, 1]", batches.toString());
    }

    @Test
    public void anObserverLeavingWhenLookupsCompleteLetsTheNextOneHearIt() throws Exception {
        ProductDetector detector = new ProductDetector(new ProductLookupImpl(ScanOptions.newBuilder().build()));
        // as the dispatcher's observer does, it leaves once the lookups it waited for complete
        AtomicBoolean running = new AtomicBoolean();
        // A one-element array lets the lambda refer to itself when it unregisters, which a lambda
        // cannot do by name.
        ProductDetector.Listener[] leaving = new ProductDetector.Listener[1];
        leaving[0] = state -> {
            // The listener leaves only after it has seen RUNNING, so the COMPLETED it hears as it
            // is added does not remove it too early.
            if (state == ProductDetector.LOOKUP_RUNNING) {
                running.set(true);
            } else if (running.get()) {
                // It unregisters from inside the detector's notification. The states observer
                // added after it must still hear the final COMPLETED below.
                detector.unObserve(leaving[0]);
            }
        };
        detector.addObserver(leaving[0]);
        List<Integer> states = Collections.synchronizedList(new ArrayList<>());
        detector.addObserver(states::add);

        await(Tasks.whenAllComplete(detector.recognize(Collections.singletonList(ocr(1, "4011", "BANANAS")), -1, null, "US", false, true)));

        assertEquals(ProductDetector.LOOKUP_COMPLETED, (int) states.get(states.size() - 1));
        assertTrue(states.contains(ProductDetector.LOOKUP_RUNNING));
    }
}
