package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasaren.android.jamaican.ui.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        state = (GameController) main.appState;
        // Runs the work that start-up posted to the main looper before the test begins.
        idle();
    }

    /** Leaves the app (its state is saved on pause) and starts it again. */
    final void restart() {
        // The old activity is destroyed before the new one starts, so the state the new one finds
        // is only what was saved on pause.
        controller.pause().stop().destroy();
        startApp();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, while real threads (the computer's search, sockets) work; at most 60 s. */
    static void await(BooleanSupplier done) {
        // Uses the wall clock because the search runs on real threads, not on Robolectric's clock.
        long end = System.currentTimeMillis() + 60000;
        idle();
        while (!done.getAsBoolean()) {
            assertTrue("not done in time", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads time to post their results before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** Lets the computer's search finish and its move reach the board through the UI thread. */
    final void awaitComputer() {
        await(() -> state.turnState != MoveSourceType.COMPUTER);
        // await returns on any state but COMPUTER; this rejects any state other than MAN.
        assertEquals(MoveSourceType.MAN, state.turnState);
    }

    /** Waits until the game has reached the ply and it is the player's turn. */
    final void awaitPly(int ply) {
        // Both conditions are needed: the cursor can reach the ply before the turn returns to the
        // player.
        await(() -> state.getCache().cursor >= ply && state.turnState == MoveSourceType.MAN);
        assertEquals(ply, state.getCache().cursor);
    }

    /** Commits a move the way the board does once a piece and its target were touched. */
    final void commit(String move) {
        // The notation is set before stop() so that stop() finds it; idle then runs what the move
        // posts to the UI thread.
        state.getCache().setNotation(move);
        state.stop();
        idle();
    }

    final void expect(Screen screen, Class viewClass) {
        assertEquals(screen, state.screen);
        assertEquals(viewClass, shown().getClass());
    }

    /** The screen's view, without the banner frame of the boards. */
    final View shown() {
        // Board screens are wrapped in an AdBannerLayout, and dialogs are not.
        return main.currentView instanceof AdBannerLayout ? ((AdBannerLayout) main.currentView).content
                : main.currentView;
    }

    final BoardScreen board() {
        return (BoardScreen) shown();
    }

    /** The buttons, check boxes and lists of the dialog shown, in the order they were added (its back button first). */
    final List<WidgetView> buttons() {
        List<WidgetView> buttons = new ArrayList<WidgetView>();
        // Only widgets that are SelectableActions count, so labels never shift the indexes the
        // tests use.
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

    /** Taps the board's button in the given slot (0 undo, 1 redo or draw offer, 2 info). */
    final void slot(int index) {
        tapView((View) board().slotViews.get(index));
    }

    /** Sets the check box at the button index. */
    final void check(int index, boolean checked) {
        // A tap toggles the box, so it is tapped only when its state differs.
        if (((ToggleRow) buttons().get(index).widget).checked != checked) {
            tap(index);
        }
    }

    /** Picks the item of the drop-down list at the button index whose value is given. */
    final void pick(int index, Object value) {
        // The choice is read before the tap that opens its popup.
        ChoiceItem choice = (ChoiceItem) buttons().get(index).widget;
        tap(index);
        ListView list = (ListView) choice.popup.getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (value.equals(((MenuItem) list.getItemAtPosition(i)).value)) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs the selection's posted work before its value is checked.
        idle();
        assertEquals(value, choice.getSelected());
    }

    /** A finger's touch (down, then up) at the view's point. */
    static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up share one time stamp, so the view gets a tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapView(View view) {
        // The point (1,1) lies just inside the view's top-left corner.
        touch(view, 1, 1);
        idle();
    }

    final void back(Screen expected) {
        main.onBackPressed();
        idle();
        assertEquals(expected, state.screen);
    }

    /** Lets the device open the URL (an activity answers ACTION_VIEW for it). */
    final void canOpen(String url) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        // A placeholder activity; only an intent for this exact URI resolves to it.
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), viewer);
    }
}
