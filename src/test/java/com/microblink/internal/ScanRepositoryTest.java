/*
 * Sets the number of days to keep scans, then writes two scan folders whose recorded creation
 * times fall on either side of that limit. It runs ScanRepository.deletePastDaysToStore and checks
 * that only the older folder is removed. The scan helper gives each folder a creation-time.txt
 * holding epoch milliseconds and an empty results.json.
 */
package com.microblink.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.microblink.BlinkReceiptSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanRepositoryTest {

    @Test
    public void daysToStoreAreKeptAndScansOlderThanThatAreDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BlinkReceiptSdk.daysToStoreScan(context, 2);
        // The setting is read back until it shows 2, polling up to 100 times at 50 ms, five
        // seconds in all. Only then does the test go on.
        for (int i = 0; i < 100 && !Integer.valueOf(2).equals(BlinkReceiptSdk.daysToStoreScan(context)); i++) {
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(2), BlinkReceiptSdk.daysToStoreScan(context));

        File scans = new File(context.getFilesDir(), "microblink/internal/scans");
        long now = System.currentTimeMillis();
        // Three days is past the two-day limit. 47 hours is one hour short of the 48 hours it
        // allows.
        File old = scan(scans, "old", now - TimeUnit.DAYS.toMillis(3));
        File recent = scan(scans, "recent", now - TimeUnit.HOURS.toMillis(47));
        // Runnable::run runs the deletion on the calling thread, so the task is already complete
        // when the next line checks it.
        Task<Void> deletion = new ScanRepository(context).deletePastDaysToStore(Runnable::run, 2);

        assertTrue(deletion.isSuccessful());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    private static File scan(File scans, String id, long createdAt) throws Exception {
        File scan = new File(scans, id);
        assertTrue(scan.mkdirs());
        // Both folders are created at the same moment, so only the time written into this file can
        // tell them apart.
        Files.write(new File(scan, "creation-time.txt").toPath(), Long.toString(createdAt).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(scan, "results.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        return scan;
    }
}
