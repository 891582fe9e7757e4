package com.microblink;

import static com.microblink.PromotionsClientTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microblink.internal.FrameDescriptor;
import com.microblink.internal.FrameUtils;
import com.microblink.internal.TimeStampComparator;
import com.microblink.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Frames written by FrameUploadRepository (through FrameUtils) go to the stand-in's frame upload
 * as upload() and retry() send them. Both first ask the engine whether the network is off, which
 * it answers only once its licence is unlocked, so the tests start behind that check: each
 * frame's name is read back into its descriptor and FrameUploadCallable sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameUploadTest {

    private static final String HOST = "licensing-local.service.example";
    private static final String PATH = "/api/receipt_images";

    private Context context;
    private FrameUploadRepository repository;

    @Before
    public void setUp() {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        repository = new FrameUploadRepository(context);
    }

    /**
     * Every frame shares the key, 80 by 120 size and white bitmap. Only blurScore, blurry and
     * receipt vary, and the flag written just before the id is always the opposite of receipt.
     * await blocks on the repository's task and yields the written file.
     */
    private File write(String id, float blurScore, boolean blurry, boolean receipt) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return await(repository.writeToInternal(bitmap, new FrameDescriptor("key", 80, 120, blurScore, blurry, receipt, !receipt, id)));
    }

    private static FrameUploadStatus send(File file, FrameDescriptor descriptor) {
        // The callable runs on the calling thread, so the upload has finished when its status is
        // returned.
        return new FrameUploadCallable(new FrameUpload(file, descriptor)).call();
    }

    private static JsonObject stored(String id, int index) throws Exception {
        File fields = new File(StandInServer.storage(), "receipt_images/" + id + "/" + index + "-fields.json");
        return JsonParser.parseString(new String(Files.readAllBytes(fields.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void eachFrameIsStoredWithItsIndexAndTheFieldsItsNameHolds() throws Exception {
        // Both frames share the id, so both land in the same receipt folder.
        File first = write("upload-1", 12.6f, true, false);
        File second = write("upload-1", 3f, false, true);

        // upload() numbers the frames by their place in the list
        assertTrue(send(first, FrameDescriptor.parse(first).index(0)).successful());
        assertTrue(send(second, FrameDescriptor.parse(second).index(1)).successful());

        File stored = new File(StandInServer.storage(), "receipt_images/upload-1");
        // The server's copy equals the file on disk; its name is the local name prefixed by stored
        // position 1.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(stored, "1-" + first.getName()).toPath()));
        JsonObject fields = stored("upload-1", 1);
        assertEquals("upload-1", fields.get("receipt_images[blink_receipt_id]").getAsString());
        // the blur score comes back from the file name, rounded
        assertEquals("13.0", fields.get("receipt_images[blur_score]").getAsString());
        assertEquals("true", fields.get("receipt_images[is_blurry]").getAsString());
        // The first frame was written with receipt false, so both not_receipt and is_screen read
        // true. The second frame, written with receipt true, reads false below.
        assertEquals("true", fields.get("receipt_images[not_receipt]").getAsString());
        assertEquals("true", fields.get("receipt_images[is_screen]").getAsString());
        fields = stored("upload-1", 2);
        assertEquals("3.0", fields.get("receipt_images[blur_score]").getAsString());
        assertEquals("false", fields.get("receipt_images[not_receipt]").getAsString());
    }

    @Test
    public void aFrameInTheRetryFolderIsSentWithItsIndexAndAMisnamedOneIsSkipped() throws Exception {
        File frame = write("retry-1", 5f, false, true);
        File retry = FrameUtils.retryDirectory(context);
        assertTrue(retry.mkdirs());
        // the copy upload() keeps of a refused frame: its name holds the frame's place
        File copy = new File(retry, FrameDescriptor.parse(frame).index(2)
                .fileName(FrameCharacteristics.newBuilder().compressFormat(Bitmap.CompressFormat.JPEG).build()));
        Files.copy(frame.toPath(), copy.toPath());
        // FileMapper still picks this file by its receipt id, but parse returns null for its name,
        // so it cannot be sent as a frame.
        File misnamed = new File(retry, "retry-1_not-a-frame.jpg");
        Files.copy(frame.toPath(), misnamed.toPath());

        // route returns the handler it replaces. Putting that handler back in finally keeps the
        // 503 from reaching later requests even if the send throws.
        StandInServer.Handler upload = StandInServer.route(HOST, PATH,
                request -> StandInServer.Reply.text(503, "uploads unavailable"));
        FrameUploadStatus refused;
        try {
            refused = send(copy, FrameDescriptor.parse(copy));
        } finally {
            StandInServer.route(HOST, PATH, upload);
        }
        assertFalse(refused.successful());
        // The refused status carries the body text of the 503 reply as its message.
        assertEquals("uploads unavailable", refused.message());

        List<File> found = new FileMapper("retry-1").transform(retry.listFiles());
        assertEquals(2, found.size());
        assertNull(FrameDescriptor.parse(misnamed));
        // With the normal handler back, the same copy is accepted. The index 2 parsed from its
        // name is stored as position 3.
        assertTrue(send(copy, FrameDescriptor.parse(copy)).successful());
        assertEquals("3", stored("retry-1", 3).get("receipt_images[index]").getAsString());
    }

    @Test
    public void framesSortByTheTimeInTheirNamesWhenAnExtensionFollowsIt() {
        // The comparator reads the number between the underscore and the extension. Numerically 3
        // sorts before 20, whereas a plain text order would put 20 first.
        List<File> frames = Arrays.asList(new File("captured/scan-1_20.jpg"), new File("captured/scan-1_3.jpg"));
        frames.sort(new TimeStampComparator());
        assertEquals("scan-1_3.jpg", frames.get(0).getName());
    }
}
