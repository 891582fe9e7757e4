/*
 * Writes one string as UTF-8 into a private app file, replacing its earlier contents, and reports
 * true or false to the listener on the main thread. The file name is fixed at construction and the
 * text comes from the first execute argument. True is reported only when the write and the sink
 * close both complete.
 */
package com.microblink.internal.services.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

import java.io.FileOutputStream;

import okio.BufferedSink;
import okio.Okio;

/**
 * Writes content string to file.
 */
public final class WriteToFileOutPutTask extends AsyncTask<String, Void, Boolean> {

  @SuppressLint("StaticFieldLeak")
  @NonNull
  private final Context context;

  @NonNull
  private final OnCompleteListener<Boolean> listener;

  private final String name;

  /**
   * Instantiates a new Write to file output task.
   *
   * @param context  the context
   * @param name     the name
   * @param listener the listener
   */
  WriteToFileOutPutTask(@NonNull final Context context, @NonNull final String name, @NonNull final OnCompleteListener<Boolean> listener) {
    this.context = context.getApplicationContext();
    this.listener = listener;
    this.name = name;
  }

  @NonNull
  @Override
  protected Boolean doInBackground(@NonNull final String... params) {
    if (isCancelled()) {
      return false;
    }
    FileOutputStream fileOutputStream = null;
    try {
      String toSave = params[0];
      // A null or empty string reports false before openFileOutput is called, so no file is
      // created or truncated.
      if (StringUtils.isNullOrEmpty(toSave)) {
        return false;
      }
      fileOutputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
      BufferedSink bufferedSink = Okio.buffer(Okio.sink(fileOutputStream));
      bufferedSink.writeUtf8(toSave);
      // Closing the sink flushes its buffer into the file before true is returned. The finally
      // block closes the underlying stream as well, which covers a write that throws before this
      // line.
      bufferedSink.close();
      return true;
    } catch (Exception e) {
      LogcatManager.event().exception(() -> e);
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (Exception ignored) { }
      }
    }
    return false;
  }

  @Override
  @MainThread
  protected void onPostExecute(final Boolean written) {
    listener.onComplete(written);
  }
}
