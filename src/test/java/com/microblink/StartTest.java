/*
 * Drives SDK start-up under Robolectric. Before each test, StandInServer is started, the static
 * licence key is cleared by reflection, and AppHost starts the app, whose start-up initializer
 * runs ReceiptSdkInitializer eagerly. Each test then calls BlinkReceiptSdk.initialize with a key
 * from code, from manifest meta-data, an empty key, or on an x86_64 device, and reads the result
 * from an Outcome callback. Requests the SDK sends in the background are counted before initialize
 * and polled for afterwards through await, which idles the main looper so task continuations get
 * to run.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.startup.AppInitializer;
import androidx.work.WorkManager;

import com.microblink.core.InitializeCallback;
import com.microblink.internal.ReceiptSdkInitializer;
import com.microblink.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Host and path pairs under which StandInServer records the licence check and the
     * scan-settings fetch; the tests compare counts of requests received under each pair.
     */
    private static final String LICENSING = "licensing.example";
    private static final String LICENCE_CHECK = "/api/licenses/verify";
    private static final String SETTINGS = "licensing.scanner.example";
    private static final String SCAN_SETTINGS = "/api/licensees/scan_settings";

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // a freshly started app holds no licence key yet
        Field licenseKey = BlinkReceiptSdk.class.getDeclaredField("licenseKey");
        licenseKey.setAccessible(true);
        // A null target works because the field is static; it is cleared before AppHost.start, so
        // the start-up initializer also sees no key, and the manifest test's first call expects
        // none.
        licenseKey.set(null, null);
        context = AppHost.start();
    }

    @Test
    public void hostStartsTheSdkAndTheLicenceIsRefusedWhileTheBackgroundWorkRuns() throws Exception {
        assertTrue(AppInitializer.getInstance(context).isEagerlyInitialized(ReceiptSdkInitializer.class));

        // Baselines are taken before initialize, so each later await waits for one request beyond
        // what start-up already produced, rather than for an absolute count that earlier traffic
        // could already meet.
        int checks = StandInServer.received(LICENSING, LICENCE_CHECK).size();
        int settings = StandInServer.received(SETTINGS, SCAN_SETTINGS).size();
        Outcome outcome = new Outcome();
        BlinkReceiptSdk.initialize(context, "key-from-code", outcome);

        // These run right after initialize with no looper idling, so the refusal has reached the
        // callback synchronously while the licence and settings requests are still awaited below.
        assertTrue(outcome.error instanceof SdkNotInitializedException);
        assertTrue(outcome.error.getMessage().contains("licence key refused"));
        assertFalse(outcome.completed);
        assertFalse(BlinkReceiptSdk.initialized());

        StandInServer.Request check = null;
        // Tries up to 100 times; each await needs at least checks + 1 requests, and the loop stops
        // once a request body carries this key's token, which need not be the first check
        // recorded.
        for (int i = 0; i < 100 && check == null; i++) {
            for (StandInServer.Request request : await(LICENSING, LICENCE_CHECK, checks + 1)) {
                if (request.text().contains("\"token\":\"key-from-code\"")) {
                    check = request;
                }
            }
        }
        assertNotNull("no licence check for the key", check);
        assertTrue(check.text().contains("\"processor_abi\":\"armeabi-v7a\""));
        // Index settings is the first request after the baseline: with a baseline of 2, get(2) is
        // the third request received.
        assertEquals("1.0.0", await(SETTINGS, SCAN_SETTINGS, settings + 1).get(settings).query("version"));
        // Unique work under the name CALL_MERCHANT is enqueued even though initialize reported a
        // refused licence.
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("CALL_MERCHANT").get().isEmpty());
    }

    @Test
    public void theKeyComesFromTheManifestUnlessCodeGaveOne() {
        Outcome none = new Outcome();
        // Without a key argument the key is read from manifest meta-data; none is set yet, so the
        // callback gets the not-found message and licenseKey stays null.
        BlinkReceiptSdk.initialize(context, none);
        assertEquals("license key not found in your manifest!", none.error.getMessage());
        assertNull(BlinkReceiptSdk.licenseKey());

        Bundle metaData = new Bundle();
        metaData.putString("com.microblink.LicenseKey", "key-from-manifest");
        // Writes the meta-data into the package info Robolectric holds for this app, so the next
        // initialize finds the key under com.microblink.LicenseKey.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        Outcome manifest = new Outcome();
        BlinkReceiptSdk.initialize(context, manifest);
        assertEquals("key-from-manifest", BlinkReceiptSdk.licenseKey());
        assertTrue(manifest.error.getMessage().contains("licence key refused"));

        // Once a key came from code, a later call without one keeps that key instead of reading
        // the manifest's.
        BlinkReceiptSdk.initialize(context, "key-from-code", new Outcome());
        BlinkReceiptSdk.initialize(context, new Outcome());
        assertEquals("key-from-code", BlinkReceiptSdk.licenseKey());
    }

    @Test
    public void anEmptyKeyIsAnInvalidLicence() {
        Outcome outcome = new Outcome();
        // An empty key fails with InvalidLicenceException, whereas a non-empty refused key gives
        // SdkNotInitializedException.
        BlinkReceiptSdk.initialize(context, "", outcome);

        assertTrue(outcome.error instanceof InvalidLicenceException);
        assertEquals("license key can not be null or empty!", outcome.error.getMessage());
        assertFalse(BlinkReceiptSdk.initialized());
    }

    @Test
    public void onAnX86DeviceAnyKeyIsStillRefused() {
        // Reports only x86_64 as supported, unlike the armeabi-v7a that the first test finds in
        // the licence check body.
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        Outcome outcome = new Outcome();
        BlinkReceiptSdk.initialize(context, "any-key", outcome);

        assertTrue(outcome.error instanceof SdkNotInitializedException);
        assertFalse(outcome.completed);
        assertFalse(BlinkReceiptSdk.initialized());
    }

    /**
     * Polls up to 100 rounds of about 100 ms each, roughly ten seconds, until count requests are
     * recorded under host and path. It then asserts that at least that many arrived and returns
     * the whole list.
     */
    private static List<StandInServer.Request> await(String host, String path, int count) throws InterruptedException {
        // the tasks' continuations run on the main thread
        for (int i = 0; i < 100 && StandInServer.received(host, path).size() < count; i++) {
            // Idling runs what is queued on the main thread; the sleep gives background threads
            // time to send their requests.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<StandInServer.Request> received = StandInServer.received(host, path);
        assertTrue(host + path + " got " + received.size(), received.size() >= count);
        return received;
    }

    /**
     * Records what the SDK reports: completed on success, the throwable on failure; both keep
     * their defaults if neither callback is called.
     */
    private static final class Outcome implements InitializeCallback {
        boolean completed;
        Throwable error;

        @Override
        public void onComplete() {
            completed = true;
        }

        @Override
        public void onException(@NonNull Throwable throwable) {
            error = throwable;
        }
    }
}
