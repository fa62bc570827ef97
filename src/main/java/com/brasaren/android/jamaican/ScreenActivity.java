/*
 * Activity that turns the controller's current screen value into a freshly built dialog view and
 * installs it with a selection mode. updateContentView constructs a new screen object on every
 * call, so per-screen state such as leaderboard caches starts empty each time. onResume builds the
 * content when none exists. Otherwise it restarts the computer's turn on board screens, which are
 * not rebuilt on resume. Every toast is preceded by a fixed sound.
 */
package com.brasaren.android.jamaican;

public abstract class ScreenActivity extends DialogActivity {
    private final int toastSoundId;

    public ScreenActivity(int toastSoundId) {
        // The argument is ignored; the fixed resource id is always used
        this.toastSoundId = 2130903051;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final GameController state = (GameController) appState;
        // On the first resume there is no view, so the content is built. A board screen built in
        // updateContentView requests the computer move itself, but only when not paused.
        if (currentView == null) {
            updateContentView();
        } else if (state.isBoardScreen()) {
            state.requestComputerMove();
        }
    }

    public void updateContentView() {
        final GameController state = (GameController) appState;
        // The screen is logged before it is built, so a crash report names the screen whose
        // construction failed.
        CrashReporter.logCall("DedicatedMain.updateContentView", state.screen.toString());

        switch (state.screen) {
            case MAIN_MENU:
                setScreen(new StartScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case SETTINGS:
                // Settings takes three callbacks: back to the main menu, rebuild settings, and
                // open the incomplete-translation notice. It is the only screen here using
                // MODE_TRIPLE.
                setScreen(new SettingsScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(Screen.MAIN_MENU);
                            }
                        },
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) appState).refreshScreen(Screen.SETTINGS);
                            }
                        },
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(
                                        Screen.UNCOMPLETED_LANGUAGE);
                            }
                        }), SelectionModes.MODE_TRIPLE);
                break;
            case NEW_GAME:
                setScreen(new PlayerModeScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case RATING_MODE_INFO:
                // Closing this notice returns to new-game selection.
                setScreen(new MessageScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(Screen.NEW_GAME);
                            }
                        },
                        state.getString(3140, new Object[0]),
                        state.getString(3141, new Object[0])), SelectionModes.MODE_DOUBLE);
                break;
            case ABOUT:
                setScreen(new StartScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(Screen.MAIN_MENU);
                            }
                        },
                        "1.15 (" + AdConfig.getLabel() + ")", "06.05.2021"), SelectionModes.MODE_DOUBLE);
                break;
            case RATING_BOARD:
                // Both board screens are wrapped in an ad banner layout with MODE_SINGLE and start
                // the computer's turn only while the activity is not paused.
                setScreen(new AdBannerLayout(this, new RatingBoardScreen(this)), SelectionModes.MODE_SINGLE);
                if (!paused) {
                    state.requestComputerMove();
                }
                break;
            case TRAINING_BOARD:
                setScreen(new AdBannerLayout(this, new TrainingBoardScreen(this)), SelectionModes.MODE_SINGLE);
                if (!paused) {
                    state.requestComputerMove();
                }
                break;
            case RATING_GAME_INFO:
                setScreen(new RatingInfoScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            // Reached from the rating board's back slot.
            case RATING_BACKWARD_DENIED:
                setScreen(new MessageScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case TRAINING_GAME_INFO:
                setScreen(new TrainingInfoScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case RATING_GAME_OVER:
                setScreen(new RatingGameOverScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case RATING_GAME_OVER_RATE:
                setScreen(new StartScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(Screen.MAIN_MENU);
                            }
                        },
                        LocalizedStrings.getGameEndText(state.getStrings(), state.gameResult)),
                        SelectionModes.MODE_DOUBLE);
                break;
            case UNCOMPLETED_LANGUAGE:
                // Closing this notice returns to settings, where its callback opened it.
                setScreen(new MessageScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(Screen.SETTINGS);
                            }
                        },
                        "Information", "The game is not completely translated into the selected language, " +
                        "so some text will be in English.\n\n" +
                        "You can help to translate the program, just send mail to the author:\n" +
                        "support@game-server.example"), SelectionModes.MODE_DOUBLE);
                break;
            case STATISTICS:
                setScreen(new StatisticsScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case FATAL_ERROR:
                // Closing the error screen retries loading the endgame files. If the error is then
                // null it goes to the main menu; otherwise it rebuilds this same screen.
                setScreen(new MessageScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                GameController state = (GameController) appState;
                                state.loadEndgameFiles();
                                state.showScreen(state.error == null ? Screen.MAIN_MENU : Screen.FATAL_ERROR);
                            }
                        },
                        state.getString(2750, new Object[0]),
                        Assertions.format(state.getString(2751, new Object[0]), new Object[] { state.error })),
                        SelectionModes.MODE_DOUBLE);
                break;
            case REGISTRATION:
                setScreen(new PlayerNameScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case LEADERBOARD:
                setScreen(new LeaderboardScreen(this), SelectionModes.MODE_DOUBLE);
                break;
            case INCOMPATIBLE_VERSION:
                setScreen(new StartScreen(this,
                        new ActivityInitializer() {
                            @Override
                            public final void apply(DialogActivity activity) {
                                ((GameController) activity.appState).showScreen(Screen.MAIN_MENU);
                            }
                        }), SelectionModes.MODE_DOUBLE);
                break;
            default:
                // Any Screen constant without a case here fails, so each new screen needs a case.
                Assertions.fail();
                break;
        }
    }

    @Override
    public final void showToast(String message) {
        // The fixed sound resource plays before every toast shown through this activity.
        playSound(toastSoundId);
        super.showToast(message);
    }
}
