// Stands in for the cloud OCR server and its scan-log endpoint.
package com.microblink.standin;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.microblink.standin.StandInServer.Part;
import com.microblink.standin.StandInServer.Reply;
import com.microblink.standin.StandInServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The cloud OCR endpoint has no OCR engine: it checks the multipart request (a non-empty frame
 * file and the receipt's fields) and answers a well-formed parse that recognizes nothing, echoing
 * the frame, receipt, version and banner it was given. The scan-log endpoint stores every log it
 * receives under storage()/linux_scan_logs/<blink_receipt_id>/<frame_idx>-<n>.json.
 */
final class LinuxEndpoints {

    static final String OCR = "scan.receipts.example";
    static final String LOGS = "licensing.example";

    private static final String[] FIELDS = {"blink_receipt_id", "frame_idx", "sdk_version", "token",
            "country_code", "package_name", "google_vision_only", "banner_id"};

    private LinuxEndpoints() {
    }

    static void register() {
        StandInServer.route(OCR, "/parse_receipt.php", LinuxEndpoints::parseReceipt);
        StandInServer.route(LOGS, "/api/debugs/linux_scan_logs", LinuxEndpoints::scanLog);
    }

    @NonNull
    private static Reply parseReceipt(@NonNull Request request) {
        Part image = request.part("image");
        if (image == null || image.content().length == 0 || image.fileName() == null) {
            return error(422, "image missing");
        }
        for (String field : FIELDS) {
            Part part = request.part(field);
            if (part == null || part.text().isEmpty()) {
                return error(422, field + " missing");
            }
        }
        String id = request.part("blink_receipt_id").text();
        String frame = request.part("frame_idx").text();
        int bannerId;
        try {
            bannerId = Integer.parseInt(request.part("banner_id").text());
        } catch (NumberFormatException e) {
            return error(422, "banner_id is not a number");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("error", "");
        reply.addProperty("message", "frame " + frame + " of receipt " + id + " (" + image.fileName() + ", "
                + image.content().length + " bytes): nothing recognized, no OCR engine");
        reply.addProperty("sdk_version", request.part("sdk_version").text());
        reply.addProperty("banner_id", bannerId);
        reply.addProperty("raw_text", "");
        reply.addProperty("ocr_confidence", 0f);
        reply.add("products", new JsonArray());
        reply.add("discounts", new JsonArray());
        reply.add("paymentMethods", new JsonArray());
        reply.add("phones", new JsonArray());
        reply.addProperty("subtotal_matches", false);
        return Reply.json(200, reply.toString());
    }

    @NonNull
    private static Reply scanLog(@NonNull Request request) throws IOException {
        Map<String, List<String>> form = request.form();
        List<String> id = form.get("log[0]blink_receipt_id");
        if (id == null || id.get(0).isEmpty()) {
            return error(422, "log[0]blink_receipt_id missing");
        }
        JsonObject log = new JsonObject();
        for (Map.Entry<String, List<String>> field : form.entrySet()) {
            log.addProperty(field.getKey(), field.getValue().get(0));
        }
        File directory = new File(StandInServer.storage(), "linux_scan_logs/" + new File(id.get(0)).getName());
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("unable to create " + directory);
        }
        List<String> frame = form.get("log[0]frame_idx");
        String prefix = (frame == null ? "0" : frame.get(0)) + "-";
        File file = new File(directory, prefix + directory.list().length + ".json");
        Files.write(file.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("stored", directory.getName() + "/" + file.getName());
        return Reply.json(201, reply.toString());
    }

    @NonNull
    private static Reply error(int status, @NonNull String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return Reply.json(status, reply.toString());
    }
}
