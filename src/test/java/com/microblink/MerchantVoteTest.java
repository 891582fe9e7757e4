/*
 * Drives merchant resolution at three levels: ResolvedMerchantObserver copying store updates onto
 * a Receipt as they arrive, DetectedMerchantHandler voting over a list of candidates, and
 * MerchantManagerCompat passing a CSV lookup's winner to a callback. The vote tests build
 * merchants by hand and pass them in a fixed order, then check which group wins and what
 * MerchantTransformer copies onto a Receipt. The last test runs a real coroutine scope and waits
 * on a latch, because the winner and the state arrive asynchronously.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microblink.core.StringType;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.MerchantDetectionResultsMapper;
import com.microblink.internal.RecognizerSdk;
import com.microblink.internal.merchant.DetectedMerchantHandler;
import com.microblink.internal.merchant.MerchantManagerImpl;
import com.microblink.internal.merchant.ResolvedMerchantObserver;
import com.microblink.internal.merchant.compat.CoroutineScopeWrapper;
import com.microblink.internal.merchant.compat.MerchantManagerCompat;
import com.microblink.internal.merchant.dto.Merchant;
import com.microblink.internal.merchant.dto.MerchantAddress;
import com.microblink.internal.merchant.dto.MerchantSource;
import com.microblink.internal.merchant.dto.MerchantStore;
import com.microblink.internal.services.merchants.MerchantLookupProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The vote over the merchants the lookups found, the winner on the receipt, and the winner
 * reaching the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantVoteTest {

    /**
     * Banner 101 is shared with CSV, so the two fall into one voting group; the address and store
     * number 42 are what MerchantTransformer later copies onto the receipt.
     */
    private static final Merchant.PhoneMerchant PHONE = new Merchant.PhoneMerchant("Corner Grocer", 101, "grocery", 0f, 42,
            new MerchantAddress("12 Main St", "Springfield", "IL", "62701", "US"), null, null, null, "place-101-42", null);
    private static final Merchant.CSVMerchant CSV = new Merchant.CSVMerchant("CORNER GROCER MARKET", 101, null, null);

    /**
     * Banner 102 keeps every logo vote apart from PHONE and CSV; the confidence is varied to land
     * on either side of the logo's confidence check.
     */
    private static Merchant.LogoMerchant logo(float confidence) {
        return new Merchant.LogoMerchant("Lakeside Pharmacy", "drug", 102, confidence);
    }

    /**
     * A bare phone vote; passing -1 gives a merchant with no banner, as the first test uses.
     */
    private static Merchant.PhoneMerchant phone(String name, int bannerId) {
        return new Merchant.PhoneMerchant(name, bannerId, null, 0f, null, null, null, null, null, null, null);
    }

    /**
     * Each call votes on a fresh Receipt with the arguments in the order given, and no arguments
     * gives no winner.
     */
    private static Merchant.MatchTypeWinner vote(Merchant... merchants) {
        return new DetectedMerchantHandler().determineWinningMerchant(new Receipt(), Arrays.asList(merchants));
    }

    @Test
    public void aLogoOrPhoneMerchantResolvedDuringTheScanSetsTheReceiptsBanner() {
        MerchantStore store = new MerchantStore();
        Receipt receipt = new Receipt();
        // The Unconfined dispatcher lets the observer react on the calling thread, so each
        // assertion can follow its setValue without waiting.
        new ResolvedMerchantObserver(new CoroutineScopeWrapper(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined())),
                store, receipt).observeMerchantResolutions();
        store.getPhoneMerchant().setValue(PHONE);
        assertEquals(101, receipt.detectedBannerId());
        // The later logo resolution replaces the phone's banner 101 with 102.
        store.getLogoMerchant().setValue(logo(0.9f));
        assertEquals(102, receipt.detectedBannerId());
        assertEquals("Lakeside Pharmacy", receipt.logoMerchant().getName());
        // A phone merchant without a banner leaves the banner already found.
        store.getPhoneMerchant().setValue(phone("Lakeside Pharmacy", -1));
        assertEquals(102, receipt.detectedBannerId());
    }

    @Test
    public void theDetectionResultsKeepTheReceiptsPhoneBesideThePhoneMatch() {
        MerchantStore store = new MerchantStore();
        store.getPhoneMerchant().setValue(PHONE);
        // The phone number is read from the receipt passed to transform, while the match name
        // comes from the store's phone merchant.
        Map<String, String> results = new MerchantDetectionResultsMapper(store, 101)
                .transform(new Receipt().storePhone(new StringType("(555) 201-4477")));

        assertEquals("(555) 201-4477", results.get("phone_number"));
        assertEquals("Corner Grocer", results.get("phone_match"));
        assertEquals("DB", results.get("phone_source"));
    }

    @Test
    public void votesGroupByBannerOrNameAndTheMergedWinnerIsCopiedOntoTheReceipt() {
        // CSV and PHONE share banner 101 and form a group of two against the lone logo at 102, so
        // that group wins with the phone merchant's name and source.
        Merchant.MatchTypeWinner winner = vote(logo(0.9f), CSV, PHONE);

        assertEquals("Corner Grocer", winner.getName());
        assertEquals(MerchantSource.PHONE, winner.getSource());
        // The merged sources list PHONE before CSV even though CSV was passed first.
        assertEquals(Arrays.asList(MerchantSource.PHONE, MerchantSource.CSV), winner.getSourceCollection());
        Receipt receipt = new Receipt();
        // The receipt gets the winner's name, the city from PHONE's address, store number 42 as
        // text, banner 101 and the source's enum name.
        new MerchantTransformer(receipt).transform(winner);
        assertEquals("Corner Grocer", TypeValueUtils.value(receipt.merchantName()));
        assertEquals("Springfield", TypeValueUtils.value(receipt.storeCity()));
        assertEquals("42", TypeValueUtils.value(receipt.storeNumber()));
        assertEquals(101, receipt.detectedBannerId());
        assertEquals("PHONE", receipt.merchantSource());

        // A tax id without a banner joins by name; its state and zip and the product lookup's
        // confidence are merged in.
        Merchant.MatchTypeWinner taxId = vote(new Merchant.ProductLookupMerchant("HARBOUR HARDWARE", 201, 0.95f),
                new Merchant.TaxIdMerchant("Harbour Hardware", "NSW", "2000"), CSV);
        assertEquals("Harbour Hardware", taxId.getName());
        assertEquals("2000", taxId.getZipCode());
        assertEquals(0.95f, taxId.getConfidence(), 0f);
    }

    @Test
    public void tiesGoToTheEarlierSourceWhileLogoAndRawTextWinnersNeedConfidence() {
        // One vote each makes a tie; the logo at 0.9 takes it although CSV was passed first, while
        // at 0.5 the logo is refused and CSV wins.
        assertEquals("Lakeside Pharmacy", vote(CSV, logo(0.9f)).getName());
        assertEquals("CORNER GROCER MARKET", vote(CSV, logo(0.5f)).getName());
        // A sole leader that fails its confidence check leaves no winner.
        assertNull(vote(CSV, logo(0.4f), new Merchant.ProductLookupMerchant("Lakeside", 102, 0.9f)));
        // A raw-text lookup on its own is refused at 0.5 and accepted at 0.6.
        assertNull(vote(new Merchant.RawTextBasedLookup("Corner Grocer", -1, 0.5f)));
        assertEquals("Corner Grocer", vote(new Merchant.RawTextBasedLookup("Corner Grocer", -1, 0.6f)).getName());
        assertNull(vote());
        // A group holding both a logo and a phone vote wins over a group with more votes.
        assertEquals("Lakeside Pharmacy", vote(CSV, new Merchant.ProductLookupMerchant("Corner Grocer", 101, 1f),
                new Merchant.RawTextBasedLookup("Corner Grocer", 101, 0.9f), logo(0.9f), phone("Lakeside Pharmacy", 102)).getName());
    }

    @Test
    public void theCallersListenerReceivesTheWinnerBesideTheDispatchersStateListener() throws InterruptedException {
        // Seeds the legacy manager's CSV matches with the one entry the lookup below is expected
        // to find.
        LegacyMerchantManager.getInstance().matches(Collections.singletonMap("Corner Grocer",
                new CsvMerchant(101, "Corner Grocer", "grocery", null)));
        MerchantStore store = new MerchantStore();
        CoroutineScopeWrapper scope = new CoroutineScopeWrapper();
        // The wrapper and the manager it wraps share one scope and one store.
        MerchantManagerCompat manager = new MerchantManagerCompat(scope,
                new MerchantManagerImpl(scope, new RecognizerSdk(), new MerchantLookupProcess(), store), store);
        AtomicReference<Merchant.MatchTypeWinner> found = new AtomicReference<>();
        // One count comes from the winner callback and one from the state listener, so the wait
        // ends only once both have fired.
        CountDownLatch told = new CountDownLatch(2);
        // A thread-safe list, because the listener may run on a coroutine thread rather than the
        // test thread.
        List<Integer> states = new CopyOnWriteArrayList<>();

        manager.observeMerchantGuessProcess(new Receipt(), winner -> {
            found.set(winner);
            told.countDown();
        });
        manager.listener(state -> {
            states.add(state);
            told.countDown();
            return Unit.INSTANCE;
        });
        manager.findMerchantByCSVLookup("Corner Grocer");

        // Fails if both callbacks have not fired within 10 seconds.
        assertTrue(told.await(10, TimeUnit.SECONDS));
        // A winner from the CSV lookup alone carries the name, banner 101, source CSV and a source
        // list holding only CSV.
        assertEquals(new Merchant.MatchTypeWinner("Corner Grocer", 101, MerchantSource.CSV, -1, null, null, 0f, null, null,
                null, null, null, null, null, null, null, 0f, Collections.singletonList(MerchantSource.CSV)), found.get());
        // Exactly one state reaches the listener.
        assertEquals(Collections.singletonList(MerchantManagerImpl.DETECTOR_LOOKUP_COMPLETED), states);
    }
}
