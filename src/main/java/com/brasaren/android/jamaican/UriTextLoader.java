/*
 * Reads all content behind a selected URI as UTF-8 text for the owner's success callback; I/O
 * errors go to its failure callback, and a null stream shows an error instead.
 */
package com.brasaren.android.jamaican;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A callback that reads the text behind a selected content URI.
 */
final class UriTextLoader implements ResultCallback {

  private OpenDocumentAction owner;

  UriTextLoader(OpenDocumentAction owner) {
    this.owner = owner;
  }

  @Override public final void onResult(Object uri) {
    InputStream in = null;
    try {
      in = owner.activity.getContentResolver().openInputStream((Uri) uri);
      if (in == null) {
        owner.activity.showError(owner.activity.appState.getString(3109));
        return;
      }
      byte[] buf = MoveFormatter.readAll(in);
      owner.onSuccess.onResult(new String(buf, Assertions.utf8Charset));
    } catch (IOException e) {
      owner.onFailure.onResult(e);
    } finally {
      // Runs on every exit, including the early return after a null stream.
      MoveFormatter.closeQuietly(in);
    }
  }
}
