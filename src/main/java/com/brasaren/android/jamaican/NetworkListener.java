/*
 * Turns server request outcomes into controller actions or OFFLINE_NETWORK_REQUEST_COMPLETED
 * events for the current view. Errors carry a localized message in tag, successes carry the
 * request and result, and version or registration outcomes may change the screen instead.
 */
package com.brasaren.android.jamaican;

/**
 * Reports results of network requests to the controller.
 */
final class NetworkListener implements ResultListener {

  private GameController owner;

  NetworkListener(GameController owner) {
    this.owner = owner;
  }

  @Override
  public final void onIncompatibleVersion() {
    // A version mismatch switches screens only from registration or the leaderboard; elsewhere the
    // view just gets a completion event.
    final boolean update = owner.screen == Screen.REGISTRATION
        || owner.screen == Screen.LEADERBOARD;
    if (update) {
      owner.showScreen(Screen.INCOMPATIBLE_VERSION);
    } else {
      sendCompletedEvent();
    }
  }

  @Override
  public final void onTechnicalError() {
    sendMessage(owner.getString(2907));
  }

  @Override
  public final void onPlayerExists() {
    sendMessage(owner.getString(2912));
  }

  @Override
  public final void onRegistered() {
    // Registering from the registration screen opens the leaderboard.
    if (owner.screen == Screen.REGISTRATION) {
      owner.openLeaderboard();
    } else {
      sendCompletedEvent();
    }
  }

  @Override
  public final void onFailure(Exception ex) {
    sendMessage(LocalizedStrings.getErrorMessage(owner.getStrings(), ex));
  }

  @Override
  public final void onSuccess(final GameInfoMessage req, final ResultMessage result) {
    final EventFilter ev = new EventFilter(EventType.OFFLINE_NETWORK_REQUEST_COMPLETED);
    Assertions.checkNotNull(req);
    Assertions.checkNotNull(result);
    ev.state = req;
    ev.info = result;
    owner.dispatchEvent(ev);
  }

  private void sendCompletedEvent() {
    owner.dispatchEvent(new EventFilter(EventType.OFFLINE_NETWORK_REQUEST_COMPLETED));
  }

  private void sendMessage(String text) {
    EventFilter ev = new EventFilter(EventType.OFFLINE_NETWORK_REQUEST_COMPLETED);
    ev.tag = text;
    owner.dispatchEvent(ev);
  }
}
