package com.microblink;

import static com.microblink.PromotionsClientTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microblink.internal.FrameDescriptor;
import com.microblink.internal.FrameUtils;
import com.microblink.internal.Sdk;
import com.microblink.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Frames written by FrameUploadRepository (through FrameUtils) go to the stand-in's frame upload;
 * a refused one is copied to the retry folder, where retry() (run after the licence check at the
 * start) sends it again. Both first ask BlinkReceiptSdk.sdk() whether the network is off, which a
 * device's engine answers only once its licence is unlocked; the tests start behind that check
 * with the Sdk.NONE a freshly started app (or an x86 device) holds.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameUploadTest {

    private static final String HOST = "licensing-local.service.example";
    private static final String PATH = "/api/receipt_images";

    private Context context;
    private Object engine;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Field sdk = BlinkReceiptSdk.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        engine = sdk.get(null);
        sdk.set(null, Sdk.NONE);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Field sdk = BlinkReceiptSdk.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, engine);
    }

    private static File write(FrameUploadRepository repository, String id, float blurScore, boolean blurry, boolean receipt) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return await(repository.writeToInternal(bitmap, new FrameDescriptor("key", 80, 120, blurScore, blurry, receipt, !receipt, id)));
    }

    private static JsonObject stored(String id, int index) throws Exception {
        File fields = new File(StandInServer.storage(), "receipt_images/" + id + "/" + index + "-fields.json");
        return JsonParser.parseString(new String(Files.readAllBytes(fields.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void eachFrameIsStoredWithItsIndexAndFieldsAndItsFileDeleted() throws Exception {
        FrameUploadRepository repository = new FrameUploadRepository(context);
        File first = write(repository, "upload-1", 12.6f, true, false);
        File second = write(repository, "upload-1", 3f, false, true);
        byte[] jpeg = Files.readAllBytes(first.toPath());

        await(Tasks.whenAllComplete(repository.upload(List.of(first, second))));

        File stored = new File(StandInServer.storage(), "receipt_images/upload-1");
        assertArrayEquals(jpeg, Files.readAllBytes(new File(stored, "1-" + first.getName()).toPath()));
        JsonObject fields = stored("upload-1", 1);
        assertEquals("upload-1", fields.get("receipt_images[blink_receipt_id]").getAsString());
        // the blur score comes back from the file name, rounded
        assertEquals("13.0", fields.get("receipt_images[blur_score]").getAsString());
        assertEquals("true", fields.get("receipt_images[is_blurry]").getAsString());
        assertEquals("true", fields.get("receipt_images[not_receipt]").getAsString());
        assertEquals("true", fields.get("receipt_images[is_screen]").getAsString());
        fields = stored("upload-1", 2);
        assertEquals("3.0", fields.get("receipt_images[blur_score]").getAsString());
        assertEquals("false", fields.get("receipt_images[not_receipt]").getAsString());
        assertFalse(first.exists() || second.exists());
        assertFalse(FrameUtils.retryDirectory(context).exists());
    }

    @Test
    public void aRefusedFrameIsKeptAndTheNextRetrySendsItAndDeletesItsCopy() throws Exception {
        FrameUploadRepository repository = new FrameUploadRepository(context);
        File frame = write(repository, "retry-1", 5f, false, true);
        StandInServer.Handler upload = StandInServer.route(HOST, PATH,
                request -> StandInServer.Reply.text(503, "uploads unavailable"));
        try {
            await(Tasks.whenAllComplete(repository.upload(List.of(frame))));
        } finally {
            StandInServer.route(HOST, PATH, upload);
        }
        File[] kept = FrameUtils.retryDirectory(context).listFiles();
        assertFalse(frame.exists());
        assertEquals(1, kept.length);
        File misnamed = new File(FrameUtils.retryDirectory(context), "retry-1_not-a-frame.jpg");
        Files.write(misnamed.toPath(), Files.readAllBytes(kept[0].toPath()));

        List<Task<FrameUploadStatus>> retried = repository.retry();
        await(Tasks.whenAllComplete(retried));

        assertEquals(1, retried.size());
        assertTrue(retried.get(0).getResult().successful());
        assertEquals("1", stored("retry-1", 1).get("receipt_images[index]").getAsString());
        assertFalse(kept[0].exists());
        assertTrue(misnamed.exists());
    }
}
