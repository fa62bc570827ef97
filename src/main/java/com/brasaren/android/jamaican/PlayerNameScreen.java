/*
 * Lets a player pick a user name and sends it to the server as a LoginMessage through the
 * controller's gameRecord. submitName checks the name, stores it on the record and sends it.
 * showStatus then sets the save button and status label from whether the record has been sent.
 * onUpdate calls showStatus with the tag of each completed offline request event, so once the
 * record counts as sent the button is disabled and the field's action no longer submits.
 */
package com.brasaren.android.jamaican;

import java.util.Collections;

/**
 * Sets the player's alias.
 */
final class PlayerNameScreen extends DialogLayout implements Updatable {
  final InputField nameField;
  private final WidgetView saveButton;
  private final WidgetView statusView;

  /**
   * An invalid name only shows a toast and refocuses the field, leaving the record untouched. Past
   * that check, the asserts require a record that is neither sent nor holds a user id.
   */
  private void submitName() {
    GameController appState = (GameController)
      (((DialogActivity) getContext()).appState);
    String userName = nameField.getText().toString();
    if (!Utils.isValidUsername(userName)) {
      appState.getHost().showToast(appState.getString(3122));
      nameField.requestFocus();
      return;
    }
    ServerRequest gameRecord = appState.gameRecord;
    Assertions.check(!gameRecord.isSent());
    Assertions.check(!gameRecord.hasUserId());
    Assertions.check(Utils.isValidUsername(userName));
    gameRecord.userName = userName;
    LoginMessage message = new LoginMessage();
    message.text = userName;
    gameRecord.send(message);
    ((DialogActivity) getContext()).hideKeyboard();
    showStatus(null);
  }

  /**
   * Constructor.
   */
  PlayerNameScreen(DialogActivity context) {
    super(context, new NavigateToScreenListener(Screen.MAIN_MENU));

    GameController appState = (GameController)
      (((DialogActivity) getContext()).appState);
    addTitle(appState.getString(3120));
    addLabel(SpacingType.TOP,
      appState.getString(3121));
    // Guarded so that pressing the field's action after the record was sent does not call
    // submitName and trip its asserts.
    nameField = addTextField(SpacingType.RELATED, () -> {
      if (!((GameController)(((DialogActivity) getContext()).appState))
        .gameRecord.isSent()) {
          submitName();
      }
      });
    this.nameField.setText(appState.gameRecord.userName);
    this.addLabel(SpacingType.UNRELATED, appState.getString(
      3122));
    // The button is disabled by showStatus once the record is sent, which keeps submitName's
    // preconditions true.
    this.saveButton = this.addButton(SpacingType.BUTTONS, () -> {
        submitName();
        showStatus(null);
    }, null, appState.getString(
      3123));
    this.statusView = this.createStatusLabel();
    this.addButtons(this.statusView, Collections.emptyList());
    this.showStatus(null);
  }

  /**
   * {@link Updatable} interface.
   */
  @Override
  public final void onUpdate(EventFilter notification) {
    if (notification.matchesAny(
      EventType.OFFLINE_NETWORK_REQUEST_COMPLETED)) {
      // The event's tag becomes the status text, and is also shown as a toast while the record is
      // still unsent.
      showStatus(notification.tag);
    }
  }

  final void showStatus(String message) {
    GameController appState = (GameController)
      ((DialogActivity) getContext()).appState;
    // A sent record overrides any message with a fixed string and locks the save button. A null
    // message clears the label without showing a toast.
    if (appState.gameRecord.isSent()) {
      this.saveButton.setEnabled(false);
      ((TextLabel) (this.statusView.widget)).setText(
        appState.getString(501));
    } else {
      this.saveButton.setEnabled(true);
      ((TextLabel) (this.statusView.widget)).setText(message);
      if (message != null) {
        appState.getHost().showToast(message);
      }
    }
  }
}
