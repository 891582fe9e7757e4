/*
 * Reads a file from the app's private internal storage as text on a background thread and delivers
 * it to the listener on the main thread. The file is named by the first execute argument. A
 * cancelled task, any exception and empty content all yield the empty string rather than null.
 */
package com.microblink.internal.services.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.IOUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

import java.io.FileInputStream;

/**
 * Reads content of a file from input.
 */
public final class ReadFromFileInputTask extends AsyncTask<String, Void, String> {

  private static final String EMPTY = "";

  @SuppressLint("StaticFieldLeak")
  @NonNull
  private final Context context;

  @NonNull
  private final OnCompleteListener<String> listener;

  /**
   * Instantiates a new Read from file input task.
   *
   * @param context  the context
   * @param listener the listener
   */
  ReadFromFileInputTask(@NonNull final Context context, @NonNull final OnCompleteListener<String> listener) {
    // Only the application context is kept, so the task does not hold the caller's context while
    // it runs.
    this.context = context.getApplicationContext();
    this.listener = listener;
  }

  @NonNull
  @Override
  @WorkerThread
  protected String doInBackground(@NonNull String... params) {
    if (isCancelled()) {
      return EMPTY;
    }
    FileInputStream fileInputStream = null;
    try {
      // A missing file, or an empty params array, throws here. The exception is logged below and
      // the method ends with EMPTY.
      fileInputStream = context.openFileInput(params[0]);
      String content = IOUtils.tryReadStream(fileInputStream);
      return StringUtils.isNullOrEmpty(content) ? EMPTY : content;
    } catch (Exception e) {
      LogcatManager.event().exception(() -> e);
    } finally {
      // The stream is null when openFileInput failed. Close errors are ignored so the returned
      // content stands.
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (Exception ignored) { }
      }
    }
    return EMPTY;
  }

  @Override
  @MainThread
  protected void onPostExecute(@NonNull String content) {
    listener.onComplete(content);
  }
}
