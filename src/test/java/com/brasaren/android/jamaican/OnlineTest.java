/*
 * Drives registration, the rating list and crash reporting through the app's screens against a
 * GameServerStub that is started fresh before each test. Port 0 lets the system pick a free port,
 * and the stub's two URLs go into system properties that the tests later override or clear. Screen
 * actions end with await until the request is no longer being sent, so each assertion sees the
 * server's answer. The state and main objects and the tap, expect and await helpers come from
 * ShellScreens.
 */
package com.brasaren.android.jamaican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brasaren.server.GameServerStub;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration, the rating list and crash reports, from the app's screens against the game-server stand-in
 * (stubs/com/brasaren/server/GameServerStub) started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends ShellScreens {
    private GameServerStub server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick any free port, so parallel or repeated runs do not collide
        // on a fixed one.
        server = new GameServerStub(0, null);
        server.start();
        // The properties are set before any screen is used, so every request in the test goes to
        // this stub.
        System.setProperty("brasaren.gameServerUrl", server.gameServerUrl());
        System.setProperty("brasaren.crashReportUrl", server.crashReportUrl());
    }

    @After
    public void stopServer() {
        // Both are cleared, including a value a test overrode, so later tests never reach a
        // stopped server's URL.
        System.clearProperty("brasaren.gameServerUrl");
        System.clearProperty("brasaren.crashReportUrl");
        server.stop();
    }

    @Test
    public void registrationChecksTheNameAndRefusesATakenOne() {
        tap(3); // Online, not registered yet
        expect(Screen.REGISTRATION, PlayerNameScreen.class);
        register("ab!");
        // The expected toast is looked up in the strings store, so the check holds whatever the
        // text is.
        assertFalse(state.gameRecord.isSent()); // nothing sent for a name that fails the check
        assertEquals(state.getString(3122), ShadowToast.getTextOfLatestToast());

        // The server is fresh for each test and this is its first registration, which is why the
        // id asserted below is 1.
        register("Tester1");
        expect(Screen.LEADERBOARD, LeaderboardScreen.class);
        assertEquals("Tester1", state.gameRecord.userName);
        assertEquals(Integer.valueOf(1), state.gameRecord.userId);

        state.gameRecord.setUser(null, null); // another player picks the same name
        state.showScreen(Screen.REGISTRATION);
        // This name differs from Tester1 only in letter case and is still refused, so taken names
        // are compared without regard to case.
        register("TESTER1");
        expect(Screen.REGISTRATION, PlayerNameScreen.class);
        assertEquals(state.getString(2912), ShadowToast.getTextOfLatestToast());
        assertFalse(state.gameRecord.hasUserId());
    }

    @Test
    public void leaderboardListsPlayersByRating() {
        // Two players upload their summaries for the level the screen opens on; the app's user has no games yet.
        uploadSummary("Bobby1", 1400);
        // Bobby1 is uploaded first but rated lower; the order asserted below comes from the
        // rating, not from the upload order.
        uploadSummary("Alice1", 1550);
        state.showScreen(Screen.REGISTRATION);
        register("Carol1");
        expect(Screen.LEADERBOARD, LeaderboardScreen.class);

        // The list sits somewhere inside the current view tree, so find searches it depth-first.
        ListWidget list = find((ViewGroup) main.currentView, ListWidget.class);
        // Only two rows: Carol1 registered but submitted no game, so Carol1 is not listed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1    Alice1 [1550]", row(list, 0));
        assertEquals("2    Bobby1 [1400]", row(list, 1));
    }

    @Test
    public void failedConnectionShowsItsMessage() throws Exception {
        // The socket is bound to get a free port and closed at once, so a connection to that port
        // is most likely refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close(); // nothing listens there
        System.setProperty("brasaren.gameServerUrl", "http://127.0.0.1:" + port + "/offline");
        // With a user already set, Online goes straight to the rating list, whose request then
        // fails.
        state.gameRecord.setUser("Tester1", Integer.valueOf(1));
        tap(3); // Online, registered: the rating list
        expect(Screen.LEADERBOARD, LeaderboardScreen.class);
        await(() -> !state.gameRecord.isSent());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }

    @Test
    public void uncaughtExceptionIsReportedToTheReportUrl() {
        Throwable[] passedOn = new Throwable[1];
        // The handler is set before restart so the app's own handler, installed as it starts, has
        // this one to pass on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e); // the platform's, which ends the process
        restart();
        IllegalStateException boom = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        // There is no await here: the report must already have reached the stub when
        // uncaughtException returns.
        List<String> reports = server.crashReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("java.lang.IllegalStateException(boom)"));
        assertSame(boom, passedOn[0]);
        // Reset so later tests do not run with the lambda as the default handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Types the name, taps the last button and waits for the request; a name that fails the local
     * check sends nothing, so the wait ends at once.
     */
    private void register(String name) {
        ((PlayerNameScreen) shown()).nameField.setText(name);
        List<WidgetView> buttons = buttons();
        tapView(buttons.get(buttons.size() - 1)); // Register
        await(() -> !state.gameRecord.isSent());
    }

    /** A player registers and uploads a summary through the app's own client (ServerRequest). */
    private void uploadSummary(String name, int rating) {
        // A separate client from state.gameRecord, so these players register without changing the
        // app's own user.
        ServerRequest client = new ServerRequest(state.deviceInfo);
        LoginMessage login = new LoginMessage();
        login.text = name;
        // The login must finish before the summary is submitted, which is why each send is
        // awaited.
        client.send(login);
        await(() -> !client.isSent());
        // Game type and difficulty come from the app's state, so the summary lands on the level
        // the rating screen opens on.
        client.submitGame(state.getCache().getGameType(), state.difficulty, 3, 1, 0, rating);
        await(() -> !client.isSent());
    }

    private static String row(ListWidget list, int index) {
        // Each row is a ScaledTextView whose title holds the rank, the name and the rating in
        // brackets.
        return ((ScaledTextView) list.getAdapter().getView(index, null, list)).title;
    }

    /**
     * Depth-first in child order: a match inside an earlier child group wins over later siblings,
     * and null means no match anywhere below.
     */
    private static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
