package com.microblink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.microblink.core.BlinkReceiptCoreSdk;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CSVMerchantWorkerTest {

    private static final String HOST = "merchants.scanner.example";
    private static final String PATH = "/merchant-names-all.alp";

    @Test
    public void downloadsTheListAsSentOnlyWhenTheServersCopyIsNewer() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        BlinkReceiptCoreSdk.initialize(context);

        assertEquals(ListenableWorker.Result.success(), worker(context).startWork().get());
        assertArrayEquals(Files.readAllBytes(StandInServer.data("merchant-names-all.alp").toPath()),
                Files.readAllBytes(MerchantRepository.file(context).toPath()));

        // Counted after the first run, so its own download is already in the total. The second run
        // passes only if it adds no GET.
        long downloads = downloads();
        assertEquals(ListenableWorker.Result.success(), worker(context).startWork().get());
        assertEquals(downloads, downloads());
    }

    private static long downloads() {
        // Only GET requests are counted, so a request to the same path with any other method
        // leaves the total unchanged.
        return StandInServer.received(HOST, PATH).stream().filter(request -> "GET".equals(request.method())).count();
    }

    private static CSVMerchantWorker worker(Context context) {
        // One executor backs both the worker's background executor and its task executor. The two
        // trailing lambdas return null, so progress and foreground updates are not exercised.
        Executor executor = Executors.newSingleThreadExecutor();
        return new CSVMerchantWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, executor,
                new WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
                (appContext, id, data) -> null, (appContext, id, info) -> null));
    }
}
