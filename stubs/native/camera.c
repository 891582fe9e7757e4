/* Stand-in for the maker's native engine libBlinkReceipt: camera frames, their pixels and blur score. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/*
 * A camera frame's native part keeps a copy of the frame's YUV 4:2:0 pixels (Camera1: one NV21
 * buffer; Camera2: three planes with their strides) and its region of interest, relative to the
 * frame's size. processCameraFrame writes that region as ARGB into the caller's bitmap, row by row
 * from the region's top left; frameBlurScore measures how sharp the region is. Nothing is
 * recognized.
 */

#define RECOGNIZER(name) Java_com_microblink_internal_RecognizerSdk_##name
#define CAMERA(name) Java_com_microblink_internal_CameraSdk_##name

struct plane {
    const unsigned char *data;
    int row_stride;
    int pixel_stride;
};

struct camera_frame {
    int width;
    int height;
    struct plane y, u, v;
    float roi_x, roi_y, roi_w, roi_h;
    unsigned char *pixels;
};

static struct camera_frame *new_frame(jint width, jint height, jfloat roi_x, jfloat roi_y,
        jfloat roi_w, jfloat roi_h, size_t size) {
    if (width <= 0 || height <= 0) {
        return NULL;
    }
    struct camera_frame *frame = calloc(1, sizeof(struct camera_frame));
    if (frame == NULL) {
        return NULL;
    }
    frame->pixels = malloc(size);
    if (frame->pixels == NULL) {
        free(frame);
        return NULL;
    }
    frame->width = width;
    frame->height = height;
    frame->roi_x = roi_x;
    frame->roi_y = roi_y;
    frame->roi_w = roi_w;
    frame->roi_h = roi_h;
    return frame;
}

static void free_frame(jlong handle) {
    struct camera_frame *frame = (struct camera_frame *) (intptr_t) handle;
    if (frame != NULL) {
        free(frame->pixels);
        free(frame);
    }
}

static int round_int(double value) {
    return (int) (value < 0 ? value - 0.5 : value + 0.5);
}

static int clamp(int value, int low, int high) {
    return value < low ? low : value > high ? high : value;
}

/* The region of interest in pixels, inside the frame. */
static void region(const struct camera_frame *frame, int *x, int *y, int *w, int *h) {
    *x = clamp(round_int(frame->roi_x * frame->width), 0, frame->width - 1);
    *y = clamp(round_int(frame->roi_y * frame->height), 0, frame->height - 1);
    *w = clamp(round_int(frame->roi_w * frame->width), 1, frame->width - *x);
    *h = clamp(round_int(frame->roi_h * frame->height), 1, frame->height - *y);
}

static int luma_at(const struct camera_frame *frame, int x, int y) {
    return frame->y.data[y * frame->y.row_stride + x * frame->y.pixel_stride];
}

/* BT.601 video range, as camera YUV frames carry it. */
static jint argb_at(const struct camera_frame *frame, int x, int y) {
    int c = luma_at(frame, x, y) - 16;
    int d = frame->u.data[(y / 2) * frame->u.row_stride + (x / 2) * frame->u.pixel_stride] - 128;
    int e = frame->v.data[(y / 2) * frame->v.row_stride + (x / 2) * frame->v.pixel_stride] - 128;
    int r = clamp((298 * c + 409 * e + 128) >> 8, 0, 255);
    int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8, 0, 255);
    int b = clamp((298 * c + 516 * d + 128) >> 8, 0, 255);
    return (jint) (0xFF000000u | ((unsigned) r << 16) | ((unsigned) g << 8) | (unsigned) b);
}

JNIEXPORT jlong JNICALL CAMERA(initializeNativeCamera1Frame)(JNIEnv *env, jobject self, jlong state,
        jint width, jint height, jbyteArray image, jboolean focused, jboolean moving, jint orientation,
        jfloat roi_x, jfloat roi_y, jfloat roi_w, jfloat roi_h) {
    size_t size = (size_t) width * height * 3 / 2;
    if (image == NULL || (size_t) (*env)->GetArrayLength(env, image) < size) {
        return 0;
    }
    struct camera_frame *frame = new_frame(width, height, roi_x, roi_y, roi_w, roi_h, size);
    if (frame == NULL) {
        return 0;
    }
    (*env)->GetByteArrayRegion(env, image, 0, (jsize) size, (jbyte *) frame->pixels);
    /* NV21: the luma plane, then V and U interleaved, one pair per 2x2 block */
    const unsigned char *chroma = frame->pixels + (size_t) width * height;
    frame->y = (struct plane) {frame->pixels, width, 1};
    frame->v = (struct plane) {chroma, width, 2};
    frame->u = (struct plane) {chroma + 1, width, 2};
    return (jlong) (intptr_t) frame;
}

JNIEXPORT void JNICALL CAMERA(terminateNativeCamera1Frame)(JNIEnv *env, jobject self, jlong frame) {
    free_frame(frame);
}

JNIEXPORT jdouble JNICALL CAMERA(nativeGetCamera1FrameQuality)(JNIEnv *env, jobject self, jlong frame) {
    return 0.0;
}

/* Copies a plane into dest; returns its size, or 0 when the buffer is not a direct one. */
static size_t copy_plane(JNIEnv *env, jobject buffer, unsigned char *dest) {
    const unsigned char *data = buffer != NULL ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
    jlong capacity = buffer != NULL ? (*env)->GetDirectBufferCapacity(env, buffer) : -1;
    if (data == NULL || capacity <= 0) {
        return 0;
    }
    if (dest != NULL) {
        memcpy(dest, data, (size_t) capacity);
    }
    return (size_t) capacity;
}

JNIEXPORT jlong JNICALL CAMERA(initializeNativeCamera2Frame)(JNIEnv *env, jobject self, jlong state,
        jint width, jint height, jboolean focused, jboolean moving, jint orientation,
        jfloat roi_x, jfloat roi_y, jfloat roi_w, jfloat roi_h,
        jobject y, jint y_row_stride, jint y_pixel_stride,
        jobject u, jint u_row_stride, jint u_pixel_stride,
        jobject v, jint v_row_stride, jint v_pixel_stride) {
    size_t y_size = copy_plane(env, y, NULL);
    size_t u_size = copy_plane(env, u, NULL);
    size_t v_size = copy_plane(env, v, NULL);
    /* each plane must reach its last sample */
    if (y_size < (size_t) (height - 1) * y_row_stride + (size_t) (width - 1) * y_pixel_stride + 1
            || u_size < (size_t) ((height - 1) / 2) * u_row_stride + (size_t) ((width - 1) / 2) * u_pixel_stride + 1
            || v_size < (size_t) ((height - 1) / 2) * v_row_stride + (size_t) ((width - 1) / 2) * v_pixel_stride + 1) {
        return 0;
    }
    struct camera_frame *frame = new_frame(width, height, roi_x, roi_y, roi_w, roi_h, y_size + u_size + v_size);
    if (frame == NULL) {
        return 0;
    }
    copy_plane(env, y, frame->pixels);
    copy_plane(env, u, frame->pixels + y_size);
    copy_plane(env, v, frame->pixels + y_size + u_size);
    frame->y = (struct plane) {frame->pixels, y_row_stride, y_pixel_stride};
    frame->u = (struct plane) {frame->pixels + y_size, u_row_stride, u_pixel_stride};
    frame->v = (struct plane) {frame->pixels + y_size + u_size, v_row_stride, v_pixel_stride};
    return (jlong) (intptr_t) frame;
}

JNIEXPORT void JNICALL CAMERA(terminateNativeCamera2Frame)(JNIEnv *env, jobject self, jlong frame) {
    free_frame(frame);
}

JNIEXPORT jdouble JNICALL CAMERA(nativeGetCamera2FrameQuality)(JNIEnv *env, jobject self, jlong frame) {
    return 0.0;
}

/*
 * Writes the frame's region of interest into the bitmap, as far as both reach; false without a
 * frame or when the bitmap can't take the pixels.
 */
JNIEXPORT jboolean JNICALL RECOGNIZER(processCameraFrame)(JNIEnv *env, jobject self, jlong handle,
        jobject result_bitmap) {
    const struct camera_frame *frame = (const struct camera_frame *) (intptr_t) handle;
    if (frame == NULL || result_bitmap == NULL) {
        return JNI_FALSE;
    }
    jclass bitmap_type = (*env)->GetObjectClass(env, result_bitmap);
    int bitmap_width = (*env)->CallIntMethod(env, result_bitmap,
            (*env)->GetMethodID(env, bitmap_type, "getWidth", "()I"));
    int bitmap_height = (*env)->CallIntMethod(env, result_bitmap,
            (*env)->GetMethodID(env, bitmap_type, "getHeight", "()I"));
    int x, y, w, h;
    region(frame, &x, &y, &w, &h);
    w = w < bitmap_width ? w : bitmap_width;
    h = h < bitmap_height ? h : bitmap_height;
    if (w <= 0 || h <= 0) {
        return JNI_FALSE;
    }
    jint *argb = malloc((size_t) w * h * sizeof(jint));
    if (argb == NULL) {
        return JNI_FALSE;
    }
    for (int row = 0; row < h; row++) {
        for (int column = 0; column < w; column++) {
            argb[row * w + column] = argb_at(frame, x + column, y + row);
        }
    }
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    if (pixels != NULL) {
        (*env)->SetIntArrayRegion(env, pixels, 0, w * h, argb);
        (*env)->CallVoidMethod(env, result_bitmap,
                (*env)->GetMethodID(env, bitmap_type, "setPixels", "([IIIIIII)V"),
                pixels, 0, w, 0, 0, w, h);
    }
    free(argb);
    if (pixels == NULL || (*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

/*
 * How sharp the region of interest is, 0 (flat or blurred) to 100: the mean strength of the
 * luma's Laplacian, whose fine detail blurring takes away, over a scale where 2 grey levels give
 * half marks.
 */
JNIEXPORT jint JNICALL RECOGNIZER(frameBlurScore)(JNIEnv *env, jobject self, jlong handle) {
    const struct camera_frame *frame = (const struct camera_frame *) (intptr_t) handle;
    if (frame == NULL) {
        return 0;
    }
    int x, y, w, h;
    region(frame, &x, &y, &w, &h);
    double sum = 0;
    long count = 0;
    for (int row = y + 1; row < y + h - 1; row++) {
        for (int column = x + 1; column < x + w - 1; column++) {
            int laplacian = 4 * luma_at(frame, column, row)
                    - luma_at(frame, column - 1, row) - luma_at(frame, column + 1, row)
                    - luma_at(frame, column, row - 1) - luma_at(frame, column, row + 1);
            sum += abs(laplacian);
            count++;
        }
    }
    if (count == 0) {
        return 0;
    }
    double mean = sum / count;
    return round_int(100.0 * mean / (mean + 2.0));
}
