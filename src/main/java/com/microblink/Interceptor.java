/*
 * Adds onIntercept to Cancelable, so an interceptor that receives frames can also be told to stop.
 */
package com.microblink;

import androidx.annotation.NonNull;

/**
 * Takes camera frame results in place of the view's normal frame path while it is set.
 */
interface Interceptor extends Cancelable {

    void onIntercept(@NonNull CameraFrameResult cameraFrameResult);
}
