/* Stand-in for the maker's native engine libBlinkReceipt: neutral values, no OCR. */
#include <jni.h>

/*
 * Answers every external fun of internal/RecognizerSdk.kt, internal/CameraSdk.kt and
 * internal/Native*Frame.kt. Nothing is recognized: results are null, empty or false, scores 0.
 * The licence unlock (initializeNative) always refuses with an error text. Frames get a handle
 * so the Java side can go on; the handle points at nothing.
 */

#define RECOGNIZER(name) Java_com_microblink_internal_RecognizerSdk_##name
#define CAMERA(name) Java_com_microblink_internal_CameraSdk_##name

static jlong last_handle = 0;

static jlong frame_handle(jlong existing) {
    return existing != 0 ? existing : __atomic_add_fetch(&last_handle, 1, __ATOMIC_SEQ_CST);
}

static jobject new_object(JNIEnv *env, const char *class_name) {
    jclass type = (*env)->FindClass(env, class_name);
    if (type == NULL) {
        return NULL;
    }
    jmethodID constructor = (*env)->GetMethodID(env, type, "<init>", "()V");
    if (constructor == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, type, constructor);
}

/* ---- RecognizerSdk ---- */

JNIEXPORT jstring JNICALL RECOGNIZER(initializeNative)(JNIEnv *env, jobject self, jobject context,
        jstring license_key, jstring licensee_name) {
    return (*env)->NewStringUTF(env,
            "licence refused: the native engine stand-in unlocks no licence key");
}

JNIEXPORT jstring JNICALL RECOGNIZER(loadModelsAndReserveMemory)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL RECOGNIZER(releaseReservedMemory)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL RECOGNIZER(unloadAllModels)(JNIEnv *env, jobject self) {
}

JNIEXPORT jboolean JNICALL RECOGNIZER(loyaltyForBanner)(JNIEnv *env, jobject self, jint banner_id) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL RECOGNIZER(bannerId)(JNIEnv *env, jobject self, jint banner_id) {
}

JNIEXPORT jobject JNICALL RECOGNIZER(performDeepOcr)(JNIEnv *env, jobject self, jint retailer_id,
        jboolean ocr_corrections, jobject bitmap, jstring country_code, jobject csv,
        jboolean reset_parser, jint banner_id, jboolean inverted_ocr) {
    return NULL;
}

JNIEXPORT jobject JNICALL RECOGNIZER(scanningSessionHasEnded)(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jobject JNICALL RECOGNIZER(performLogoDetection)(JNIEnv *env, jobject self, jobject bitmap) {
    return new_object(env, "java/util/ArrayList");
}

JNIEXPORT jobject JNICALL RECOGNIZER(filterFrameForResults)(JNIEnv *env, jobject self, jobject bitmap) {
    return new_object(env, "com/microblink/internal/FilterResults");
}

JNIEXPORT jboolean JNICALL RECOGNIZER(processCameraFrame)(JNIEnv *env, jobject self, jlong frame,
        jobject result_bitmap) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL RECOGNIZER(frameBlurScore)(JNIEnv *env, jobject self, jlong frame) {
    return 0;
}

JNIEXPORT jobject JNICALL RECOGNIZER(detectEdgesInBitmap)(JNIEnv *env, jobject self, jobject bitmap) {
    return NULL;
}

JNIEXPORT jfloat JNICALL RECOGNIZER(powerIndex)(JNIEnv *env, jobject self) {
    return 0.0f;
}

JNIEXPORT void JNICALL RECOGNIZER(terminate)(JNIEnv *env, jobject self) {
}

/* processYelpPhoneResults, processGooglePhoneResults, processDbPhoneResults, processABNLookup: merchant.c */

JNIEXPORT jstring JNICALL RECOGNIZER(storageTokenNative)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

/* ---- CameraSdk ---- */

JNIEXPORT jlong JNICALL CAMERA(initializeNativeCamera1Frame)(JNIEnv *env, jobject self, jlong state,
        jint width, jint height, jbyteArray image, jboolean focused, jboolean moving, jint orientation,
        jfloat roi_x, jfloat roi_y, jfloat roi_w, jfloat roi_h) {
    return frame_handle(state);
}

JNIEXPORT void JNICALL CAMERA(terminateNativeCamera1Frame)(JNIEnv *env, jobject self, jlong frame) {
}

JNIEXPORT jdouble JNICALL CAMERA(nativeGetCamera1FrameQuality)(JNIEnv *env, jobject self, jlong frame) {
    return 0.0;
}

JNIEXPORT jlong JNICALL CAMERA(initializeNativeCamera2Frame)(JNIEnv *env, jobject self, jlong state,
        jint width, jint height, jboolean focused, jboolean moving, jint orientation,
        jfloat roi_x, jfloat roi_y, jfloat roi_w, jfloat roi_h,
        jobject y, jint y_row_stride, jint y_pixel_stride,
        jobject u, jint u_row_stride, jint u_pixel_stride,
        jobject v, jint v_row_stride, jint v_pixel_stride) {
    return frame_handle(state);
}

JNIEXPORT void JNICALL CAMERA(terminateNativeCamera2Frame)(JNIEnv *env, jobject self, jlong frame) {
}

JNIEXPORT jdouble JNICALL CAMERA(nativeGetCamera2FrameQuality)(JNIEnv *env, jobject self, jlong frame) {
    return 0.0;
}

/* ---- NativeCameraFrame and its two kinds ---- */

JNIEXPORT jlong JNICALL Java_com_microblink_internal_NativeCameraAnalysisFrame_initializeNativeCameraFrame(
        JNIEnv *env, jobject self, jint width, jint height,
        jbyteArray y, jint y_pixel_stride, jint y_row_stride,
        jbyteArray u, jint u_pixel_stride, jint u_row_stride,
        jbyteArray v, jint v_pixel_stride, jint v_row_stride, jint orientation) {
    return frame_handle(0);
}

JNIEXPORT jlong JNICALL Java_com_microblink_internal_NativeCameraCaptureFrame_initializeNativeCameraFrame(
        JNIEnv *env, jobject self, jint width, jint height, jbyteArray image, jint orientation) {
    return frame_handle(0);
}

JNIEXPORT jdouble JNICALL Java_com_microblink_internal_NativeCameraFrame_nativeGetCameraFrameQuality(
        JNIEnv *env, jobject self, jlong frame) {
    return 0.0;
}

JNIEXPORT void JNICALL Java_com_microblink_internal_NativeCameraFrame_terminateNativeCameraFrame(
        JNIEnv *env, jobject self, jlong frame) {
}
