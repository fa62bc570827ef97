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

  @Override public final void onUriSelected(Object uri) {
    InputStream in = null;
    try {
      in = owner.activity.getContentResolver().openInputStream((Uri) uri);
      if (in == null) {
        owner.activity.showError(owner.activity.appState.getString(3109));
        return;
      }
      byte[] buf = AndroidCompat.readStream(in);
      owner.onSuccess.onUriSelected(new String(buf, Assertions.utf8Charset));
    } catch (IOException e) {
      owner.onFailure.onFailure(e);
    } finally {
      GameIoUtils.closeQuietly(in);
    }
  }
}
