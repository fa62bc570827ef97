package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasaren.android.jamaican.ui.Main;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts ui.Main and works its screens as a user does: taps, Back and restarts.
 */
public abstract class ShellScreens {
    ActivityController<Main> controller;
    Main main;
    GameController state;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        state = (GameController) main.appState;
        idle();
    }

    /** Leaves the app (its state is saved on pause) and starts it again. */
    final void restart() {
        controller.pause().stop().destroy();
        startApp();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    final void expect(Screen screen, Class viewClass) {
        assertEquals(screen, state.screen);
        assertEquals(viewClass, shown().getClass());
    }

    /** The screen's view, without the banner frame of the boards. */
    final View shown() {
        return main.currentView instanceof AdBannerLayout ? ((AdBannerLayout) main.currentView).content
                : main.currentView;
    }

    final BoardView2 board() {
        return (BoardView2) shown();
    }

    /** The buttons, check boxes and lists of the dialog shown, in the order they were added (its back button first). */
    final List<WidgetView> buttons() {
        List<WidgetView> buttons = new ArrayList<WidgetView>();
        ViewGroup layout = (ViewGroup) main.currentView;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof WidgetView && ((WidgetView) child).widget instanceof SelectableAction) {
                buttons.add((WidgetView) child);
            }
        }
        return buttons;
    }

    final void tap(int index) {
        tapView(buttons().get(index));
    }

    static void tapView(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    final void back(Screen expected) {
        main.onBackPressed();
        idle();
        assertEquals(expected, state.screen);
    }
}
