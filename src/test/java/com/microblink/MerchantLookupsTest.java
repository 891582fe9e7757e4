package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microblink.core.StringType;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.RecognizerSdk;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.MerchantManagerImpl;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.merchant.MerchantResultValidatorInvalidStores;
import com.microblink.internal.merchant.TaxMatch;
import com.microblink.internal.merchant.compat.CoroutineScopeWrapper;
import com.microblink.internal.merchant.dto.Merchant;
import com.microblink.internal.merchant.dto.MerchantStore;
import com.microblink.internal.merchant.mapper.PhoneMerchantMapper;
import com.microblink.internal.merchant.mapper.TaxIdMerchantMapper;
import com.microblink.internal.merchant.resolvers.CsvMerchantResolver;
import com.microblink.internal.merchant.resolvers.LongTailMerchantResolver;
import com.microblink.internal.merchant.resolvers.PhoneMerchantResolver;
import com.microblink.internal.merchant.resolvers.ProductLookupMerchantResolver;
import com.microblink.internal.merchant.resolvers.TaxIdMerchantResolver;
import com.microblink.internal.merchant.resolvers.TextBasedLookupMerchantResolver;
import com.microblink.internal.phone.PhoneMatch;
import com.microblink.internal.phone.PhoneNumber;
import com.microblink.internal.services.abn.ABNResponse;
import com.microblink.internal.services.abn.ABNServiceImpl;
import com.microblink.internal.services.google.GoogleNearbySearchRepository;
import com.microblink.internal.services.google.GoogleMerchantLookupProcess;
import com.microblink.internal.services.merchants.MerchantDetectionProcess;
import com.microblink.internal.services.merchants.MerchantLookupProcess;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.internal.services.merchants.MerchantsLookupProcess;
import com.microblink.internal.services.productmerchant.ProductMerchantLookupRepository;
import com.microblink.internal.services.yelp.YelpMerchantLookupProcess;
import com.microblink.standin.StandInServer;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Job;

/**
 * Each lookup kind, from what the receipt gives to the merchant the stand-in servers' business
 * data holds, through the real services and the native engine stand-in's reply readers.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantLookupsTest {

    /**
     * One engine shared by every process and resolver built in this class.
     */
    private final Sdk sdk = new RecognizerSdk();
    /**
     * Raw receipt lines passed to the phone and tax-id resolvers.
     */
    private final ArrayList<String> rawResults = new ArrayList<>(Arrays.asList("CORNER GROCER", "12 MAIN ST"));

    @Before
    public void startServers() {
        StandInServer.start();
    }

    @Nullable
    private Merchant.PhoneMerchant byPhone(String number, MerchantDetectionProcess process) {
        return new PhoneMerchantResolver(new PhoneMatch(new PhoneNumber().number(number)), rawResults, "Springfield", "IL",
                new MerchantLookupProcess(new MerchantResultValidatorInvalidStores()).chain(process),
                new PhoneMerchantMapper()).resolveMerchant();
    }

    @Test
    public void phoneNumberFindsTheStoreThroughTheOwnLookupGoogleAndYelp() {
        // The keys are set globally before the Google and Yelp processes run.
        BlinkReceiptSdk.googleApiKey("google-key");
        BlinkReceiptSdk.yelpApiKey("yelp-key");

        // The own lookup and Yelp get the digits grouped 3 and 7, Google gets them grouped 3, 3
        // and 4. All three must reach the same store.
        Merchant.PhoneMerchant own = byPhone("555 2014477", new MerchantsLookupProcess(sdk));
        Merchant.PhoneMerchant google = byPhone("555 201 4477", new GoogleMerchantLookupProcess(sdk));
        Merchant.PhoneMerchant yelp = byPhone("555 2014477", new YelpMerchantLookupProcess(sdk));

        assertEquals("Corner Grocer", own.getName());
        assertEquals(101, own.getBannerId());
        assertEquals(Integer.valueOf(42), own.getStoreNumber());
        assertEquals("62701", own.getAddress().getZipCode());
        assertEquals("Corner Grocer", google.getName());
        assertEquals("place-101-42", google.getGooglePlaceId());
        assertEquals("Springfield", google.getAddress().getCity());
        assertEquals("Corner Grocer", yelp.getName());
        assertEquals("yelp-101-42", yelp.getYelpId());
        assertEquals("IL", yelp.getAddress().getState());
        // A number the data does not hold gives null rather than an empty merchant.
        assertNull(byPhone("555 9999999", new MerchantsLookupProcess(sdk)));
    }

    @Test
    public void taxIdFindsTheBusinessInTheAbnRegister() throws Exception {
        Merchant.TaxIdMerchant merchant = new TaxIdMerchantResolver(sdk, new TaxMatch("11 222 333 444"), rawResults,
                new TaxIdMerchantMapper()).resolveMerchant();

        assertEquals(new Merchant.TaxIdMerchant("Harbour Hardware", "NSW", "2000"), merchant);
        // The last request the resolver sent to the register carries the guid as a query
        // parameter.
        List<StandInServer.Request> sent = StandInServer.received("abn.business.gov.au", "/json/AbnDetails.aspx");
        assertEquals("ABN_LOOKUP_GUID_PLACEHOLDER", sent.get(sent.size() - 1).query("guid"));

        // The asynchronous lookup sends the same two values under the same names.
        CompletableFuture<ABNResponse> enqueued = new CompletableFuture<>();
        new ABNServiceImpl().enqueue("ABN_LOOKUP_GUID_PLACEHOLDER", "11 222 333 444", enqueued::complete);
        // The reply gives the number without spaces.
        assertEquals("11222333444", enqueued.get(10, TimeUnit.SECONDS).abn());
    }

    @Test
    public void anAbnTheRegisterDoesNotHoldGivesNoMerchantAndTheLookupCompletes() throws InterruptedException {
        MerchantStore store = new MerchantStore();
        // The lookup runs as a coroutine Job. It is polled up to 100 times, 100 ms apart, so it
        // has about ten seconds to finish.
        Job lookup = new MerchantManagerImpl(new CoroutineScopeWrapper(), sdk, new MerchantLookupProcess(), store)
                .findMerchantByTaxId(new TaxMatch("51 824 753 556"), rawResults);
        for (int i = 0; i < 100 && !lookup.isCompleted(); i++) {
            Thread.sleep(100);
        }

        // It must complete normally rather than be cancelled, and it must leave the store's tax-id
        // merchant null.
        assertTrue(lookup.isCompleted());
        assertFalse(lookup.isCancelled());
        assertNull(store.taxIdMerchantValue());
    }

    @Test
    public void productsFindTheMerchantSellingThemAll() {
        // One product is looked up by SKU and the other two by description.
        OcrProduct milk = new OcrProduct();
        milk.sku = "012345678905";
        OcrProduct bananas = new OcrProduct();
        bananas.description = "BANANAS";
        OcrProduct bread = new OcrProduct();
        bread.description = "RYE BREAD";

        Merchant.ProductLookupMerchant merchant = new ProductLookupMerchantResolver(Arrays.asList(milk, bananas, bread),
                new ProductMerchantLookupRepository()).resolveMerchant();

        // All three products point to Corner Grocer, banner 101, so the confidence is 1.
        assertEquals(new Merchant.ProductLookupMerchant("Corner Grocer", 101, 1f), merchant);
        // Milk matches but glue does not: a probability of 0.5, squared, is 0.25, short of 0.8.
        OcrProduct glue = new OcrProduct();
        glue.description = "WOOD GLUE";
        // Half the products each is not enough: the probability squared must reach 0.8.
        assertNull(new ProductLookupMerchantResolver(Arrays.asList(milk, glue), new ProductMerchantLookupRepository())
                .resolveMerchant());
    }

    @Test
    public void rawTextFindsTheRetailerNamedInIt() throws Exception {
        // The retailer's name is the text's first line, and the match comes back with full
        // confidence.
        Merchant.RawTextBasedLookup merchant = new TextBasedLookupMerchantResolver("LAKESIDE PHARMACY\n400 SHORE DR\nBANDAGES 3.99",
                RuntimeEnvironment.getApplication()).resolveMerchant();

        assertEquals("Lakeside Pharmacy", merchant.getName());
        assertEquals(1f, merchant.getConfidence(), 0f);

        // The receipt's combined text, looked up off the main thread, gives the same retailer.
        Receipt receipt = new Receipt().combinedRaw(new StringType("LAKESIDE PHARMACY\n400 SHORE DR"));
        // The handler's merchant method runs on a new thread and get waits for it. The handler
        // also sets the merchant on the receipt, which is checked afterwards.
        FutureTask<MerchantResult> combined = new FutureTask<>(
                new CombinedRawTextRetailerMerchantHandler(RuntimeEnvironment.getApplication(), receipt)::merchant);
        new Thread(combined).start();
        assertEquals("Lakeside Pharmacy", combined.get().name);
        assertEquals("Lakeside Pharmacy", receipt.textBasedMerchant().name);
    }

    @Test
    public void aNearbySearchRepositoryRunsEachEnqueuedSearchOnce() {
        List<Integer> searches = new ArrayList<>();
        // Records the result count of each search, or null when the search brought no list.
        GoogleNearbySearchRepository nearby = new GoogleNearbySearchRepository(result -> {
            searches.add(result.nearbySearchResults() == null ? null : result.nearbySearchResults().size());
            return null;
        });
        StoreLookupRequest request = new StoreLookupRequest().apiKey("google-key").radius(500);
        // The same request is enqueued twice and must give two searches of one result each.
        nearby.enqueue(detection -> { }, request);
        nearby.enqueue(detection -> { }, request);

        assertEquals(Arrays.asList(1, 1), searches);
    }

    @Test
    public void longTailFindsTheMerchantLikeTheGuess() {
        // A partial name with a city and state is enough to match; a name unlike anything in the
        // data gives null.
        assertEquals("Lakeside Pharmacy", new LongTailMerchantResolver("LAKESIDE PHARM", null, "Madison", "WI", null, null)
                .resolveMerchant().getName());
        assertNull(new LongTailMerchantResolver("NOWHERE", null, null, null, null, null).resolveMerchant());
    }

    @Test
    public void csvTextLetsTheMerchantListFindAMerchantByName() {
        // Parses the US rows of the CSV text into row lists and a name-keyed map. The header line
        // names the columns.
        Pair<List<List<String>>, Map<String, CsvMerchant>> parsed = new MerchantRepository(RuntimeEnvironment.getApplication())
                .csv("US", "Country,Merchant Name,Banner ID,banner_if_fuel_found,Channel,Logo-Text_Merchant_Name\n"
                        + "US,Corner Grocer,101,,grocery,\n"
                        + "US,Quick Fuel,300,,fuel,QUICKFUEL\n");
        // The singleton is loaded before the resolvers query it, and it keeps that state for any
        // later test.
        LegacyMerchantManager.getInstance().merchants(parsed.first).matches(parsed.second);

        // The row's blank columns come back as -1 and null.
        assertEquals(new Merchant.CSVMerchant("Corner Grocer", 101, -1, null),
                new CsvMerchantResolver("Corner Grocer", LegacyMerchantManager.getInstance()).resolveMerchant());
        // The logo-text column lets QUICKFUEL find Quick Fuel.
        assertEquals("Quick Fuel", new CsvMerchantResolver("QUICKFUEL", LegacyMerchantManager.getInstance()).resolveMerchant().getName());
        assertNull(new CsvMerchantResolver("Unknown Mart", LegacyMerchantManager.getInstance()).resolveMerchant());
    }
}
