/* Stand-in for the maker's native engine libBlinkReceipt: the merchant lookups' reply readers. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/*
 * The Java side serializes each lookup reply (own store lookup, Google text search, Yelp phone
 * search, ABN lookup) to JSON and hands it here; these read it with Gson through JNI, pick the
 * store and return a MerchantDetection whose MerchantResult carries its name, banner, address and
 * ids. No match gives null. The Java mappers set the source.
 */

#define RECOGNIZER(name) Java_com_microblink_internal_RecognizerSdk_##name

#define JSON_ELEMENT "com/google/gson/JsonElement"

static int failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static jboolean element_is(JNIEnv *env, jobject element, const char *test) {
    jclass type = (*env)->FindClass(env, JSON_ELEMENT);
    jmethodID method = (*env)->GetMethodID(env, type, test, "()Z");
    return (*env)->CallBooleanMethod(env, element, method);
}

static jobject json_parse(JNIEnv *env, jstring text) {
    if (text == NULL) {
        return NULL;
    }
    jclass parser = (*env)->FindClass(env, "com/google/gson/JsonParser");
    if (parser == NULL || failed(env)) {
        return NULL;
    }
    jmethodID parse = (*env)->GetStaticMethodID(env, parser, "parseString",
            "(Ljava/lang/String;)L" JSON_ELEMENT ";");
    jobject element = (*env)->CallStaticObjectMethod(env, parser, parse, text);
    return failed(env) ? NULL : element;
}

/* The member of a JSON object, or NULL when absent, null or not an object. */
static jobject json_get(JNIEnv *env, jobject element, const char *key) {
    if (element == NULL || !element_is(env, element, "isJsonObject")) {
        return NULL;
    }
    jclass type = (*env)->FindClass(env, JSON_ELEMENT);
    jobject object = (*env)->CallObjectMethod(env, element,
            (*env)->GetMethodID(env, type, "getAsJsonObject", "()Lcom/google/gson/JsonObject;"));
    jclass object_type = (*env)->FindClass(env, "com/google/gson/JsonObject");
    jobject value = (*env)->CallObjectMethod(env, object,
            (*env)->GetMethodID(env, object_type, "get", "(Ljava/lang/String;)L" JSON_ELEMENT ";"),
            (*env)->NewStringUTF(env, key));
    if (failed(env) || value == NULL || element_is(env, value, "isJsonNull")) {
        return NULL;
    }
    return value;
}

static jint json_size(JNIEnv *env, jobject element) {
    if (element == NULL || !element_is(env, element, "isJsonArray")) {
        return 0;
    }
    jclass array_type = (*env)->FindClass(env, "com/google/gson/JsonArray");
    return (*env)->CallIntMethod(env, element, (*env)->GetMethodID(env, array_type, "size", "()I"));
}

static jobject json_at(JNIEnv *env, jobject element, jint index) {
    if (index >= json_size(env, element)) {
        return NULL;
    }
    jclass array_type = (*env)->FindClass(env, "com/google/gson/JsonArray");
    jobject value = (*env)->CallObjectMethod(env, element,
            (*env)->GetMethodID(env, array_type, "get", "(I)L" JSON_ELEMENT ";"), index);
    if (failed(env) || value == NULL || element_is(env, value, "isJsonNull")) {
        return NULL;
    }
    return value;
}

/* A primitive's text, or NULL. */
static jstring json_string(JNIEnv *env, jobject element) {
    if (element == NULL || !element_is(env, element, "isJsonPrimitive")) {
        return NULL;
    }
    jclass type = (*env)->FindClass(env, JSON_ELEMENT);
    jstring text = (*env)->CallObjectMethod(env, element,
            (*env)->GetMethodID(env, type, "getAsString", "()Ljava/lang/String;"));
    return failed(env) ? NULL : text;
}

static jint json_int(JNIEnv *env, jobject element, jint fallback) {
    jstring text = json_string(env, element);
    if (text == NULL) {
        return fallback;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char *end = NULL;
    long value = strtol(chars, &end, 10);
    jint result = end != chars ? (jint) value : fallback;
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return result;
}

static int has_text(JNIEnv *env, jstring text) {
    return text != NULL && (*env)->GetStringUTFLength(env, text) > 0;
}

static int same_text(JNIEnv *env, jstring a, jstring b) {
    if (!has_text(env, a) || !has_text(env, b)) {
        return 0;
    }
    const char *x = (*env)->GetStringUTFChars(env, a, NULL);
    const char *y = (*env)->GetStringUTFChars(env, b, NULL);
    int same = strcasecmp(x, y) == 0;
    (*env)->ReleaseStringUTFChars(env, a, x);
    (*env)->ReleaseStringUTFChars(env, b, y);
    return same;
}

/* ---- the result ---- */

static jobject new_result(JNIEnv *env) {
    jclass type = (*env)->FindClass(env, "com/microblink/internal/merchant/MerchantResult");
    return (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
}

static void put_string(JNIEnv *env, jobject result, const char *field, jstring value) {
    if (has_text(env, value)) {
        jclass type = (*env)->GetObjectClass(env, result);
        (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, type, field, "Ljava/lang/String;"), value);
    }
}

static void put_chars(JNIEnv *env, jobject result, const char *field, const char *value) {
    if (value != NULL && *value != '\0') {
        put_string(env, result, field, (*env)->NewStringUTF(env, value));
    }
}

static void put_int(JNIEnv *env, jobject result, const char *field, jint value) {
    jclass type = (*env)->GetObjectClass(env, result);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, type, field, "I"), value);
}

static void put_float(JNIEnv *env, jobject result, const char *field, jfloat value) {
    jclass type = (*env)->GetObjectClass(env, result);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, type, field, "F"), value);
}

/* catTypes from a JSON array of strings, or of objects whose `key` member is the string. */
static void put_types(JNIEnv *env, jobject result, jobject array, const char *key) {
    jint size = json_size(env, array);
    if (size == 0) {
        return;
    }
    jclass list_type = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, list_type, (*env)->GetMethodID(env, list_type, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, list_type, "add", "(Ljava/lang/Object;)Z");
    for (jint i = 0; i < size; i++) {
        jobject item = json_at(env, array, i);
        jstring text = json_string(env, key != NULL ? json_get(env, item, key) : item);
        if (has_text(env, text)) {
            (*env)->CallBooleanMethod(env, list, add, text);
        }
    }
    jclass type = (*env)->GetObjectClass(env, result);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, type, "catTypes", "Ljava/util/ArrayList;"), list);
}

/* A MerchantDetection holding the result, or NULL for no result or a result without a name. */
static jobject detection(JNIEnv *env, jobject result) {
    if (result == NULL) {
        return NULL;
    }
    jclass result_type = (*env)->GetObjectClass(env, result);
    jstring name = (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, result_type, "name", "Ljava/lang/String;"));
    if (!has_text(env, name)) {
        return NULL;
    }
    jclass type = (*env)->FindClass(env, "com/microblink/internal/merchant/MerchantDetection");
    jobject found = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    (*env)->SetObjectField(env, found, (*env)->GetFieldID(env, type, "merchantResult",
            "Lcom/microblink/internal/merchant/MerchantResult;"), result);
    return found;
}

static jobject finish(JNIEnv *env, jobject found) {
    failed(env);
    return (*env)->PopLocalFrame(env, found);
}

static void trim(char *text) {
    char *start = text;
    while (*start == ' ') {
        start++;
    }
    memmove(text, start, strlen(start) + 1);
    size_t length = strlen(text);
    while (length > 0 && text[length - 1] == ' ') {
        text[--length] = '\0';
    }
}

/*
 * Splits a Google formatted address, "street, city, STATE zip[, country]", into the result's
 * street, city, state and zip.
 */
static void put_address(JNIEnv *env, jobject result, jstring address) {
    if (!has_text(env, address)) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, address, NULL);
    char copy[512];
    snprintf(copy, sizeof copy, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, address, chars);
    char *parts[4] = {NULL, NULL, NULL, NULL};
    int count = 0;
    char *rest = copy;
    char *part;
    while (count < 4 && (part = strsep(&rest, ",")) != NULL) {
        trim(part);
        parts[count++] = part;
    }
    if (count < 3) {
        return;
    }
    put_chars(env, result, "street", parts[0]);
    put_chars(env, result, "city", parts[1]);
    char *zip = strrchr(parts[2], ' ');
    if (zip != NULL) {
        *zip++ = '\0';
        put_chars(env, result, "zip", zip);
    }
    put_chars(env, result, "state", parts[2]);
    if (count == 4) {
        put_chars(env, result, "country", parts[3]);
    }
}

/* ---- RecognizerSdk ---- */

/* The own store lookup: the first store in the reply's city and state when those are known. */
JNIEXPORT jobject JNICALL RECOGNIZER(processDbPhoneResults)(JNIEnv *env, jobject self, jstring phone,
        jobject places, jstring city, jstring state) {
    if ((*env)->PushLocalFrame(env, 256) != 0) {
        return NULL;
    }
    jobject stores = json_get(env, json_at(env, json_get(env, json_parse(env, phone), "data"), 0), "stores");
    jobject store = json_at(env, stores, 0);
    for (jint i = 0; i < json_size(env, stores); i++) {
        jobject candidate = json_at(env, stores, i);
        if ((!has_text(env, city) || same_text(env, city, json_string(env, json_get(env, candidate, "store_city"))))
                && (!has_text(env, state) || same_text(env, state, json_string(env, json_get(env, candidate, "store_state"))))) {
            store = candidate;
            break;
        }
    }
    if (store == NULL) {
        return finish(env, NULL);
    }
    jobject result = new_result(env);
    jstring name = json_string(env, json_get(env, store, "banner_name"));
    put_string(env, result, "name", has_text(env, name) ? name : json_string(env, json_get(env, store, "merchant_name")));
    put_int(env, result, "bannerId", json_int(env, json_get(env, store, "banner_id"), -1));
    put_string(env, result, "street", json_string(env, json_get(env, store, "store_address")));
    put_string(env, result, "city", json_string(env, json_get(env, store, "store_city")));
    put_string(env, result, "state", json_string(env, json_get(env, store, "store_state")));
    put_string(env, result, "zip", json_string(env, json_get(env, store, "store_zip_code")));
    put_string(env, result, "country", json_string(env, json_get(env, store, "store_country")));
    put_int(env, result, "storeNumber", json_int(env, json_get(env, store, "store_location_number"), 0));
    put_string(env, result, "channel", json_string(env, json_get(env, store, "channel")));
    put_string(env, result, "googlePlaceId", json_string(env, json_get(env, store, "google_place_id")));
    put_string(env, result, "yelpId", json_string(env, json_get(env, store, "yelp_place_id")));
    put_types(env, result, json_get(env, store, "store_types"), NULL);
    put_float(env, result, "confidence", 100.0f);
    return finish(env, detection(env, result));
}

/* Google text search: the first place. */
JNIEXPORT jobject JNICALL RECOGNIZER(processGooglePhoneResults)(JNIEnv *env, jobject self, jstring phone,
        jobject results) {
    if ((*env)->PushLocalFrame(env, 256) != 0) {
        return NULL;
    }
    jobject place = json_at(env, json_get(env, json_parse(env, phone), "results"), 0);
    if (place == NULL) {
        return finish(env, NULL);
    }
    jobject result = new_result(env);
    jstring address = json_string(env, json_get(env, place, "formatted_address"));
    put_string(env, result, "name", json_string(env, json_get(env, place, "name")));
    put_address(env, result, address);
    put_string(env, result, "googleFormattedAddress", address);
    put_string(env, result, "googleVicinity", json_string(env, json_get(env, place, "vicinity")));
    put_string(env, result, "googlePlaceId", json_string(env, json_get(env, place, "place_id")));
    put_types(env, result, json_get(env, place, "types"), NULL);
    put_float(env, result, "confidence", 100.0f);
    return finish(env, detection(env, result));
}

/* Yelp phone search: the first open business. */
JNIEXPORT jobject JNICALL RECOGNIZER(processYelpPhoneResults)(JNIEnv *env, jobject self, jstring phone) {
    if ((*env)->PushLocalFrame(env, 256) != 0) {
        return NULL;
    }
    jobject businesses = json_get(env, json_parse(env, phone), "businesses");
    jobject business = NULL;
    for (jint i = 0; i < json_size(env, businesses) && business == NULL; i++) {
        jobject candidate = json_at(env, businesses, i);
        jstring closed = json_string(env, json_get(env, candidate, "is_closed"));
        if (closed == NULL || !same_text(env, closed, (*env)->NewStringUTF(env, "true"))) {
            business = candidate;
        }
    }
    if (business == NULL) {
        return finish(env, NULL);
    }
    jobject location = json_get(env, business, "location");
    jobject result = new_result(env);
    put_string(env, result, "name", json_string(env, json_get(env, business, "name")));
    put_string(env, result, "yelpId", json_string(env, json_get(env, business, "id")));
    put_string(env, result, "street", json_string(env, json_get(env, location, "address1")));
    put_string(env, result, "city", json_string(env, json_get(env, location, "city")));
    put_string(env, result, "state", json_string(env, json_get(env, location, "state")));
    put_string(env, result, "zip", json_string(env, json_get(env, location, "zip_code")));
    put_string(env, result, "country", json_string(env, json_get(env, location, "country")));
    put_types(env, result, json_get(env, business, "categories"), "alias");
    put_float(env, result, "confidence", 100.0f);
    return finish(env, detection(env, result));
}

/* ABN lookup: an active ABN's business (or else entity) name, state and postcode. */
JNIEXPORT jobject JNICALL RECOGNIZER(processABNLookup)(JNIEnv *env, jobject self, jstring response,
        jobject urls) {
    if ((*env)->PushLocalFrame(env, 256) != 0) {
        return NULL;
    }
    jobject reply = json_parse(env, response);
    if (!has_text(env, json_string(env, json_get(env, reply, "Abn")))
            || !same_text(env, json_string(env, json_get(env, reply, "AbnStatus")), (*env)->NewStringUTF(env, "Active"))) {
        return finish(env, NULL);
    }
    jobject result = new_result(env);
    jstring name = json_string(env, json_at(env, json_get(env, reply, "BusinessName"), 0));
    put_string(env, result, "name", has_text(env, name) ? name : json_string(env, json_get(env, reply, "EntityName")));
    put_string(env, result, "state", json_string(env, json_get(env, reply, "AddressState")));
    put_string(env, result, "zip", json_string(env, json_get(env, reply, "AddressPostcode")));
    put_chars(env, result, "country", "AU");
    put_float(env, result, "confidence", 100.0f);
    return finish(env, detection(env, result));
}
