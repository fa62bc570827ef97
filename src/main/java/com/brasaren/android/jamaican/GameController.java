/*
 * Runs a board game between the user, a background search and endgame tablebases, and stores
 * settings and finished games. User actions (stop, undo, redo, offerDraw, startGame) and search
 * results all go through makeMove, which either applies a move to the cache at once or starts an
 * animation that start() steps through. turnState records whether the user, the computer or an
 * animation owns the board, and most entry points first call settleAnimation to return it to MAN.
 * ratingMode separates rating games from training games and decides which screens setScreen
 * accepts. Each operation gathers its effects in an EventFilter and finally passes it to
 * dispatchEvent.
 */
package com.brasaren.android.jamaican;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Current state of application.
 */
public final class GameController extends AppSettings {

  /** Screens that belong to a rating game. */
  private static final Set ratingScreens = EnumSet.of(Screen.RATING_BOARD, Screen.RATING_GAME_INFO,
      Screen.RATING_BACKWARD_DENIED);

  /** Handler for posting to the UI thread. */
  final Handler uiHandler = new Handler();

  /** Opponent simulator. */
  final ParallelSearch computerWorker = new ParallelSearch(new PostComputerMove(this),
      Assertions.min(2, Runtime.getRuntime().availableProcessors()));

  /** Indexed access to endgame databases.  */
  private final EndgameTablebaseManager endgameDatabase = new EndgameTablebaseManager();

  /** Online account and server requests. */
  public final ServerRequest gameRecord = new ServerRequest(deviceInfo);

  /** Cached history of finished games. */
  private List savedGames;

  /** Currently shown application screen. */
  public Screen screen = Screen.MAIN_MENU;

  /** Open dialogs by screen. */
  public final Map dialogs = new EnumMap(Screen.class);

  /** General info on the result of the played game.  */
  public GameEndInfo gameResult;

  /** Unexpected exception detail available via Screen.FATAL_ERROR. */
  public String error;

  /** Who is currently acting on the board. */
  public MoveSourceType turnState = MoveSourceType.MAN;

  /** Which sides are played by the user. */
  public PlayerMode playerMode = PlayerMode.PLAYER_WHITE;

  /** Move generation strategy for the computer. */
  public Difficulty difficulty = Difficulty.EASY;

  /**
   * Persisted as the value-4 bit of the packed flags under key 1002.
   */
  public boolean ratedGame = true;

  /**
   * Persisted as the value-1 bit of the packed flags under key 1002.
   */
  public boolean swapColours = false;

  /** True if the last move came from undo or redo. */
  public boolean manualMove;

  /** Draw with computer state. */
  public OfferStatus drawOffer = OfferStatus.NONE;

  /** Rating or training game. */
  private GameMode ratingMode = GameMode.TRAINING;

  /** Receiver of online request results. */
  private final ResultListener networkCallbacks = new NetworkListener(this);

  /** True if the current move is taken back. */
  private boolean takeBack;

  /**
   * Taken unchanged from the constructor's text argument.
   */
  public final int titleId;

  /** Sound resource played for each animated move. */
  private final int moveSoundId;

  /** Resource identifiers for endgame databases. */
  private final int[] databaseResIds;

  /**
   * Restores saved state, applies the variant and extracts the tablebases; if extraction or
   * loading leaves error set, the controller starts on the fatal error screen in training mode,
   * dropping any rating game.
   */
  public GameController(final DialogActivity activity, BoardType variant, MoveFormatter ioHelper,
      int[] perfectIds, int sound, int text) {
    super(activity, ioHelper, "1.15");
    Assertions.checkNotNull(ioHelper);
    Assertions.checkNotNull(perfectIds);
    databaseResIds = perfectIds;
    moveSoundId = sound;
    titleId = text;
    loadState("brasaren russian", "data0");
    cache.setGameType(variant);
    
    loadEndgameFiles();
    if (error != null) {
      ratingMode = GameMode.TRAINING;
      screen = Screen.FATAL_ERROR;
    }
    Assertions.checkNotNull(networkCallbacks);
    // Network results reach this controller through NetworkListener.
    gameRecord.listener = networkCallbacks;
  }

  /**
   * Ends any animation or search with the game-end check and saves state before dispatching, so
   * the stored position is the settled one.
   */
  @Override
  public final void setUp() {
	  EventFilter ev = new EventFilter();
	  settleAnimation(ev, true);
	  saveState("brasaren russian", "data0");
	  dispatchEvent(ev);
  }

  /**
   * Writes the controller state.
   * 
   * @param r logical state accessor.
   */
  @Override
  public final void writeState(OptionStore r) {
    super.writeState(r);

    // Active properties
    r.setEnum(1000, playerMode);
    r.setEnum(1001, difficulty);
    // Both flags share one integer key; e.g. swapColours and ratedGame both true store 1 | 4 = 5.
    r.setInt(1002, packFlags());
    r.setEnum(1003, drawOffer);

    // Online records
    if (gameRecord.hasUserId()) {
      r.setString(1007, gameRecord.userName);
      r.setInt(1008, gameRecord.userId);
    }

    // Screen restoration information.
    ScreenType type;
    // A rating game always restores to its board, even while another rating screen such as game
    // info is showing; any screen other than the training board restores to the menu.
    if (ratingMode == GameMode.RATING) {
      type = ScreenType.RATING_BOARD;
    } else if (screen == Screen.TRAINING_BOARD) {
      type = ScreenType.TRAINING_BOARD;
    } else {
      type = ScreenType.MENU;
    }
    r.setEnum(1009, type);

    // Game state
    writeCache(r, 1004, 1005, 1006);
  }

  /**
   * Restore the state of application.
   * 
   * @param i logical state accessor.
   */
  @Override
  public final void readState(OptionStore i) {
    // Each getter falls back to the current field value when its key is absent, so missing keys
    // keep the defaults.
    super.readState(i);
    playerMode = (PlayerMode) i.getEnum(1000, PlayerMode.values(), playerMode);
    difficulty = (Difficulty) i
        .getEnum(1001, Difficulty.values(), difficulty);
    drawOffer = (OfferStatus) i.getEnum(1003, OfferStatus.values(),
        drawOffer);

    // Flags.
    int packed = i.getInt(1002, packFlags());
    // Decodes the bits packFlags wrote; e.g. 5 sets both flags, 4 sets only ratedGame.
    swapColours = (packed & 1) != 0;
    ratedGame = (packed & 4) != 0;

    // Online account.
    String login = i.getString(1007);
    if (login != null) {
    	// The id defaults to 0 when only the name was stored.
    	int id = i.getInt(1008, 0);
      gameRecord.setUser(login, id);
    }

    // Screen selection.
    ScreenType type = (ScreenType) i.getEnum(1009, ScreenType.values(),
        ScreenType.MENU);
    switch (type) {
      case RATING_BOARD:
        // A stored rating board implies a one-player game and re-enters rating mode; the other
        // types leave ratingMode as it is.
        Assertions.check(playerMode != PlayerMode.TWO_PLAYERS);
        screen = Screen.RATING_BOARD;
        ratingMode = GameMode.RATING;
        break;
      case TRAINING_BOARD:
        screen = Screen.TRAINING_BOARD;
        break;
      default:
        screen = Screen.MAIN_MENU;
        break;
    }

    // game history
    readCache(i, 1004, 1005, 1006);
  }

  /**
   * Extracts the endgame databases from the resources and opens them.
   */
  public final void loadEndgameFiles() {
    final EndgameTablebaseManager extractor = endgameDatabase;

    // Closes and forgets earlier databases so repeated calls start from an empty manager.
    extractor.closeAll(true);
    extractor.registeredFiles.clear();
    extractor.variant = null;
    extractor.tablebases = null;
    extractor.readers = null;

    final List dbs = new ArrayList();
    try {
      for (int i = 0; i < databaseResIds.length; i++) {
        // Each resource is copied into the files directory under its array index as name, e.g. the
        // third id becomes file 2, replacing an earlier copy.
        final File file = new File(getHost().getFilesDir() + "/" + i);
        final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        final InputStream in = getHost().getResources().openRawResource(databaseResIds[i]);
        // Both streams are closed even if copying fails; the IOException then reaches the outer
        // catch.
        try {
          MoveFormatter.copyStream(in, out);
        } finally {
          in.close();
          out.close();
        }
        dbs.add(file);
      }
    } catch (IOException ex) {
      // A copy failure records the error and skips loading, so error stays set.
      Logger.logUnexpected(ex);
      recordError(ex);
      return;
    }

    final List loadErrors = extractor.loadFiles(dbs);
    // Any entry in the returned error list marks the databases unusable, while an empty list
    // clears an earlier error.
    error = loadErrors.isEmpty() ? null : "Cannot load endgames databases";
  }

  /**
   * Bit value 1 holds swapColours and 4 holds ratedGame; e.g. only ratedGame gives 4.
   */
  private int packFlags() {
    return (swapColours ? 1 : 0) | (ratedGame ? 4 : 0);
  }

  /**
   * Plays the move sound and advances the running move animation by one step.
   */
  @Override
  public final void start() {
    // Performs one animation step and is valid only while an animation runs; steps come from the
    // take-back iterator when the animated move is an undo.
    Assertions.checkSame(turnState, MoveSourceType.MOVE_ANIMATION);
    getHost().playSound(moveSoundId);
    final MoveEntry step = takeBack ? cache.nextTakeBackMove() : cache.nextMove();
    final EventFilter ev = new EventFilter(EventType.BOARD_CHANGED);

    // A null step means the animation is over: the board returns to the user, and only after a
    // forward move is the game-end check run, which may let the computer reply.
    if (step == null) {
      setState(MoveSourceType.MAN);
      ev.addEvents(EventType.STOP_ANIMATION);
      if (!takeBack && checkOutcome(ev)) {
        startComputerMove(ev);
      }
    } else {
      ev.move = step;
    }
    dispatchEvent(ev);
  }

  /**
   * Commits the move selected on the board.
   */
  @Override
  public final void stop() {
    // Applies the move the board left in cache.notation; each one counts toward movesSinceOffer,
    // which finishRatingGame compares with 100.
    String notation = cache.notation;
    Assertions.checkNotNull(notation);
    CrashReporter.logCall("onMoveSelected", notation);

    final EventFilter ev = new EventFilter(EventType.BOARD_CHANGED);
    movesSinceOffer++;
    // Moving lets a pending draw offer from the opponent lapse.
    if (drawOffer == OfferStatus.OPPONENT_OFFERED) {
      drawOffer = OfferStatus.NONE;
    }
    makeMove(notation, false, ev);

    dispatchEvent(ev);
  }

  public final ScreenActivity getHost() {
    // The context must be a ScreenActivity or the cast fails.
    return (ScreenActivity) getContext();
  }

  private void recordError(Exception ex) {
    this.error = Assertions.messageOf(ex);
  }

  /**
   * Move forward in user interface.
   */
  public final void redo() {
    // Allowed only in training games; settles without the game-end check, then replays the next
    // stored move with undoOrRedo true so the computer does not answer it.
    Assertions.checkSame(ratingMode, GameMode.TRAINING);
    final EventFilter ev = new EventFilter();
    settleAnimation(ev, false);
    if (cache.canGoForward()) {
      final String move = cache.getNextNotation();
      CrashReporter.logCall("redoMove", move);
      makeMove(move, true, ev);
    }
    dispatchEvent(ev);
  }

  /**
   * Move backward in user interface.
   */
  public final void undo() {
    Assertions.checkSame(ratingMode, GameMode.TRAINING);
    final EventFilter ev = new EventFilter();
    settleAnimation(ev, false);
    if (cache.canGoBack()) {
      CrashReporter.logCall("undoMove");
      // A null notation makes makeMove take a move back.
      makeMove(null, true, ev);
    }
    dispatchEvent(ev);
  }

  public final void startGame(PlayerMode playerMode, Difficulty level, boolean rated) {
    // Valid only while the user owns the board.
    Assertions.checkSame(turnState, MoveSourceType.MAN);
    applySettings(playerMode, level, rated);
    drawOffer = OfferStatus.NONE;
    manualMove = false;
    cache.reset();
    // ratingMode is set before showScreen because setScreen asserts that rating screens appear
    // only in rating mode and every other screen only in training mode.
    if (playerMode == PlayerMode.TWO_PLAYERS || !rated) {
      ratingMode = GameMode.TRAINING;
      showScreen(Screen.TRAINING_BOARD);
    } else {
      ratingMode = GameMode.RATING;
      showScreen(Screen.RATING_BOARD);
    }
  }


  public final void applySettings(PlayerMode playerMode, Difficulty level, boolean rated) {
    this.playerMode = playerMode;
    this.difficulty = level;
    this.ratedGame = rated;
  }


  /**
   * Stored games open as two-player training games, so the computer never moves in them; a decode
   * failure leads to the fatal error screen.
   */
  public final void loadGame(OfflineGame game) {
    ratingMode = GameMode.TRAINING;
    playerMode = PlayerMode.TWO_PLAYERS;

    if (MoveFormatter.decodeMoves(cache, game.moveData)) {
      showScreen(Screen.TRAINING_BOARD);
    } else {
      error = "Cannot load stored game";
      showScreen(Screen.FATAL_ERROR);
    }
  }


  public final void showGameInfo() {
    Assertions.checkSame(ratingMode, GameMode.RATING);
    Assertions.checkSame(screen, Screen.RATING_BOARD);
    final EventFilter ev = new EventFilter();
    // The screen changes only if settling leaves the game running; if it ended, finishRatingGame
    // has already chosen the next screen.
    if (settleAnimation(ev, true)) {
      setScreen(Screen.RATING_GAME_INFO, ev);
    }
    dispatchEvent(ev);
  }


  public final void endGame(Screen screen) {
    Assertions.checkSame(ratingMode, GameMode.RATING);
    // The user loses: black wins against a PLAYER_WHITE user, white otherwise; with cursor 0 the
    // loss is recorded as REJECT, else as RESIGN.
    GameResult result = (playerMode == PlayerMode.PLAYER_WHITE) ? GameResult.BLACK_WINS
        : GameResult.WHITE_WINS;
    GameEndReason how = cache.cursor > 0 ? GameEndReason.RESIGN : GameEndReason.REJECT;
    finishGame(new GameEndInfo(result, how), screen);
  }


  public final void offerDraw() {
    Assertions.checkSame(ratingMode, GameMode.RATING);
    Assertions.check(drawOffer != OfferStatus.PLAYER_OFFERED);
    try {
      // The game is drawn at once if the opponent had offered, or, outside an animation, if the
      // tablebase probe favours accepting; otherwise the offer stays pending until checkOutcome or
      // startComputerMove resolves it.
      if (drawOffer == OfferStatus.OPPONENT_OFFERED
          || (turnState != MoveSourceType.MOVE_ANIMATION && shouldAcceptDraw())) {
        finishGame(new GameEndInfo(GameResult.DRAW, GameEndReason.DRAW_ACCEPTED), null);
        return;
      }
    } catch (IOException ex) {
      // A tablebase read failure abandons the rating game; settling first returns turnState to
      // MAN, which setScreen requires.
      Logger.logUnexpected(ex);
      settleAnimation(new EventFilter(), false);
      recordError(ex);
      ratingMode = GameMode.TRAINING;
      showScreen(Screen.FATAL_ERROR);
      return;
    }
    drawOffer = OfferStatus.PLAYER_OFFERED;
    getHost().showToast(getString(507));
    dispatchEvent(new EventFilter(EventType.BOARD_CHANGED));
  }


  public final PdnHeader buildHeader() {
    // Builds PDN tags from the current cache; the FEN tag appears only when the game began from a
    // given position.
    final PdnHeader header = new PdnHeader();
    final Map symbols = header.tags;
    final String date = MoveFormatter.formatDate(TimeFormat.DATE_REVERSED, new Date());
    symbols.put("Date", date);
    symbols.put("White", LocalizedStrings.getPlayerColorText(getStrings(), playerMode, true));
    symbols.put("Black", LocalizedStrings.getPlayerColorText(getStrings(), playerMode, false));

    header.setGameType(cache.getGameType());
    header.setResult(cache.toPdn(false));
    if (cache.startNotation != null) {
      symbols.put("FEN", cache.startNotation);
    }

    symbols.put("Result", PdnHeader.formatResult(cache.getFinalResult(), cache.getGameType(),
        cache.scoring));
    return header;
  }


  public final void dismissDialog(Screen screen, ResultListener listener) {
    dialogs.remove(screen);
  }

  private void setState(MoveSourceType newState) {
    // Logs only real state changes.
    if (turnState != newState) {
      CrashReporter.logCall("Manipulator.setState", newState.toString());
      turnState = newState;
    }
  }

  public final boolean isPlayerBlack() {
    return playerMode == PlayerMode.PLAYER_BLACK;
  }

  /**
   * Whether a game board is shown.
   */
  public final boolean isBoardScreen() {
    // makeMove animates only while one of these board screens is shown.
    return screen == Screen.RATING_BOARD || screen == Screen.TRAINING_BOARD;
  }

  public final void showScreen(Screen screen) {
    final EventFilter ev = new EventFilter();
    // Events are dispatched even when settling ended the game and the screen stays.
    if (settleAnimation(ev, true)) {
      setScreen(screen, ev);
    }
    dispatchEvent(ev);
  }

  public final void refreshScreen(Screen screen) {
    // Unlike showScreen, the event always carries VIEW_TYPE, so the content view is rebuilt even
    // when the screen is unchanged.
    final EventFilter events = new EventFilter(EventType.VIEW_TYPE);
    if (settleAnimation(events, true)) {
      setScreen(screen, events);
    }
    dispatchEvent(events);
  }

  public final void requestComputerMove() {
    // startComputerMove still does nothing on the user's turn, after undo or redo, or when the
    // game is over.
    Assertions.checkSame(turnState, MoveSourceType.MAN);
    final EventFilter ev = new EventFilter();
    startComputerMove(ev);
    dispatchEvent(ev);
  }

  public final String getBlackLabel() {
    // Message id 231 labels the side the user plays and 230 the other; in two-player mode both
    // sides get 230.
    int msgId = playerMode == PlayerMode.PLAYER_BLACK ? 231 : 230;
    return getString(msgId);
  }

  public final String getWhiteLabel() {
    int msgId = playerMode == PlayerMode.PLAYER_WHITE ? 231 : 230;
    return getString(msgId);
  }

  private void setScreen(Screen newScreen, EventFilter events) {
    Assertions.checkNotNull(newScreen);
    // Requires the user to own the board; VIEW_TYPE is added only when the screen actually
    // changes.
    Assertions.checkSame(turnState, MoveSourceType.MAN);
    if (ratingScreens.contains(newScreen)) {
      Assertions.checkSame(ratingMode, GameMode.RATING);
    } else {
      Assertions.checkSame(ratingMode, GameMode.TRAINING);
    }
    if (screen != newScreen) {
      screen = newScreen;
      events.addEvents(EventType.VIEW_TYPE);
    }
  }

  /**
   * Returns turnState to MAN and returns false only when checkGameEnd is set and checkOutcome says
   * the game does not go on.
   */
  private boolean settleAnimation(EventFilter events, boolean checkGameEnd) {
    boolean ok = true;
    switch (turnState) {
      case MOVE_ANIMATION:
        events.addEvents(EventType.STOP_ANIMATION, EventType.BOARD_CHANGED);
        // Drains the remaining animation steps so the cache reaches the final position without
        // drawing them.
        while (takeBack ? cache.nextTakeBackMove() != null : cache.nextMove() != null) {
          ;
        }
        setState(MoveSourceType.MAN);
        if (checkGameEnd) {
          ok = checkOutcome(events);
        }
        break;

      case COMPUTER:
        events.addEvents(EventType.BOARD_CHANGED);
        // MAN is set before aborting, so a ComputerMoveApplier that still runs finds turnState not
        // COMPUTER and drops the result.
        setState(MoveSourceType.MAN);

        // Stop the search and wait for its worker threads.
        ParallelSearch search = computerWorker;
        // The timer is checked under the search lock; null means no search runs and the switch is
        // left at once.
        synchronized (search.lock) {
          if (search.timer == null) {
            break;
          }
          search.suppressCallback = true;
          search.abort();
        }

        // Waits for every worker; an interrupt restores the thread's flag and stops waiting, and
        // the search is reset either way.
        for (SearchWorker worker : search.workers) {
          try {
            worker.join();
          } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            break;
          }
        }
        search.reset();
        break;
      case MAN:
        break;
      default:
        // Any other state breaks the invariant.
        Assertions.fail();
        break;
    }
    return ok;
  }

  /**
   * Forwards the collected events to the board view of the current activity.
   * 
   * @param ev - event received during model update.
   */
  void dispatchEvent(final EventFilter ev) {
    final ScreenActivity activity = getHost();
    // Nothing is sent without an activity or when the filter carries no events, move, state or
    // info.
    if (activity == null || (ev.events.isEmpty() && ev.move == null && ev.state == null
        && ev.info == null)) {
      return;
    }

    final GameController app = (GameController) activity.appState;

    // The content view is replaced first so the new view receives the event.
    if (ev.matchesAny(EventType.VIEW_TYPE)) {
      CrashReporter.logCall("DedicatedMain.onEvent", app.screen.toString());
      activity.updateContentView();
    }

    // Send event directly to target graphics component.
    View content = activity.currentView;
    // A banner wrapper is unwrapped to reach the board view; views that are not Updatable get
    // nothing.
    if (content instanceof AdBannerLayout) {
      content = ((AdBannerLayout) content).content;
    }
    if (content instanceof Updatable) {
      final Updatable canvas = (Updatable) content;
      canvas.onUpdate(ev);
    }
  }

  private void finishGame(GameEndInfo result, Screen nextScreen) {
    Assertions.checkSame(ratingMode, GameMode.RATING);
    final EventFilter ev = new EventFilter();
    // Settles without the game-end check because the result is given here.
    settleAnimation(ev, false);
    finishRatingGame(result, nextScreen, ev);
    dispatchEvent(ev);
  }

  private void finishRatingGame(GameEndInfo result, Screen nextScreen, EventFilter ev) {
    Assertions.checkSame(ratingMode, GameMode.RATING);
    Assertions.checkSame(turnState, MoveSourceType.MAN);

    this.gameResult = result;
    // Training mode is entered before setScreen because game-over screens are not rating screens
    // and setScreen asserts training mode for them.
    ratingMode = GameMode.TRAINING;
    try {
      // The game is appended to games.bin and the cached history cleared so loadGameHistory
      // rereads it; a write failure is only logged and the screen change still happens.
      byte[] moveData = MessageCodec.encode(cache);
      if (moveData == null) {
        throw new IOException("cannot pack game history");
      }
      savedGames = null;
      File file = new File(getHost().getFilesDir() + "/games.bin");
      FileOutputStream storeOut = new FileOutputStream(file, true);
      try {
        OfflineGame game = new OfflineGame(cache.getGameType(), playerMode, difficulty,
            gameResult, System.currentTimeMillis(), moveData);
        MoveFormatter.writeGame(storeOut, game);
      } finally {
        storeOut.close();
      }
    } catch (final IOException ex) {
      Logger.logUnexpected(ex);
    }

    // With no requested screen a game-over screen is chosen; while movesSinceOffer is below 100 it
    // is the standard one.
    if (nextScreen == null) {
      Feature ad;
      int threshold = 100;
      if (movesSinceOffer < threshold) {
        ad = Feature.STANDARD;
      } else {
        ConnectivityManager manager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
          Set ads = EnumSet.noneOf(Feature.class);
          // A set bit 1 or 2 of flags excludes the rate or online offer, and each also needs its
          // URL present and openable.
          if ((flags & 1) == 0 && AdConfig.getMarketUrl() != null
              && context != null && context.canOpenUrl(AdConfig.getMarketUrl())) {
            ads.add(Feature.RATE);
          }
          if ((flags & 2) == 0
              && AdConfig.getOnlineMarketUrl() != null && context != null
              && context.canOpenUrl(AdConfig.getOnlineMarketUrl())) {
            ads.add(Feature.BRASAREN_ONLINE_ADS);
          }
          if (ads.isEmpty()) {
            ad = Feature.STANDARD;
          } else {
            // Picking an offer restarts the move counter, and one candidate is chosen by
            // randomBelow.
            movesSinceOffer = 0;
            Feature[] offered = (Feature[]) ads.toArray(new Feature[0]);
            ad = offered[Assertions.randomBelow(offered.length)];
          }
        } else {
          ad = Feature.STANDARD;
        }
      }
      // Only the rate offer has its own screen; the online offer still shows the plain game-over
      // screen.
      if (ad == Feature.RATE) {
        setScreen(Screen.RATING_GAME_OVER_RATE, ev);
      } else {
        setScreen(Screen.RATING_GAME_OVER, ev);
      }
    } else {
      setScreen(nextScreen, ev);
    }
    // Saved after ratingMode became TRAINING, so the finished game restores to the menu, not a
    // rating board.
    saveState("brasaren russian", "data0");
  }

  public final List loadGameHistory() {
    // Returns the cached list when present; on a read failure records the error and returns null,
    // which openLeaderboard turns into the fatal error screen.
    if (savedGames != null) {
      return savedGames;
    }
    try {
      final File file = new File(getHost().getFilesDir() + "/games.bin");
      savedGames = MoveFormatter.readGames(file);
    } catch (IOException ex) {
      Logger.logUnexpected(ex);
      recordError(ex);
      return null;
    }
    return savedGames;
  }

  public final void openLeaderboard() {
    boolean err = loadGameHistory() == null;
    showScreen(err ? Screen.FATAL_ERROR : Screen.LEADERBOARD);
  }

  
  void makeMove(String notation, boolean undoOrRedo, EventFilter events) {
    // A null notation takes back the last move; undoOrRedo marks it manual so the computer will
    // not reply. Must not run during an animation.
    Assertions.check(turnState != MoveSourceType.MOVE_ANIMATION);
    takeBack = notation == null;
    manualMove = undoOrRedo;

    final DialogActivity view = getHost();
    // Animates only when a board screen shows in a focused, unpaused activity whose view has a
    // nonzero size; otherwise the move is applied at once.
    boolean animate = isBoardScreen() && view != null && !view.paused
        && view.hasWindowFocus() && view.currentView != null && view.currentView.getWidth() > 0
        && view.currentView.getHeight() > 0;

    if (animate) {
      // The first step is taken here and later ones by start(), so the game-end check and computer
      // reply wait until start() sees the last step.
      cache.setNotation(notation);
      MoveEntry step = takeBack ? cache.nextTakeBackMove() : cache.nextMove();
      Assertions.checkNotNull(step);
      setState(MoveSourceType.MOVE_ANIMATION);
      events.move = step;
    } else {
      // State returns to MAN first because checkOutcome requires it; take-backs skip the end check
      // and the computer reply.
      setState(MoveSourceType.MAN);
      if (takeBack) {
        cache.goBack();
      } else {
        cache.addMove(notation);
        if (checkOutcome(events)) {
          startComputerMove(events);
        }
      }
    }
    events.addEvents(EventType.BOARD_CHANGED);
  }

  /**
   * Returns true only when the game goes on and the caller may let the computer move; with no
   * moves left, training games show the result text and rating games are finished and recorded.
   */
  private boolean checkOutcome(EventFilter ev) {
    Assertions.checkSame(turnState, MoveSourceType.MAN);
    GameEndInfo gameOver = cache.getGameEndInfo();
    if (!gameOver.hasMoves()) {
      if (ratingMode != GameMode.RATING) {
        getHost().showToast(LocalizedStrings.getGameEndText(getStrings(), gameOver));
        return false;
      }
      finishRatingGame(gameOver, null, ev);
      return false;
    }
    if (ratingMode == GameMode.RATING) {
      try {
        // A pending user offer is accepted when the tablebase probe favours it.
        if (drawOffer == OfferStatus.PLAYER_OFFERED && shouldAcceptDraw()) {
          finishRatingGame(new GameEndInfo(GameResult.DRAW, GameEndReason.DRAW_ACCEPTED), null,
              ev);
          return false;
        }
        // When cursor is a multiple of 30 (e.g. 30 or 60) the computer offers a draw if the probe
        // favours it.
        if (cache.cursor % 30 == 0 && shouldAcceptDraw()) {
          getHost().showToast(getString(508));
          drawOffer = OfferStatus.OPPONENT_OFFERED;
          ev.addEvents(EventType.BOARD_CHANGED);
        }
      } catch (IOException ex) {
        // A tablebase failure abandons the rating game for the fatal error screen.
        Logger.logUnexpected(ex);
        recordError(ex);
        ratingMode = GameMode.TRAINING;
        showScreen(Screen.FATAL_ERROR);
        return false;
      }
    }
    return true;
  }

  private void startComputerMove(EventFilter ev) {
    Assertions.checkSame(turnState, MoveSourceType.MAN);
    // Does nothing after undo or redo, on the user's turn or when the game is over, and then
    // withdraws a pending user draw offer.
    if (manualMove || isHumanTurn() || !cache.getGameEndInfo().hasMoves()) {
      if (drawOffer == OfferStatus.PLAYER_OFFERED) {
        drawOffer = OfferStatus.NONE;
        ev.addEvents(EventType.BOARD_CHANGED);
      }
      return;
    }
    ev.addEvents(EventType.BOARD_CHANGED);

    // Let computer find the best move.
    int moveIdx = -1;
    int numMoves = cache.countPositions();
    AiLevel queryLevel = Utils.toLevel(difficulty);

    // Single-option optimization.
    if (numMoves == 1) {
      moveIdx = 0;
    }

    // Novice level sometimes plays a random move.
    if (moveIdx < 0 && queryLevel == AiLevel.NOVICE && Assertions.randomBelow(2) == 0) {
      moveIdx = Assertions.randomBelow(numMoves);
    }

    // Use the endgame database when the position is small enough for this level.
    int pieceCount = MessageCodec.countPieces(cache);
    // The limit is 2 pieces at EASY and one more per level ordered after it; e.g. the next level
    // consults the tablebase with up to 3 pieces.
    int perfectPlayLimit = queryLevel.ordinal() - AiLevel.EASY.ordinal() + 2;
    if (moveIdx < 0 && pieceCount <= perfectPlayLimit) {
      TablebaseResult endgameCase;
      try {
        endgameCase = endgameDatabase.computeResult(cache);
      } catch (final IOException ex) {
        Logger.logUnexpected(ex);
        recordError(ex);
        ratingMode = GameMode.TRAINING;
        setScreen(Screen.FATAL_ERROR, ev);
        return;
      }
      // A random entry of the tablebase move list is used; a null or empty result falls through to
      // the search.
      if (endgameCase != null && !endgameCase.moves.isEmpty()) {
        moveIdx = (Integer) endgameCase.moves.get(Assertions.randomBelow(endgameCase.moves.size()));
      }
    }

    // Let computer think some time and prepare callback.
    setState(MoveSourceType.COMPUTER);
    if (moveIdx >= 0) {
      makeMove(cache.notationAt(moveIdx, autoCompleteMoves), false, ev);
    } else {
      ParallelSearch engine = computerWorker;
      Envelope gameContext = cache;

      // Move number -1 means some given position, otherwise move of some game.
      int absoluteIdx = cache.startNotation == null ? cache.cursor : -1;
      Assertions.checkNotNull(gameContext);
      Assertions.check(absoluteIdx >= -1);
      BoardType variant = gameContext.getGameType();
      String notation = gameContext.getPosition();
      Assertions.checkNotNull(variant);
      Assertions.check(absoluteIdx >= -1);
      LevelSettings params = LevelSettings.forVariantAndLevel(variant, queryLevel);
      // The search gets the position, the level's depth and limit, a tolerance from the move index
      // and the level's preset seconds; its result returns through PostComputerMove.
      int tolerance = MoveTimer.tolerance(variant, absoluteIdx);
      engine.start(variant, notation, params.depth, params.limit, tolerance,
          ParallelSearch.presetSeconds[queryLevel.ordinal()]);
    }
  }

  private boolean shouldAcceptDraw() throws IOException {
    boolean ret = false;
    Boolean drawIndicator = endgameDatabase.probe(cache);
    if (drawIndicator != null) {
      // The probe's answer is used as is on the user's turn and inverted on the computer's; a null
      // answer means no acceptance.
      ret = isHumanTurn() ? drawIndicator : !drawIndicator;
    }
    return ret;
  }

  private boolean isHumanTurn() {
    // In two-player mode every turn is a human one, so the computer never moves.
    switch (playerMode) {
      case PLAYER_WHITE:
        return cache.isWhiteToMove();
      case PLAYER_BLACK:
        return !cache.isWhiteToMove();
      case TWO_PLAYERS:
        return true;
      default:
        Assertions.fail();
        return true;
    }
  }
}
