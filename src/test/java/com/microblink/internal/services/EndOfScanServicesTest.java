/*
 * Calls the repositories used at the end of a scan against StandInServer, as real HTTP round
 * trips. The summary posts, the duplicate search, the product-intelligence log, and the promotion
 * and survey lookup are each covered. The tests share server state: summary stores a receipt that
 * later searches can match, and the logging test reads the requests StandInServer recorded. await
 * bridges each Play Services Task to the test thread by idling Robolectric's main looper until the
 * task completes.
 */
package com.microblink.internal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microblink.BlinkReceiptSdk;
import com.microblink.Receipt;
import com.microblink.ScanOptions;
import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.Promotion;
import com.microblink.core.QualifyPromotionMapper;
import com.microblink.core.ScanResults;
import com.microblink.core.StringType;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.SurveyResponseMapper;
import com.microblink.core.internal.UnQualifyPromotionsMapper;
import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.core.internal.services.Promotions;
import com.microblink.internal.services.duplicates.DuplicateSearchResponse;
import com.microblink.internal.services.duplicates.DuplicatesRepository;
import com.microblink.internal.services.logs.LoggingRepository;
import com.microblink.internal.services.summary.SummaryModel;
import com.microblink.internal.services.summary.SummaryRepository;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The services OcrResultsRunner calls at the end of a scan, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EndOfScanServicesTest {

    private static final String MERCHANT = "Corner Market";

    @Test
    public void aSummaryPostedTwiceIsReportedAsADuplicateTheSecondTime() throws Exception {
        StandInServer.start();
        // The nanoTime suffix makes the merchant unique to this run. Summaries stored by other
        // tests or earlier runs then cannot match it as duplicates.
        String merchant = MERCHANT + " " + System.nanoTime();

        JsonObject first = summary("scan-a", merchant);
        JsonObject second = summary("scan-b", merchant);

        assertFalse(first.get("duplicate").getAsBoolean());
        // The second summary has the same merchant, total, date and transaction as the first,
        // differing only in its id. It is reported as a duplicate of scan-a alone.
        assertTrue(second.get("duplicate").getAsBoolean());
        assertEquals("[\"scan-a\"]", second.get("duplicate_blink_receipt_ids").toString());
    }

    @Test
    public void theDuplicateSearchFindsStoredReceiptsWithTheSameMerchantTotalDateAndTransactionAndFlagsScreens() throws Exception {
        StandInServer.start();
        String merchant = MERCHANT + " " + System.nanoTime();
        // This stored summary, with transaction T-1001, is what the first search below is expected
        // to match.
        summary("scan-c", merchant);

        DuplicateSearchResponse same = await(new DuplicatesRepository().duplicate(ExecutorSupplier.getInstance().io(),
                receipt(merchant, "T-1001"), Collections.emptyList(), 0.9f, null, null));
        // this one was photographed from a screen, which its fraud data tells
        DuplicateSearchResponse otherTransaction = await(new DuplicatesRepository().duplicate(ExecutorSupplier.getInstance().io(),
                receipt(merchant, "T-2002").foundScreen(true), Collections.emptyList(), 0.9f, new HashMap<>(), null));

        assertTrue(same.duplicate());
        assertEquals(Collections.singletonList("scan-c"), same.duplicateBlinkReceiptIds());
        // Everything matches except the transaction, T-2002 against the stored T-1001, and that
        // alone keeps it from being a duplicate.
        assertFalse(otherTransaction.duplicate());
        assertFalse(same.fraudulent());
        assertTrue(otherTransaction.fraudulent());
    }

    @Test
    public void productIntelligenceLookupsAreLoggedUnderTheScan() throws Exception {
        StandInServer.start();
        List<ProductIntelLookupResults> lookups = new ArrayList<>();
        // The lookup that failed with an exception is still sent as a log entry.
        lookups.add(new ProductIntelLookupResults().throwable(new IllegalStateException("timed out")));

        String outcome = await(new LoggingRepository().intelligence(ExecutorSupplier.getInstance().io(), "scan-log", lookups));

        assertEquals("Product intel service log success!", outcome);
        // received lists requests in arrival order, so the last entry is the one this call just
        // sent. Its form values come as lists, which is why the id prints in brackets.
        List<StandInServer.Request> logs = StandInServer.received("licensing.example", "/api/debugs/product_intelligence_logs");
        assertEquals("[scan-log]", String.valueOf(logs.get(logs.size() - 1).form().get("logs[0][blink_receipt_id]")));
    }

    @Test
    public void promotionsAndSurveysQualifyByTheUserTheStoreTheTotalAndTheProducts() throws Exception {
        StandInServer.start();
        // The client user id is global SDK state, so it is set before the qualifying request is
        // built.
        BlinkReceiptSdk.clientUserId("user-42");
        PromotionRepository repository = new PromotionRepository();
        List<Product> products = Collections.singletonList(Product.newBuilder()
                .description(new StringType("GRND COFFEE 12OZ", 0.9f)).build());

        Promotions promotions = await(repository.qualified(ExecutorSupplier.getInstance().io(), "scan-promo",
                null, new StringType(MERCHANT), -1, new StringType("NY"), new StringType("10001"),
                new FloatType(12.5f), new FloatType(11.0f), products, null, null, false));

        List<Promotion> qualified = new QualifyPromotionMapper().transform(promotions.qualified());
        assertEquals(1, qualified.size());
        assertEquals("coffee-club", qualified.get(0).slug());
        // Index 0 is the coffee product, the only item in the list.
        assertEquals(Collections.singletonList(0), qualified.get(0).relatedProductIndexes());
        List<String> unqualified = new ArrayList<>();
        for (Promotion promotion : new UnQualifyPromotionsMapper().transform(promotions.unqualified())) {
            unqualified.add(promotion.slug() + ": " + promotion.errorMessage());
        }
        // Each unqualified promotion keeps its own error message, in the order the server returns
        // them. The big-basket message shows the 12.5 passed above is the total that is compared.
        assertEquals("[spring-cleaning: no qualifying product, west-coast-snacks: not offered in NY, "
                + "big-basket: total 12.5 below 50.0]", unqualified.toString());
        assertEquals(Collections.singletonList("coffee-habits"), new SurveyResponseMapper().map(promotions.surveys()));
        // debug takes the same Promotions back and is expected to reply with text starting with
        // "stored".
        assertTrue(await(repository.debug(ExecutorSupplier.getInstance().io(), promotions)).startsWith("stored"));
    }

    /** Posts the summary of a scan of the receipt and returns the server's reply. */
    private static JsonObject summary(String blinkReceiptId, String merchant) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Calendar purchased = Calendar.getInstance();
        // set leaves the milliseconds of the current clock time in place, so two calls agree on
        // this time only down to the second.
        purchased.set(2024, Calendar.MARCH, 14, 12, 30, 0);
        ScanResults results = ScanResults.newBuilder()
                .blinkReceiptId(blinkReceiptId)
                .merchantName(new StringType(merchant, 0.9f))
                .total(new FloatType(23.45f, 0.9f))
                .receiptDateTime(purchased.getTime())
                .transactionId(new StringType("T-1001", 0.9f))
                .build();
        TaskCompletionSource<String> reply = new TaskCompletionSource<>();
        // The summary reports through a callback, and trySetResult turns that callback into a Task
        // that await can wait on.
        new SummaryRepository().summary(new SummaryModel(context, ScanOptions.newBuilder().build(), results),
                reply::trySetResult);
        return JsonParser.parseString(await(reply.getTask())).getAsJsonObject();
    }

    /** The receipt as read: its date as printed on it. */
    private static Receipt receipt(String merchant, String transaction) {
        // The date and time strings give the same day and minute that summary's Calendar gives.
        // The duplicate search can match on them only because of this.
        return new Receipt()
                .merchantName(new StringType(merchant, 0.9f))
                .total(new FloatType(23.45f, 0.9f))
                .purchaseDateTime(new DateTime(new StringType("03/14/2024", 0.9f), new StringType("12:30", 0.9f)))
                .transaction(new StringType(transaction, 0.9f));
    }

    private static <T> T await(Task<T> task) throws InterruptedException {
        // The loop polls up to 200 times at 25 ms, five seconds in all. Each round first runs
        // everything posted to the main looper, since Robolectric holds those callbacks until it
        // is idled.
        for (int i = 0; i < 200 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The task's exception goes into the message, so a failure shows its cause rather than
        // only a false.
        assertTrue("task failed: " + task.getException(), task.isSuccessful());
        return task.getResult();
    }
}
