package com.brasaren.android.jamaican;

public interface ResultListener {
  void onStart();

  void onSuccess(GameInfoMessage result, ResultMessage msg);

  void onFailure(Exception e);

  void onStop();

  void onFinish();

  void onCancel();
}
