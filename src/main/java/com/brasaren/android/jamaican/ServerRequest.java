/*
 * Builds one outgoing message, encodes it to bytes, XORs them, Base64-encodes the result and
 * starts a background thread with this request and that string. Each instance is single-use: send
 * and submitGame assert it has not been sent. submitGame also needs setUser to have given a
 * non-null id first.
 */
package com.brasaren.android.jamaican;

public final class ServerRequest {
  final InfoStore deviceInfo;
  public ResultListener listener;
  MessageBody request;
  public String userName;
  public Integer userId;

  public ServerRequest(InfoStore deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public final void setUser(String name, Integer id) {
    userName = name;
    userId = id;
  }

  public final void submitGame(
      BoardType boardType,
      Difficulty difficulty,
      int wins,
      int losses,
      int draws,
      int rating) {
    Assertions.check(!isSent());
    Assertions.check(hasUserId());
    GameInfoMessage query = new GameInfoMessage();
    query.userName = this.userName;
    query.userId = this.userId;
    query.boardType = boardType;
    query.difficulty = difficulty;
    query.wins = wins;
    query.losses = losses;
    query.draws = draws;
    query.rating = rating;
    send(query);
  }

  public final boolean hasUserId() {
    return userId != null;
  }

  public final boolean isSent() {
    return request != null;
  }

  public void send(MessageBody message) {
    Assertions.checkNotNull(message);
    Assertions.check(!isSent());
    // Setting request here makes isSent true, so a second send fails its assertion even before the
    // thread runs.
    this.request = message;
    byte[] b = ServerMessageCodec.encode(request);
    Utils.xorBytes(b);
    String queryObject = Assertions.toBase64(b);
    new OfflineQueryThread(this, queryObject).start();
  }

  /**
   * With no listener the exception is only logged; otherwise it goes to onFailure.
   */
  void fail(Exception e) {
    if (listener == null) {
      Logger.logUnexpected(e);
    } else {
      listener.onFailure(e);
    }
  }
}
