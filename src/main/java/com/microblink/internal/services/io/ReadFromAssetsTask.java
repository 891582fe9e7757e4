/*
 * Reads a whole asset file as text on a background thread and hands the result to the listener on
 * the main thread. The file is named by the first execute argument. A cancelled task, any failure
 * and empty content all produce the empty string, so the listener never receives null.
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

import java.io.InputStream;

/**
 * Reads content of a file from assets.
 */
public final class ReadFromAssetsTask extends AsyncTask<String, Void, String> {

  private static final String EMPTY = "";

  @SuppressLint("StaticFieldLeak")
  @NonNull
  private final Context context;

  @NonNull
  private final OnCompleteListener<String> listener;

  /**
   * Instantiates a new Read from assets task.
   *
   * @param context  the context
   * @param listener the listener
   */
  ReadFromAssetsTask(@NonNull final Context context, @NonNull final OnCompleteListener<String> listener) {
    // Only the application context is kept, so the running task does not hold on to the caller's
    // context.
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
    InputStream inputStream = null;
    try {
      // Only params[0] is used. Calling execute with no arguments throws inside the try, gets
      // logged and yields EMPTY.
      inputStream = context.getAssets().open(params[0]);
      String content = IOUtils.tryReadStream(inputStream);
      return StringUtils.isNullOrEmpty(content) ? EMPTY : content;
    } catch (Exception e) {
      LogcatManager.event().exception(() -> e);
    } finally {
      // This runs on success and on failure. A failed close is swallowed so it cannot change the
      // returned value.
      if (inputStream != null) {
        try {
          inputStream.close();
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
