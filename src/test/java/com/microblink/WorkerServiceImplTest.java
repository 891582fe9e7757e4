/*
 * Checks how WorkerServiceImpl.linux handles a LinuxMessage. The message must be uploaded by
 * WorkManager work to the debug log endpoint as a form, and the secure storage file
 * WorkerService.FILE_NAME must be empty afterwards. WorkManager runs with a SynchronousExecutor,
 * and finished polls until every work item has reached a final state. Each form field, prefixed
 * log[0], is compared with the matching constructor argument.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.microblink.internal.LinuxMessage;
import com.microblink.security.CryptoState;
import com.microblink.security.SecureStorageManager;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkerServiceImplTest {

    private static final String HOST = "licensing.example";
    private static final String PATH = "/api/debugs/linux_scan_logs";

    @Test
    public void aMessageIsStoredUploadedToTheLogEndpointAndThenDeleted() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs each worker on the calling thread rather than on a background
        // pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Baseline of earlier uploads, so the check below expects exactly one more request.
        int sent = StandInServer.received(HOST, PATH).size();

        new WorkerServiceImpl(context).linux(
                new LinuxMessage("receipt-2", "{\"frameIdx\":0}", "{\"error\":\"\"}", 200, 35L, 1, 1024L));

        List<WorkInfo> work = finished(WorkManager.getInstance(context));
        // Two work items must exist, both SUCCEEDED; finished queries every state so that items in
        // any state are counted.
        assertEquals(2, work.size());
        for (WorkInfo info : work) {
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        }
        List<StandInServer.Request> logs = StandInServer.received(HOST, PATH);
        assertEquals(sent + 1, logs.size());
        // Index sent is the first request after the baseline, the one produced by this message.
        Map<String, List<String>> form = logs.get(sent).form();
        assertEquals("receipt-2", form.get("log[0]blink_receipt_id").get(0));
        assertEquals("{\"frameIdx\":0}", form.get("log[0]request").get(0));
        assertEquals("{\"error\":\"\"}", form.get("log[0]response").get(0));
        assertEquals("200", form.get("log[0]status_code").get(0));
        // Numbers arrive as decimal strings; 200, 35L, 1 and 1024L map in constructor order to
        // status_code, duration, frame_idx and file_size.
        assertEquals("35", form.get("log[0]duration").get(0));
        assertEquals("1", form.get("log[0]frame_idx").get(0));
        assertEquals("1024", form.get("log[0]file_size").get(0));
        // An empty storage file shows that nothing is left of the message once the upload has run.
        assertTrue(SecureStorageManager.storage(CryptoState.RECOGNIZER_STORAGE)
                .storage(context, WorkerService.FILE_NAME, true).getAll().isEmpty());
    }

    private static List<WorkInfo> finished(WorkManager workManager) throws Exception {
        WorkQuery all = WorkQuery.fromStates(Arrays.asList(WorkInfo.State.values()));
        // After ten seconds it returns the work in whatever state it is in, so a stuck worker
        // fails the assertions instead of hanging the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            List<WorkInfo> work = workManager.getWorkInfos(all).get();
            // An empty list keeps polling, since the work may not be enqueued yet; && binds
            // tighter than ||, so the deadline alone also ends the loop.
            if (!work.isEmpty() && work.stream().allMatch(info -> info.getState().isFinished())
                    || System.currentTimeMillis() > deadline) {
                return work;
            }
            Thread.sleep(20);
        }
    }
}
