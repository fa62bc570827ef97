package com.brasaren.android.jamaican;

public final class ServerRequest {
  final InfoStore connection;
  public ResultListener listener;
  MessageBody request;
  public String userName;
  public Integer userId;

  public ServerRequest(InfoStore c) {
    connection = c;
  }

  public final void setUser(String name, Integer id) {
    userName = name;
    userId = id;
  }

  public final void submitGame(
      BoardType boardState,
      Difficulty difficulty,
      int blackCount,
      int whiteCount,
      int kingCount,
      int newPlayerFirewordCount) {
    Assertions.check(!isSent());
    Assertions.check(hasUserId());
    GameInfoMessage user = new GameInfoMessage();
    user.sessionId = this.userName;
    user.protocolVersion = this.userId;
    user.boardState = boardState;
    user.player = difficulty;
    user.blackCount = blackCount;
    user.whiteCount = whiteCount;
    user.kingCount = kingCount;
    user.flags = newPlayerFirewordCount;
    send(user);
  }

  public final boolean hasUserId() {
    return userId != null;
  }

  public final boolean isSent() {
    return request != null;
  }

  public void send(MessageBody user) {
    Assertions.checkNotNull(user);
    Assertions.check(!isSent());
    this.request = user;
    byte[] b = MessageCodec2.encode(request);
    Utils.xorBytes(b);
    String queryObject = Assertions.toUtf8String(b);
    new OfflineQueryThread(this, queryObject).start();
  }

  void fail(Exception e) {
    if (listener == null) {
      Logger.logUnexpected(e);
    } else {
      listener.onFailure(e);
    }
  }
}
