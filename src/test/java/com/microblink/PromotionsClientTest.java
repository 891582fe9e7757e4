/*
 * Tests PromotionsClient and the activation loading used to qualify promotions, against the
 * promotions search route served by StandInServer. Results are reduced by describe to slug and
 * targeted-flag strings, so order and targeting can be checked in one comparison. The class also
 * holds await, which the other test classes import. await runs Robolectric's main looper while a
 * Play services Task is pending, so work posted to the main thread can complete, then fails the
 * test unless the task succeeded.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.microblink.core.Activation;
import com.microblink.core.ActivationManager;
import com.microblink.core.LatLng;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionsClientTest {

    private static final String HOST = "licensing.example";
    private static final String PATH = "/api/promotions/search";

    @Test
    public void theUsersPromotionsAtThePlaceComeTargetedFirst() throws Exception {
        StandInServer.start();
        // Set before the client is made. As the expectations show, which promotions come back
        // targeted depends on this user id.
        BlinkReceiptSdk.clientUserId("user-42");
        // A new client on the Robolectric application context.
        PromotionsClient client = new PromotionsClient(RuntimeEnvironment.getApplication());

        // near New York: the user's coffee-club (area around New York) and big-basket, then the
        // untargeted spring-cleaning; west-coast-snacks is out of its area
        assertEquals("[coffee-club true, big-basket true, spring-cleaning false]",
                describe(await(client.promotions(new LatLng(40.73, -73.99)))));
        // in Los Angeles, the coffee club is out of reach and the snacks are in
        assertEquals("[big-basket true, spring-cleaning false, west-coast-snacks false]",
                describe(await(client.promotions(new LatLng(34.05, -118.25)))));
    }

    @Test
    public void aFailingServerGivesAnEmptyList() throws Exception {
        StandInServer.start();
        // route returns the handler it replaces; the finally block puts it back so later tests get
        // the normal search again.
        StandInServer.Handler search = StandInServer.route(HOST, PATH,
                request -> StandInServer.Reply.text(503, "promotions unavailable"));
        try {
            // A 503 reply gives a successful task with an empty list, since await would fail the
            // test on an unsuccessful task.
            assertTrue(await(new PromotionsClient(RuntimeEnvironment.getApplication()).promotions()).isEmpty());
        } finally {
            StandInServer.route(HOST, PATH, search);
        }
    }

    @Test
    public void theLicenseesActivationsAreFetchedForPromotionQualification() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The activations load in the background, so the loop below polls for them.
        BlinkReceiptSdk.loadPvpActivations(context);

        List<String> slugs = new ArrayList<>();
        // Polls up to 200 times at 25 ms, about 5 seconds, and stops as soon as one pass finds any
        // activation, so the slugs all come from a single pass.
        for (int i = 0; i < 200 && slugs.isEmpty(); i++) {
            Thread.sleep(25);
            for (Activation activation : ActivationManager.getInstance(context).activations()) {
                slugs.add(activation.slug());
            }
        }
        assertEquals("[coffee-club, big-basket]", slugs.toString());
    }

    private static String describe(List<PromotionInfo> promotions) {
        List<String> described = new ArrayList<>();
        for (PromotionInfo promotion : promotions) {
            described.add(promotion.slug() + " " + promotion.targeted());
        }
        return described.toString();
    }

    static <T> T await(Task<T> task) throws InterruptedException {
        // Waits at most 200 rounds of 25 ms, about 5 seconds. Each round runs whatever is queued
        // on the main looper, since callbacks posted there would otherwise never run under
        // Robolectric.
        for (int i = 0; i < 200 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle so anything posted as the task completed runs before the result is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        // A task that failed or never completed fails the test here, with its exception in the
        // message.
        assertTrue("task failed: " + task.getException(), task.isSuccessful());
        return task.getResult();
    }
}
