// Stands in for the servers the start of the SDK calls: licence check, scan settings, frame upload, merchant list.
package com.microblink.standin;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microblink.standin.StandInServer.Part;
import com.microblink.standin.StandInServer.Reply;
import com.microblink.standin.StandInServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * The endpoints of the start: the licence check (always refuses), the scan settings (from
 * {@code scan_settings.json}), the frame upload (stores the upload) and the merchant list (the
 * opaque bytes of {@code merchant-names-all.alp}, with its time as Last-Modified).
 */
final class StartEndpoints {

    static final String LICENSING = "licensing.example";
    static final String SCAN_SETTINGS = "licensing.scanner.example";
    static final String IMAGES = "licensing-local.service.example";
    static final String MERCHANTS = "merchants.scanner.example";

    private StartEndpoints() {
    }

    static void register() {
        StandInServer.route(LICENSING, "/api/licenses/verify", StartEndpoints::licence);
        StandInServer.route(SCAN_SETTINGS, "/api/licensees/scan_settings", StartEndpoints::scanSettings);
        StandInServer.route(IMAGES, "/api/receipt_images", StartEndpoints::receiptImage);
        StandInServer.route(MERCHANTS, "/merchant-names-all.alp", StartEndpoints::merchants);
    }

    /** Reads the licence request and refuses it: no key is ever granted. */
    @NonNull
    private static Reply licence(@NonNull Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonElement key = body.get("token");
        if (key == null || key.isJsonNull() || key.getAsString().isEmpty()) {
            return Reply.json(400, "{\"success\":false,\"message\":\"licence key missing\"}");
        }
        // Any non-empty key, valid or not, is answered with 403 and success false, so the SDK
        // always sees a failed licence check; the licensing service this stands in for grants the
        // keys it recognises.
        JsonObject refusal = new JsonObject();
        refusal.addProperty("success", false);
        refusal.addProperty("message", "licence key refused for " + (body.has("name") ? body.get("name").getAsString() : "unknown app"));
        return Reply.json(403, refusal.toString());
    }

    /** The settings for the SDK version asked for, or the "*" entry of the data file. */
    @NonNull
    private static Reply scanSettings(@NonNull Request request) throws IOException {
        String version = request.query("version");
        if (version == null || version.isEmpty()) {
            return Reply.json(400, "{\"success\":false,\"message\":\"version missing\"}");
        }
        JsonObject settings = JsonParser.parseString(new String(
                Files.readAllBytes(StandInServer.data("scan_settings.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject entry = settings.has(version) ? settings.getAsJsonObject(version) : settings.getAsJsonObject("*");
        JsonObject reply = entry.deepCopy();
        reply.addProperty("success", true);
        return Reply.json(200, reply.toString());
    }

    /** Stores the uploaded frame and its fields under storage()/receipt_images/<blink_receipt_id>/. */
    @NonNull
    private static Reply receiptImage(@NonNull Request request) throws IOException {
        Part image = request.part("receipt_images[image]");
        if (image == null) {
            return Reply.json(422, "{\"success\":false,\"message\":\"receipt_images[image] missing\"}");
        }
        JsonObject fields = new JsonObject();
        for (Part part : request.parts()) {
            if (part.name() != null && !part.name().equals(image.name())) {
                fields.addProperty(part.name(), part.text());
            }
        }
        Part id = request.part("receipt_images[blink_receipt_id]");
        Part index = request.part("receipt_images[index]");
        File directory = new File(StandInServer.storage(), "receipt_images/"
                + (id == null || id.text().isEmpty() ? "unknown" : id.text()));
        // the frames of a receipt arrive at once: another request may have just made the directory
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("unable to create " + directory);
        }
        String prefix = (index == null ? "0" : index.text()) + "-";
        Files.write(new File(directory, prefix + new File(String.valueOf(image.fileName())).getName()).toPath(), image.content());
        Files.write(new File(directory, prefix + "fields.json").toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));
        fields.addProperty("success", true);
        return Reply.json(201, fields.toString());
    }

    /** The merchant list as opaque bytes; HEAD gives only its Last-Modified. */
    @NonNull
    private static Reply merchants(@NonNull Request request) throws IOException {
        File list = StandInServer.data("merchant-names-all.alp");
        String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME
                .format(Instant.ofEpochMilli(list.lastModified()).atOffset(ZoneOffset.UTC));
        if (!"GET".equals(request.method()) && !"HEAD".equals(request.method())) {
            return Reply.text(405, request.method() + " not allowed");
        }
        return Reply.bytes(200, "application/octet-stream", Files.readAllBytes(list.toPath()))
                .header("Last-Modified", lastModified);
    }
}
