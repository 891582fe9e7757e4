/*
 * Pairs an uploaded frame file with an optional descriptor and answers questions about the frame
 * from that descriptor. When the descriptor is absent it falls back to fixed defaults: index -1,
 * id null, blur score 0, and false for each flag.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.FrameDescriptor;

import java.io.File;

final class FrameUpload {

  @NonNull
  private final File file;

  @Nullable
  private final FrameDescriptor frameDescriptor;

  public FrameUpload(
    @NonNull File file,
    @Nullable FrameDescriptor frameDescriptor
  ) {
    this.file = file;
    this.frameDescriptor = frameDescriptor;
  }

  @NonNull
  public File file() {
    return file;
  }

  public int index() {
    return frameDescriptor != null ? frameDescriptor.index() : -1;

  }

  @Nullable
  public String id() {
    return frameDescriptor != null ? frameDescriptor.receiptId() : null;
  }

  public float blurScore() {
    return frameDescriptor != null ? frameDescriptor.blurScore() : 0;
  }

  public boolean isBlurry() {
    if (frameDescriptor != null) {
      return frameDescriptor.blurry();
    }

    return false;
  }

  /**
   * Negates the descriptor's receipt flag, but with no descriptor it returns false, so a frame
   * without one is not reported as a non-receipt.
   */
  public boolean notReceipt() {
    if (frameDescriptor != null) {
      return !frameDescriptor.receipt();
    }

    return false;
  }

  public boolean isScreen() {
    if (frameDescriptor != null) {
      return frameDescriptor.isScreen();
    }

    return false;
  }


  @Override
  public String toString() {
    return "FrameUpload{" +
      "file=" + file +
      ", frameDescriptor=" + frameDescriptor +
      '}';
  }
}
