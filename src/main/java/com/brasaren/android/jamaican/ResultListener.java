/*
 * Callbacks for each outcome of a server request; onSuccess receives both the query sent and its
 * reply.
 */
package com.brasaren.android.jamaican;

public interface ResultListener {
  void onIncompatibleVersion();

  void onSuccess(GameInfoMessage query, ResultMessage reply);

  void onFailure(Exception e);

  void onTechnicalError();

  void onPlayerExists();

  void onRegistered();
}
