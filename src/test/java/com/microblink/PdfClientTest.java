/*
 * Tests PdfClient's entry points and, past the SDK check, the cloud OCR upload and mapping steps
 * for a PDF. A one-page PDF is generated in code and written to a temporary file, and
 * StandInServer's request count is read before and after each call so that only the call under
 * test is measured. The last two tests open that file as a ParcelFileDescriptor, build a PdfFrame
 * whose flags are all false or all true, and compare what reaches the endpoint or the Product
 * list.
 */
package com.microblink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.tasks.Task;
import com.microblink.core.Product;
import com.microblink.core.Retailer;
import com.microblink.core.ScanResults;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrProduct;
import com.microblink.logcat.LogEvent;
import com.microblink.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * PdfClient stops at the SDK's check, which refuses here; PdfServiceImpl's work after the check is
 * one private block, so its steps are called as it calls them: the cloud OCR recognizer from
 * OcrRecognizerFactory (type 0, the default), OcrResultsTransformer onto a Receipt and
 * ProductsMapper with the frame's flags.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfClientTest {

    /**
     * Host and path of the receipt endpoint; every request count here is taken there.
     */
    private static final String HOST = "scan.receipts.example";
    private static final String PATH = "/parse_receipt.php";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A one-page PDF with its cross-reference table. */
    private static byte[] pdf() {
        // Catalog, page tree and one 200 by 300 page, each referring to the others by object
        // number.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The table covers objects 0 to 3, entry 0 being the required free entry; every entry is
        // exactly 20 bytes as the PDF format demands.
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it points at its "N 0 obj"
            // line; the first is 9, the length of the header line, and since the text is ASCII a
            // char count equals a byte offset.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must hold the byte offset of the "xref" keyword, which is where the table is
        // appended.
        int start = pdf.length();
        // /Size 4 counts the free entry plus the three objects.
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private File pdfFile() throws Exception {
        // The file sits under the TemporaryFolder rule, which removes it after each test.
        File file = folder.newFile("receipt.pdf");
        Files.write(file.toPath(), pdf());
        return file;
    }

    private static PdfFrame frame(ParcelFileDescriptor descriptor, String id, boolean flags) {
        // Country "CA" and Retailer.UNKNOWN's banner are what the upload test later finds in the
        // request; the one flag value goes to all three flag parameters.
        return new PdfFrame(descriptor, PdfClient.START_FRAME_INDEX, "CA", id, Retailer.UNKNOWN.bannerId(),
                flags, flags, flags);
    }

    @Test
    public void recognizeReachesTheSdkCheckWhichRefusesThePdf() throws Exception {
        StandInServer.start();
        Context context = AppHost.start();
        // A baseline count, so requests made earlier on the shared server don't affect the
        // comparison.
        int sent = StandInServer.received(HOST, PATH).size();

        Task<ScanResults> task = new PdfClient(context).recognize(pdfFile());
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper so that callbacks
        // posted there can run and complete the task.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(task.isComplete());
        assertTrue(task.getException() instanceof IllegalStateException);
        assertEquals("Please initialize the SDK!", task.getException().getMessage());
        // The count is unchanged because the refusal comes before any upload.
        assertEquals(sent, StandInServer.received(HOST, PATH).size());
    }

    @Test
    public void aMissingFileOrAnUnopenableUriFailsBeforeAnyTask() {
        PdfClient client = new PdfClient(RuntimeEnvironment.getApplication());

        // Both failures are thrown by recognize itself rather than through a Task: a file that
        // does not exist and a content URI that cannot be opened.
        assertThrows(FileNotFoundException.class, () -> client.recognize(new File(folder.getRoot(), "missing.pdf")));
        assertThrows(FileNotFoundException.class, () -> client.recognize(Uri.parse("content://nowhere/receipt.pdf")));
    }

    @Test
    public void behindTheCheckThePdfGoesToTheCloudOcrAsItIs() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor makes any WorkManager work enqueued during the call run at once on
        // the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        int sent = StandInServer.received(HOST, PATH).size();

        OcrResult result;
        // The try closes the descriptor it opened, while the frame gets a separate dup of it.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile(), ParcelFileDescriptor.MODE_READ_ONLY)) {
            result = OcrRecognizerFactory.create(context, BlinkReceiptSdk.sdk(), OcrRecognizerFactory.LINUX_RECOGNIZER,
                    LogEvent.NONE).pdf(frame(descriptor.dup(), "pdf-1", false));
        }

        List<StandInServer.Request> requests = StandInServer.received(HOST, PATH);
        // Exactly one new request reaches the endpoint for the one page.
        assertEquals(sent + 1, requests.size());
        StandInServer.Request request = requests.get(sent);
        // The part's file name is built from frame index 1 and the receipt id "pdf-1".
        assertEquals("android_pdf_frame_1_pdf-1.pdf", request.part("image").fileName());
        // The uploaded bytes equal the generated PDF, so the file is sent without conversion.
        assertArrayEquals(pdf(), request.part("image").content());
        assertEquals("pdf-1", request.part("blink_receipt_id").text());
        assertEquals("1", request.part("frame_idx").text());
        assertEquals("CA", request.part("country_code").text());
        // The UNKNOWN banner goes out as "-1".
        assertEquals("-1", request.part("banner_id").text());

        // the stand-in recognizes nothing: an empty receipt, whose discounts are there for the !!
        Receipt receipt = new Receipt();
        new OcrResultsTransformer(receipt).transform(result);
        assertTrue(new ProductsMapper(context, ScanOptions.newBuilder().build()).transform(receipt.ocrProducts()).isEmpty());
        assertTrue(receipt.discounts().isEmpty());
    }

    /**
     * One unit at the given price, so the total equals the price.
     */
    private static OcrProduct product(int line, String description, float price) {
        OcrProduct product = new OcrProduct();
        product.line = line;
        product.description = description;
        product.quantity = 1;
        product.price = price;
        product.totalPrice = price;
        return product;
    }

    @Test
    public void theOcrResultBecomesProductsTotalAndDateUnderTheFramesFlags() throws Exception {
        OcrResult ocr = new OcrResult();
        // A voided line with a negative price.
        OcrProduct voided = product(2, "VOID MILK", -2.50f);
        voided.voided = true;
        OcrProduct sensitive = product(3, "RX 1234", 9.99f);
        sensitive.sensitive = true;
        OcrProduct bread = product(4, "BREAD", 3.00f);
        // SLICED is nested under BREAD rather than listed among the products, in an ArrayList so
        // the list can be changed.
        bread.subProducts = new ArrayList<>(List.of(product(5, "SLICED", 0.50f)));
        ocr.products = new OcrProduct[]{product(1, "MILK", 2.50f), voided, sensitive, bread};
        ocr.total = 15.49f;
        ocr.totalConfidence = 90f;
        ocr.date = "03/14/2024";
        ocr.time = "17:42";

        Context context = RuntimeEnvironment.getApplication();
        List<String> plain = new ArrayList<>();
        List<String> flagged = new ArrayList<>();
        Receipt receipt = null;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile(), ParcelFileDescriptor.MODE_READ_ONLY)) {
            // Runs twice over the same OcrResult, first with all flags off and then all on; a
            // fresh Receipt for each pass keeps the runs apart.
            for (boolean flags : new boolean[]{false, true}) {
                PdfFrame frame = frame(descriptor, "pdf-2", flags);
                receipt = new Receipt();
                new OcrResultsTransformer(receipt).transform(ocr);
                // Only the frame's three flags go into ScanOptions; the frame is used for nothing
                // else here.
                List<Product> products = new ProductsMapper(context, ScanOptions.newBuilder()
                        .filterSensitiveData(frame.filterSensitiveData())
                        .returnVoidedProducts(frame.returnVoidedProducts())
                        .returnSubProducts(frame.returnSubProducts())
                        .build()).transform(receipt.ocrProducts());
                for (Product product : products) {
                    (flags ? flagged : plain).add(String.valueOf(TypeValueUtils.value(product.description()))
                            + (product.subProducts() == null || product.subProducts().isEmpty() ? "" : "+" + product.subProducts().size()));
                }
            }
        }

        // by default the voided product goes, sub-products are lifted and sensitive text stays;
        // the frame's flags keep the voided product and the sub-product in place and drop the text
        assertEquals(List.of("MILK", "RX 1234", "BREAD", "SLICED"), plain);
        // RX 1234 shows as "null" once its text is dropped, and BREAD+1 is the one slice kept
        // under bread.
        assertEquals(List.of("MILK", "VOID MILK", "null", "BREAD+1"), flagged);
        // The receipt is the one from the flagged pass; the total and date do not depend on the
        // flags.
        assertEquals(15.49f, TypeValueUtils.value(receipt.total()), 0f);
        assertEquals("03/14/2024", TypeValueUtils.value(receipt.purchaseDateTime().date()));
        // The time stays as the raw text "17:42" on the Receipt.
        assertEquals("17:42", TypeValueUtils.value(receipt.purchaseDateTime().time()));
    }
}
