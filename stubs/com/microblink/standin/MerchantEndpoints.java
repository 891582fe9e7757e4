// Stands in for the servers of the merchant lookups: Google Places text search, Yelp phone search, ABN lookup, the own store, product-to-merchant, raw-text retailer and long-tail lookups.
package com.microblink.standin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microblink.standin.StandInServer.Reply;
import com.microblink.standin.StandInServer.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The merchant lookups, each searching the businesses of {@code businesses.json} (name, banner,
 * channel, phone with its country code, address, store number, tax id, products) by what its
 * request carries: the phone number (Google, Yelp, own store lookup), the store number (own store
 * lookup), the ABN (ABN lookup), the product keys (product-to-merchant), the receipt's words
 * (raw-text retailer) and the receipt's details (long tail).
 */
final class MerchantEndpoints {

    static final String GOOGLE = "maps.googleapis.com";
    static final String YELP = "api.yelp.com";
    static final String ABN = "abn.business.gov.au";
    static final String SDK = "licensing.example";

    private MerchantEndpoints() {
    }

    static void register() {
        StandInServer.route(GOOGLE, "/maps/api/place/textsearch/json", MerchantEndpoints::googleTextSearch);
        StandInServer.route(YELP, "/v3/businesses/search/phone", MerchantEndpoints::yelpPhoneSearch);
        StandInServer.route(ABN, "/json/AbnDetails.aspx", MerchantEndpoints::abnDetails);
        StandInServer.route(SDK, "/api/stores/lookup", MerchantEndpoints::storeLookup);
        StandInServer.route(SDK, "/api/products/merchant_lookup", MerchantEndpoints::productMerchant);
        StandInServer.route(SDK, "/api/retailers/identify", MerchantEndpoints::rawTextRetailer);
        StandInServer.route(SDK, "/api/merchants/long_tail", MerchantEndpoints::longTail);
    }

    /** Places whose phone number is the query; a missing key is denied as Google does. */
    @NonNull
    private static Reply googleTextSearch(@NonNull Request request) throws IOException {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        reply.add("results", results);
        // Any key that is not blank passes here, unlike Google, which denies a key it does not
        // recognize.
        if (empty(request.query("key"))) {
            reply.addProperty("status", "REQUEST_DENIED");
            reply.addProperty("error_message", "The provided API key is invalid.");
            return Reply.json(200, reply.toString());
        }
        for (JsonObject business : businesses()) {
            // Only a query that is a business's phone number finds anything here, unlike Google's
            // text search, which also matches names, addresses and other free text.
            if (samePhone(request.query("query"), business)) {
                JsonObject place = new JsonObject();
                place.addProperty("name", text(business, "name"));
                place.addProperty("formatted_address", text(business, "address") + ", " + text(business, "city") + ", "
                        + text(business, "state") + " " + text(business, "zip") + ", " + text(business, "country"));
                place.addProperty("vicinity", text(business, "address") + ", " + text(business, "city"));
                place.addProperty("formatted_phone_number", text(business, "phone"));
                place.addProperty("place_id", "place-" + text(business, "banner_id") + "-" + text(business, "store_number"));
                place.add("types", business.get("types"));
                results.add(place);
            }
        }
        reply.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return Reply.json(200, reply.toString());
    }

    /** Businesses whose phone number is the query; needs a bearer token as Yelp does. */
    @NonNull
    private static Reply yelpPhoneSearch(@NonNull Request request) throws IOException {
        String authorization = request.header("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        // Any non-empty token other than the word null is accepted here, unlike Yelp, which
        // refuses an API key it does not recognize.
        if (token.isEmpty() || token.equals("null")) {
            return Reply.json(401, "{\"error\":{\"code\":\"TOKEN_MISSING\",\"description\":\"An access token must be supplied in order to use this endpoint.\"}}");
        }
        if (empty(request.query("phone"))) {
            return Reply.json(400, "{\"error\":{\"code\":\"VALIDATION_ERROR\",\"description\":\"phone is required\"}}");
        }
        JsonArray found = new JsonArray();
        for (JsonObject business : businesses()) {
            if (samePhone(request.query("phone"), business)) {
                JsonObject location = new JsonObject();
                location.addProperty("address1", text(business, "address"));
                location.addProperty("city", text(business, "city"));
                location.addProperty("state", text(business, "state"));
                location.addProperty("zip_code", text(business, "zip"));
                location.addProperty("country", text(business, "country"));
                JsonArray categories = new JsonArray();
                for (JsonElement type : business.getAsJsonArray("types")) {
                    JsonObject category = new JsonObject();
                    // Alias and title both get the type as it is stored, unlike Yelp, whose alias
                    // is a short identifier and whose title is a display name.
                    category.addProperty("alias", type.getAsString());
                    category.addProperty("title", type.getAsString());
                    categories.add(category);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("id", "yelp-" + text(business, "banner_id") + "-" + text(business, "store_number"));
                entry.addProperty("name", text(business, "name"));
                entry.addProperty("phone", "+" + text(business, "country_code") + national(text(business, "phone")));
                entry.addProperty("display_phone", text(business, "phone"));
                entry.addProperty("is_closed", false);
                entry.add("location", location);
                entry.add("categories", categories);
                found.add(entry);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("businesses", found);
        reply.addProperty("total", found.size());
        return Reply.json(200, reply.toString());
    }

    /** The business with the ABN, as JSONP; the GUID must be given. */
    @NonNull
    private static Reply abnDetails(@NonNull Request request) throws IOException {
        String callback = empty(request.query("callback")) ? "callback" : request.query("callback");
        JsonObject reply = new JsonObject();
        String abn = digits(request.query("abn"));
        reply.addProperty("Abn", "");
        reply.addProperty("Message", "");
        // Any GUID that is not blank is accepted here, unlike the ABN Lookup service, which gives
        // this message for any GUID not registered with it.
        if (empty(request.query("guid"))) {
            reply.addProperty("Message", "The GUID entered is not recognised as a Registered Party");
        } else if (abn.length() != 11) {
            reply.addProperty("Message", "Search text is not a valid ABN or ACN");
        } else {
            for (JsonObject business : businesses()) {
                if (abn.equals(digits(text(business, "tax_id")))) {
                    JsonArray names = new JsonArray();
                    names.add(text(business, "name"));
                    reply.addProperty("Abn", abn);
                    reply.addProperty("AbnStatus", "Active");
                    reply.addProperty("AddressPostcode", text(business, "zip"));
                    reply.addProperty("AddressState", text(business, "state"));
                    reply.add("BusinessName", names);
                    reply.addProperty("EntityName", text(business, "name").toUpperCase(Locale.ROOT));
                    // Every match gets this same entity type, and the same GST date below, unlike
                    // the register, where both come from the ABN's own record.
                    reply.addProperty("EntityTypeCode", "PRV");
                    reply.addProperty("EntityTypeName", "Australian Private Company");
                    reply.addProperty("Gst", "2000-07-01");
                }
            }
        }
        return Reply.text(200, callback + "(" + reply + ")");
    }

    /** Stores by phone number, else by store number, of the banner when one is given. */
    @NonNull
    private static Reply storeLookup(@NonNull Request request) throws IOException {
        String phone = request.query("phone_number");
        String storeNumber = request.query("store_number");
        if (empty(phone) && empty(storeNumber)) {
            return Reply.json(422, "{\"success\":false,\"message\":\"phone_number or store_number required\"}");
        }
        String banner = request.query("banner_id");
        JsonArray stores = new JsonArray();
        for (JsonObject business : businesses()) {
            boolean bannerMatches = empty(banner) || "0".equals(banner) || banner.equals(text(business, "banner_id"));
            boolean matches = !empty(phone) ? samePhone(phone, business) : storeNumber.equals(text(business, "store_number"));
            if (bannerMatches && matches) {
                JsonObject store = new JsonObject();
                store.addProperty("banner_id", business.get("banner_id").getAsInt());
                store.addProperty("banner_name", text(business, "name"));
                store.addProperty("merchant_name", text(business, "name"));
                store.addProperty("channel", text(business, "channel"));
                store.addProperty("store_location_number", Integer.parseInt(text(business, "store_number")));
                store.addProperty("store_phone_number", text(business, "phone"));
                store.addProperty("store_address", text(business, "address"));
                store.addProperty("store_city", text(business, "city"));
                store.addProperty("store_state", text(business, "state"));
                store.addProperty("store_zip_code", text(business, "zip"));
                store.addProperty("store_country", text(business, "country"));
                store.add("store_types", business.get("types"));
                store.addProperty("score", 1);
                stores.add(store);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("took", "1");
        result.add("stores", stores);
        result.add("suggestions", new JsonArray());
        result.add("other_retailers", new JsonArray());
        JsonArray data = new JsonArray();
        data.add(result);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", stores.size() == 0 ? "no store found" : "");
        reply.add("data", data);
        return Reply.json(200, reply.toString());
    }

    /**
     * For each business selling any of the products: how many distinct products it sells, and that
     * share of the products searched as the probability; most probable first.
     */
    @NonNull
    private static Reply productMerchant(@NonNull Request request) throws IOException {
        Set<String> keys = new HashSet<>();
        JsonArray products = new JsonArray();
        for (Map.Entry<String, List<String>> field : request.form().entrySet()) {
            if (field.getKey().startsWith("products[") && field.getKey().endsWith("[product_key]")) {
                for (String value : field.getValue()) {
                    products.add(value);
                    keys.add(value.trim().toUpperCase(Locale.ROOT));
                }
            }
        }
        if (keys.isEmpty()) {
            return Reply.json(422, "{\"success\":false,\"message\":\"products required\"}");
        }
        List<JsonObject> retailers = new ArrayList<>();
        for (JsonObject business : businesses()) {
            int matches = 0;
            for (JsonElement product : business.getAsJsonArray("products")) {
                if (keys.contains(product.getAsString().toUpperCase(Locale.ROOT))) {
                    matches++;
                }
            }
            if (matches > 0) {
                JsonObject retailer = new JsonObject();
                retailer.addProperty("banner_id", business.get("banner_id").getAsInt());
                retailer.addProperty("banner_name", text(business, "name"));
                retailer.addProperty("number_of_products_searched", keys.size());
                retailer.addProperty("unique_product_matches", matches);
                retailer.addProperty("probability", (float) matches / keys.size());
                retailers.add(retailer);
            }
        }
        retailers.sort((a, b) -> Float.compare(b.get("probability").getAsFloat(), a.get("probability").getAsFloat()));
        JsonArray possible = new JsonArray();
        retailers.forEach(possible::add);
        JsonObject results = new JsonObject();
        results.add("products", products);
        results.add("possible_product_retailer", possible);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("results", results);
        return Reply.json(200, reply.toString());
    }

    /**
     * Retailers whose name's words are among the receipt's words, with the share found as the
     * confidence, and their channels; most confident first.
     */
    @NonNull
    private static Reply rawTextRetailer(@NonNull Request request) throws IOException {
        JsonElement tokens = JsonParser.parseString(request.text()).getAsJsonObject().get("_json");
        if (tokens == null || !tokens.isJsonArray()) {
            return Reply.json(422, "{\"message\":\"_json required\"}");
        }
        Set<String> words = new HashSet<>();
        for (JsonElement token : tokens.getAsJsonArray()) {
            words.add(token.getAsString().toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}']", ""));
        }
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject business : businesses()) {
            String[] nameWords = text(business, "name").toUpperCase(Locale.ROOT).split("\\s+");
            int present = 0;
            for (String word : nameWords) {
                if (words.contains(word)) {
                    present++;
                }
            }
            if (present > 0) {
                float confidence = (float) present / nameWords.length;
                found.add(new JsonObject[]{item(text(business, "name"), confidence), item(text(business, "channel"), confidence)});
            }
        }
        found.sort((a, b) -> Float.compare(b[0].get("confidence").getAsFloat(), a[0].get("confidence").getAsFloat()));
        JsonArray retailer = new JsonArray();
        JsonArray channel = new JsonArray();
        for (JsonObject[] pair : found) {
            retailer.add(pair[0]);
            channel.add(pair[1]);
        }
        JsonObject reply = new JsonObject();
        reply.add("retailer", retailer);
        reply.add("channel", channel);
        return Reply.json(200, reply.toString());
    }

    /** The business with the phone number, else at the zip code and street, else named like the guess. */
    @NonNull
    private static Reply longTail(@NonNull Request request) throws IOException {
        JsonObject query = JsonParser.parseString(request.text()).getAsJsonObject();
        String phone = text(query, "phone");
        String zip = text(query, "zip_code");
        String address = text(query, "address");
        String guess = text(query, "merchant_match_guess").toUpperCase(Locale.ROOT);
        JsonObject match = null;
        for (JsonObject business : businesses()) {
            if (!empty(phone) && samePhone(phone, business)) {
                match = business;
                break;
            }
        }
        for (JsonObject business : businesses()) {
            if (match == null && !empty(zip) && zip.equals(text(business, "zip")) && !empty(address)
                    && address.equalsIgnoreCase(text(business, "address"))) {
                match = business;
            }
        }
        for (JsonObject business : businesses()) {
            if (match == null && !empty(guess) && (guess.contains(text(business, "name").toUpperCase(Locale.ROOT))
                    || text(business, "name").toUpperCase(Locale.ROOT).contains(guess))) {
                match = business;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", match != null);
        if (match != null) {
            JsonObject detection = new JsonObject();
            detection.addProperty("merchant_name", text(match, "name"));
            reply.add("merchant_detection", detection);
        }
        return Reply.json(200, reply.toString());
    }

    @NonNull
    private static JsonObject item(@NonNull String itemClass, float confidence) {
        JsonObject item = new JsonObject();
        item.addProperty("class", itemClass);
        item.addProperty("confidence", confidence);
        return item;
    }

    @NonNull
    private static List<JsonObject> businesses() throws IOException {
        JsonArray all = JsonParser.parseString(new String(
                Files.readAllBytes(StandInServer.data("businesses.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        List<JsonObject> businesses = new ArrayList<>();
        for (JsonElement business : all) {
            businesses.add(business.getAsJsonObject());
        }
        return businesses;
    }

    /**
     * Whether the number (national, or international with or without the trunk 0) is the
     * business's phone number.
     */
    private static boolean samePhone(@Nullable String number, @NonNull JsonObject business) {
        String asked = digits(number);
        String national = national(text(business, "phone"));
        if (national.length() < 6 || !asked.endsWith(national)) {
            return false;
        }
        String prefix = asked.substring(0, asked.length() - national.length());
        String countryCode = text(business, "country_code");
        return prefix.isEmpty() || prefix.equals("0") || prefix.equals(countryCode) || prefix.equals(countryCode + "0");
    }

    /** The national number's digits without the trunk 0. */
    @NonNull
    private static String national(@NonNull String phone) {
        return digits(phone).replaceFirst("^0+", "");
    }

    @NonNull
    private static String digits(@Nullable String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    @NonNull
    private static String text(@NonNull JsonObject object, @NonNull String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean empty(@Nullable String text) {
        return text == null || text.trim().isEmpty();
    }
}
