// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.frame;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.camera1.Camera1Manager;
import com.microblink.camera.hardware.camera.camera1.frame.BaseCamera1PreviewFrame;
import com.microblink.camera.hardware.camera.camera1.frame.Camera1PreviewFramePool;
import com.microblink.camera.hardware.camera.camera2.frame.BaseCamera2Frame;
import com.microblink.camera.hardware.camera.camera2.frame.Camera2FramePool;

/**
 * Makes the frames a camera fills; the app decides how their native part is made.
 */
public interface CameraFrameFactory {

    @NonNull
    BaseCamera1PreviewFrame createCamera1Frame(int width, int height, int format,
                                               @NonNull Camera1PreviewFramePool pool,
                                               Camera1Manager camera1Manager);

    @NonNull
    BaseCamera2Frame createCamera2Frame(@NonNull Camera2FramePool pool);
}
