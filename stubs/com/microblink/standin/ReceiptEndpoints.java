// Stands in for the servers the end of a scan and the promotion and product clients call: activations, promotions, product intelligence, its log, receipt summaries and the duplicate search.
package com.microblink.standin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microblink.standin.StandInServer.Reply;
import com.microblink.standin.StandInServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints behind promotions, product lookups and the end of a scan, answered from
 * {@code promotions_products.json} and the summaries stored here:
 * <ul>
 * <li>activations: the licensee's activations of the data file;</li>
 * <li>promotion search: the promotions offered to the user (targeted: the user is in the
 * promotion's audience; untargeted: it has none) at the location (within the promotion's area,
 * if it has one; without a location only promotions without an area);</li>
 * <li>promotion qualification: each promotion (of the slugs asked for) is qualified when it is
 * offered to the user, the store's state is one of its states, the total reaches its minimum and a
 * product names one of its products; otherwise it is unqualified with the first rule it failed.
 * The surveys that pass the same rules are answered too;</li>
 * <li>product intelligence: each search is matched by product number, then by description; of
 * several fitting entries the likeliest is the match and the others its possible matches;</li>
 * <li>the product-intelligence log, the promotion debug log and the summary are stored;</li>
 * <li>duplicate search and summary: another stored receipt with the same merchant, total and
 * purchase date, and the same transaction id when either has one, is a duplicate. The duplicate
 * search is fraudulent when its fraud data found the receipt on a screen.</li>
 * </ul>
 */
final class ReceiptEndpoints {

    static final String HOST = "licensing.example";

    private static final double EARTH_RADIUS_KM = 6371.0;

    private ReceiptEndpoints() {
    }

    static void register() {
        StandInServer.route(HOST, "/api/activations", request -> Reply.json(200, data().getAsJsonArray("activations").toString()));
        StandInServer.route(HOST, "/api/promotions/search", ReceiptEndpoints::promotionSearch);
        StandInServer.route(HOST, "/api/promotions/qualify", ReceiptEndpoints::qualify);
        StandInServer.route(HOST, "/api/promotions/debug", request -> store(request, "promotion_debugs", null));
        StandInServer.route(HOST, "/api/product_intelligence/search", ReceiptEndpoints::productSearch);
        StandInServer.route(HOST, "/api/debugs/product_intelligence_logs",
                request -> store(request, "product_intelligence_logs", "logs[0][blink_receipt_id]"));
        StandInServer.route(HOST, "/api/receipts", ReceiptEndpoints::summary);
        StandInServer.route(HOST, "/api/receipts/duplicate_search_v2", ReceiptEndpoints::duplicateSearch);
    }

    @NonNull
    private static Reply promotionSearch(@NonNull Request request) throws IOException {
        String user = request.query("client_user_id");
        Double latitude = number(request.query("lat"));
        Double longitude = number(request.query("lng"));
        JsonArray targeted = new JsonArray();
        JsonArray untargeted = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            JsonObject area = promotion.getAsJsonObject("area");
            if (area != null && (latitude == null || longitude == null
                    || distanceKm(latitude, longitude, area) > area.get("radius_km").getAsDouble())) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.add("slug", promotion.get("slug"));
            JsonArray audience = promotion.getAsJsonArray("audience");
            if (audience.isEmpty()) {
                untargeted.add(info);
            } else if (user != null && contains(audience, user)) {
                targeted.add(info);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("targeted", targeted);
        reply.add("untargeted", untargeted);
        return Reply.json(200, reply.toString());
    }

    @NonNull
    private static Reply qualify(@NonNull Request request) throws IOException {
        JsonObject query = JsonParser.parseString(request.text()).getAsJsonObject();
        String user = string(query, "client_user_id");
        String state = string(query, "store_state");
        float total = query.has("total") ? query.get("total").getAsFloat() : 0f;
        JsonArray slugs = query.has("slugs") && query.get("slugs").isJsonArray() ? query.getAsJsonArray("slugs") : null;
        JsonArray products = query.has("products") && query.get("products").isJsonArray()
                ? query.getAsJsonArray("products") : new JsonArray();
        JsonArray qualified = new JsonArray();
        JsonArray unqualified = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            String slug = promotion.get("slug").getAsString();
            if (slugs != null && !slugs.isEmpty() && !contains(slugs, slug)) {
                continue;
            }
            JsonObject result = new JsonObject();
            result.add("id", promotion.get("id"));
            result.addProperty("slug", slug);
            JsonArray wanted = promotion.getAsJsonArray("products");
            JsonArray qualifiedProducts = qualifiedProducts(products, wanted);
            JsonArray indexes = new JsonArray();
            qualifiedProducts.forEach(product -> indexes.add(product.getAsJsonObject().get("product_index")));
            if (qualifies(promotion, user, state, total, qualifiedProducts, result)) {
                result.add("reward", promotion.get("reward"));
                result.add("reward_currency", promotion.get("reward_currency"));
                result.add("related_product_indexes", indexes);
                JsonArray qualifications = new JsonArray();
                qualifications.add(wanted.deepCopy());
                result.add("qualifications", qualifications);
                result.add("qualified_products", qualifiedProducts);
                qualified.add(result);
            } else {
                unqualified.add(result);
            }
        }
        JsonArray surveys = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("surveys")) {
            JsonObject survey = element.getAsJsonObject();
            if (qualifies(survey, user, state, total, qualifiedProducts(products, survey.getAsJsonArray("products")),
                    new JsonObject())) {
                JsonObject result = new JsonObject();
                result.add("slug", survey.get("slug"));
                surveys.add(result);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("qualified", qualified);
        reply.add("unqualified", unqualified);
        reply.add("surveys", surveys);
        return Reply.json(200, reply.toString());
    }

    /** The receipt's products that name one of the wanted products, each with the one it names. */
    @NonNull
    private static JsonArray qualifiedProducts(@NonNull JsonArray products, @NonNull JsonArray wanted) {
        JsonArray qualifiedProducts = new JsonArray();
        for (int i = 0; i < products.size(); i++) {
            String text = productText(products.get(i).getAsJsonObject());
            for (JsonElement keyword : wanted) {
                if (text.contains(keyword.getAsString().toLowerCase(Locale.ROOT))) {
                    JsonObject qualifiedProduct = new JsonObject();
                    qualifiedProduct.addProperty("product_index", i);
                    JsonArray groups = new JsonArray();
                    groups.add(keyword.getAsString());
                    qualifiedProduct.add("product_groups", groups);
                    qualifiedProducts.add(qualifiedProduct);
                    break;
                }
            }
        }
        return qualifiedProducts;
    }

    /**
     * Whether the receipt qualifies for the promotion or survey: offered to the user, in the
     * store's state, the total reaching its minimum, and a product naming one of its products.
     * Otherwise the first rule it failed goes into {@code result}.
     */
    private static boolean qualifies(@NonNull JsonObject offer, @Nullable String user, @Nullable String state,
                                     float total, @NonNull JsonArray qualifiedProducts, @NonNull JsonObject result) {
        JsonArray audience = offer.getAsJsonArray("audience");
        JsonArray states = offer.getAsJsonArray("states");
        String failure = null;
        int code = 0;
        if (!audience.isEmpty() && (user == null || !contains(audience, user))) {
            code = 1;
            failure = "not offered to this user";
        } else if (!states.isEmpty() && (state == null || !contains(states, state))) {
            code = 2;
            failure = "not offered in " + (state == null ? "an unknown state" : state);
        } else if (total < offer.get("min_total").getAsFloat()) {
            code = 3;
            failure = "total " + total + " below " + offer.get("min_total").getAsFloat();
        } else if (!offer.getAsJsonArray("products").isEmpty() && qualifiedProducts.isEmpty()) {
            code = 4;
            failure = "no qualifying product";
        }
        if (failure != null) {
            result.addProperty("error_code", code);
            result.addProperty("error_message", failure);
        }
        return failure == null;
    }

    @NonNull
    private static Reply productSearch(@NonNull Request request) throws IOException {
        String key = request.header("Api-Key");
        if (key == null || key.isEmpty()) {
            return Reply.json(401, "{\"error\":\"product intelligence key missing\"}");
        }
        JsonObject search = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonArray catalogue = data().getAsJsonArray("products");
        JsonArray results = new JsonArray();
        JsonArray products = search.getAsJsonArray("products");
        for (int i = 0; i < products.size(); i++) {
            JsonObject product = products.get(i).getAsJsonObject();
            JsonObject result = match(catalogue, string(product, "rpn"), string(product, "rsd"), i);
            if (result == null) {
                continue;
            }
            JsonArray subProducts = product.has("sub_products_rsd") && product.get("sub_products_rsd").isJsonArray()
                    ? product.getAsJsonArray("sub_products_rsd") : new JsonArray();
            JsonArray subResults = new JsonArray();
            for (int j = 0; j < subProducts.size(); j++) {
                JsonElement description = subProducts.get(j);
                JsonObject subResult = description.isJsonNull() ? null
                        : match(catalogue, null, description.getAsString(), j);
                if (subResult != null) {
                    subResults.add(subResult);
                }
            }
            result.add("subproducts", subResults);
            results.add(result);
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return Reply.json(200, reply.toString());
    }

    /**
     * The result of search {@code index}: the catalogue entries that fit the product number, then
     * those that fit the description, each by probability; the first is the match, the others are
     * its possible matches.
     */
    @Nullable
    private static JsonObject match(@NonNull JsonArray catalogue, @Nullable String productNumber,
                                    @Nullable String description, int index) {
        JsonObject result = null;
        List<JsonObject> fitting = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            String wanted = pass == 0 ? productNumber : normalized(description);
            if (wanted == null || wanted.isEmpty()) {
                continue;
            }
            List<JsonObject> fits = new ArrayList<>();
            for (JsonElement element : catalogue) {
                JsonObject entry = element.getAsJsonObject();
                for (JsonElement name : entry.getAsJsonArray(pass == 0 ? "skus" : "descriptions")) {
                    String candidate = pass == 0 ? name.getAsString() : normalized(name.getAsString());
                    if (wanted.equals(candidate) && !fitting.contains(entry) && !fits.contains(entry)) {
                        fits.add(entry);
                    }
                }
            }
            fits.sort(Comparator.comparingDouble(entry -> -entry.getAsJsonObject("product").get("probability").getAsDouble()));
            if (result == null && !fits.isEmpty()) {
                JsonObject entry = fits.get(0);
                result = new JsonObject();
                result.addProperty("product_index", index);
                result.add("product", entry.get("product").deepCopy());
                result.addProperty("sensitive", entry.has("sensitive") && entry.get("sensitive").getAsBoolean());
                // the catalogue's own spelling of what was read
                result.add(pass == 0 ? "fuzzy_rpn" : "fuzzy_rsd", entry.getAsJsonArray(pass == 0 ? "skus" : "descriptions").get(0));
            }
            fitting.addAll(fits);
        }
        if (fitting.size() > 1) {
            JsonArray possibleMatches = new JsonArray();
            fitting.subList(1, fitting.size()).forEach(entry -> possibleMatches.add(entry.get("product").deepCopy()));
            result.add("possible_matches", possibleMatches);
        }
        return result;
    }

    @NonNull
    private static Reply summary(@NonNull Request request) throws IOException {
        Map<String, List<String>> form = request.form();
        String id = first(form, "receipt[blink_receipt_id]");
        if (id == null || id.isEmpty()) {
            return Reply.json(422, "{\"success\":false,\"message\":\"receipt[blink_receipt_id] missing\"}");
        }
        Receipt receipt = new Receipt(id, first(form, "receipt[merchant_name]"), first(form, "receipt[total]"),
                first(form, "receipt[purchased_date]"), first(form, "receipt[transaction_id]"));
        List<String> duplicates = duplicatesOf(receipt);
        write(new File(directory("receipts"), fileName(id) + ".json"), formJson(form));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("blink_receipt_id", id);
        reply.addProperty("duplicate", !duplicates.isEmpty());
        JsonArray ids = new JsonArray();
        duplicates.forEach(ids::add);
        reply.add("duplicate_blink_receipt_ids", ids);
        return Reply.json(201, reply.toString());
    }

    @NonNull
    private static Reply duplicateSearch(@NonNull Request request) throws IOException {
        Map<String, List<String>> form = request.form();
        Receipt receipt = new Receipt(first(form, "blink_receipt_id"), first(form, "merchant_name"),
                first(form, "total"), first(form, "purchased_date"), first(form, "transaction_id"));
        List<String> duplicates = duplicatesOf(receipt);
        JsonArray results = new JsonArray();
        for (String id : duplicates) {
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("blink_receipt_id", id);
            result.addProperty("duplicate", true);
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("error", false);
        reply.addProperty("duplicate", !duplicates.isEmpty());
        reply.addProperty("is_fraudulent", fraudulent(first(form, "fraud_data_json")));
        reply.add("results", results);
        return Reply.json(200, reply.toString());
    }

    /** Whether the request's fraud data tells that the receipt was photographed from a screen. */
    private static boolean fraudulent(@Nullable String fraudData) {
        return fraudData != null && !fraudData.isEmpty()
                && Boolean.parseBoolean(string(JsonParser.parseString(fraudData).getAsJsonObject(), "found_screen"));
    }

    /** The ids of the stored receipts that the receipt duplicates (never itself). */
    @NonNull
    private static List<String> duplicatesOf(@NonNull Receipt receipt) throws IOException {
        List<String> duplicates = new ArrayList<>();
        File[] stored = directory("receipts").listFiles();
        if (stored == null || receipt.merchant == null || receipt.total == null || receipt.date == null) {
            return duplicates;
        }
        for (File file : stored) {
            JsonObject fields = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Receipt other = new Receipt(string(fields, "receipt[blink_receipt_id]"), string(fields, "receipt[merchant_name]"),
                    string(fields, "receipt[total]"), string(fields, "receipt[purchased_date]"),
                    string(fields, "receipt[transaction_id]"));
            if (other.id != null && !other.id.equals(receipt.id)
                    && receipt.merchant.equals(other.merchant)
                    && other.total != null && Math.abs(receipt.total - other.total) < 0.005
                    && receipt.date.equals(other.date)
                    && (receipt.transactionId == null ? other.transactionId == null : receipt.transactionId.equals(other.transactionId))) {
                duplicates.add(other.id);
            }
        }
        return duplicates;
    }

    /** The receipt fields the duplicate rule compares. */
    private static final class Receipt {
        final String id;
        final String merchant;
        final Double total;
        final LocalDate date;
        final String transactionId;

        Receipt(String id, String merchant, String total, String date, String transactionId) {
            this.id = id;
            this.merchant = merchant == null || merchant.trim().isEmpty() ? null : merchant.trim().toLowerCase(Locale.ROOT);
            this.total = number(total);
            this.date = date(date);
            this.transactionId = transactionId == null || transactionId.trim().isEmpty() ? null : transactionId.trim();
        }
    }

    /**
     * The purchase date: summaries send it day first (dd-MM-yyyy), the duplicate search as read
     * from the receipt (MM/dd/yyyy, MM/dd/yy or yyyy-MM-dd).
     */
    @Nullable
    private static LocalDate date(@Nullable String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"dd-MM-yyyy", "M/d/yyyy", "M/d/yy", "yyyy-MM-dd"}) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.US));
            } catch (DateTimeParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Stores the form under storage()/directory/, named by the id field when given. */
    @NonNull
    private static Reply store(@NonNull Request request, @NonNull String directory, @Nullable String idField) throws IOException {
        Map<String, List<String>> form = request.form();
        if (form.isEmpty()) {
            return Reply.text(422, "empty log");
        }
        String id = idField != null ? first(form, idField) : null;
        File dir = directory(directory);
        String name = (id == null || id.isEmpty() ? "log" : fileName(id)) + "-" + System.nanoTime() + ".json";
        write(new File(dir, name), formJson(form));
        return Reply.text(201, "stored " + form.size() + " fields");
    }

    @NonNull
    private static JsonObject formJson(@NonNull Map<String, List<String>> form) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, List<String>> field : form.entrySet()) {
            fields.addProperty(field.getKey(), field.getValue().isEmpty() ? "" : field.getValue().get(0));
        }
        return fields;
    }

    @NonNull
    private static String productText(@NonNull JsonObject product) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"description", "productNumber"}) {
            JsonElement value = product.get(field);
            if (value != null && value.isJsonObject() && value.getAsJsonObject().has("value")
                    && !value.getAsJsonObject().get("value").isJsonNull()) {
                text.append(value.getAsJsonObject().get("value").getAsString()).append(' ');
            }
        }
        for (String field : new String[]{"productName", "brand", "category"}) {
            String value = string(product, field);
            if (value != null) {
                text.append(value).append(' ');
            }
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private static double distanceKm(double latitude, double longitude, @NonNull JsonObject area) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(area.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(area.get("longitude").getAsDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    @NonNull
    private static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(
                StandInServer.data("promotions_products.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @NonNull
    private static File directory(@NonNull String name) throws IOException {
        File directory = new File(StandInServer.storage(), name);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("unable to create " + directory);
        }
        return directory;
    }

    private static void write(@NonNull File file, @NonNull JsonObject json) throws IOException {
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    @NonNull
    private static String fileName(@NonNull String id) {
        return id.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static boolean contains(@NonNull JsonArray values, @NonNull String value) {
        for (JsonElement element : values) {
            if (!element.isJsonNull() && value.equalsIgnoreCase(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static String normalized(@Nullable String text) {
        return text == null ? null : text.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]+", " ").trim();
    }

    @Nullable
    private static String first(@NonNull Map<String, List<String>> form, @NonNull String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Nullable
    private static String string(@NonNull JsonObject object, @NonNull String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Nullable
    private static Double number(@Nullable String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
