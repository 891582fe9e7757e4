/*
 * Checks how ScanSettingRepository.scanType uses the scan_settings route of StandInServer. A
 * failed request with nothing saved gives ScanType.DEFAULT, a successful one gives the server's
 * type and saves it, and a later failure falls back to the saved type. The route is swapped
 * between a failing handler and the original one, and the finally block puts the original back for
 * other tests.
 */
package com.microblink.internal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.microblink.ScanType;
import com.microblink.internal.Sdk;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanSettingRepositoryTest {

    private static final String HOST = "licensing.scanner.example";
    private static final String PATH = "/api/licensees/scan_settings";

    @Test
    public void theServersTypeIsSavedAndAFailedRequestFallsBackToTheSavedTypeOrDefault() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ScanSettingRepository repository = new ScanSettingRepository(context, Sdk.NONE);

        // route returns the handler it replaces. That handler is kept here so it can be
        // reinstalled on the next line and in the finally block.
        StandInServer.Handler settings = StandInServer.route(HOST, PATH,
                request -> StandInServer.Reply.text(500, "settings unavailable"));
        try {
            // The application comes fresh for each Robolectric test, so no type has been saved yet
            // and the failure falls through to the default.
            assertEquals(ScanType.DEFAULT, await(repository.scanType()));
            StandInServer.route(HOST, PATH, settings);
            // the settings data gives userdevice for the SDK's version 1.0.0
            assertEquals(ScanType.USER_DEVICE, await(repository.scanType()));
            StandInServer.route(HOST, PATH, request -> StandInServer.Reply.text(500, "settings unavailable"));
            // This is the same failing handler as before, but the earlier success saved
            // USER_DEVICE, and that now beats the default.
            assertEquals(ScanType.USER_DEVICE, await(repository.scanType()));
        } finally {
            StandInServer.route(HOST, PATH, settings);
        }
    }

    private static <T> T await(Task<T> task) throws InterruptedException {
        // The loop polls up to 100 times at 50 ms, idling the main looper each time, so callbacks
        // posted there can complete the task.
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(task.isSuccessful());
        return task.getResult();
    }
}
