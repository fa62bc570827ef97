/*
 * Configures the concrete screen activity: the constructor passes one integer to ScreenActivity,
 * and createAppState assembles a GameController for the JAMAICAN board type.
 */
package com.brasaren.android.jamaican.ui;

import com.brasaren.android.jamaican.AppSettings;
import com.brasaren.android.jamaican.BoardType;
import com.brasaren.android.jamaican.GameController;
import com.brasaren.android.jamaican.MoveFormatter;
import com.brasaren.android.jamaican.ScreenActivity;

public class Main extends ScreenActivity {

	public Main() {
    super(2130903051);
	}

  /**
   * Declared final so subclasses cannot change this setup; it passes this activity, a
   * MoveFormatter built from nine integers, a four-integer array, one more integer and 3101.
   */
  @Override
  public final AppSettings createAppState() {
  	return new GameController(
        this,
        BoardType.JAMAICAN,
        new MoveFormatter(
            2130903052,
            2130903053,
            2130903054,
            2130903048,
            2130903049,
            2130903040,
            2130903041,
            2130903042,
            2130903043),
        new int[] {
            2130903044,
            2130903045,
            2130903046,
            2130903047
        },
        2130903050,
        3101);
  }
}
