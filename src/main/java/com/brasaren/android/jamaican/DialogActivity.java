/*
 * The base activity loads the shared state at creation: createAppState supplies the settings, then
 * two raw resources fill the image store and the rule links, and viewState is built from the
 * images. Screens are swapped through setScreen, which notifies the outgoing view and refreshes
 * the image groups; paused, set by the lifecycle callbacks, silences sounds.
 */
package com.brasaren.android.jamaican;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * The activity that holds the game state and shows one screen at a time.
 */
public abstract class DialogActivity extends Activity {
    public AppSettings appState;
    public View currentView;
    public boolean paused = true;
    public RuleLinks ruleLinks;
    public ThemeAssets viewState;
    private final ByteRecordStore images = new ByteRecordStore();

    public abstract AppSettings createAppState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before any content view is set, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appState = createAppState();
        MoveFormatter config = appState.config;
        // An IOException from either resource goes to handleError, and viewState is still created
        // below.
        try {
            InputStream in = getResources().openRawResource(config.textColorId);
            try {
                images.load(in);
            } finally {
                in.close();
            }
            in = getResources().openRawResource(config.borderColorId);
            try {
                // The rule-link text is read whole and decoded as UTF-8.
                ruleLinks = new RuleLinks(new String(MoveFormatter.readAll(in), Assertions.utf8Charset));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Assertions.handleError(e);
        }
        viewState = new ThemeAssets();
        viewState.load(this, images, config.buttonIdNormal, config.buttonIdPressed);
        applyOrientationAndWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        // paused is set before appState.setUp, so sounds requested from then on are skipped.
        paused = true;
        appState.setUp();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A DialogLayout gets the first chance; only if the view is not one, or its handleBack
        // returns false, does the default back action run.
        if (!(currentView instanceof DialogLayout) || !((DialogLayout) currentView).handleBack()) {
            super.onBackPressed();
        }
    }

    /** Shows the view; the mode tells which image groups it draws. */
    public final void setScreen(View view, int mode) {
        // A wrapped screen is unwrapped so the Listener check looks at the real content.
        View old = currentView instanceof AdBannerLayout ? ((AdBannerLayout) currentView).content : currentView;
        if (old instanceof Listener) {
            ((Listener) old).onPositive();
        }
        // MODE_SINGLE passes (true, false, false), MODE_TRIPLE (false, true, true) and any other
        // mode (false, true, false).
        viewState.refresh(mode == SelectionModes.MODE_SINGLE, mode != SelectionModes.MODE_SINGLE,
                mode == SelectionModes.MODE_TRIPLE);
        currentView = view;
        setContentView(view);
    }

    public final void playSound(int resId) {
        if (paused || !appState.soundEnabled) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(this, resId);
        if (player != null) {
            // MediaPlayer.create returns null on failure, in which case nothing plays; otherwise
            // the player releases itself when playback ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            player.start();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public final void showError(String message) {
        showToast(message);
    }

    public final BitmapImage getImage(int id) {
        return (BitmapImage) viewState.resourceImages.get(id);
    }

    public final BitmapImage getDialogFrame() {
        return viewState.secondaryBackground;
    }

    public final BoardPainter getCurrentBoard() {
        // The board painter is built lazily from the current board style and coordinate setting,
        // and clearBoardCache drops it so the next call rebuilds it with new settings.
        if (viewState.theme == null) {
            viewState.loadTheme(images, BoardStyles.boardThemeId(appState.boardStyle), appState.showCoordinates);
        }
        return viewState.theme;
    }

    public final void clearBoardCache() {
        viewState.theme = null;
    }

    public final boolean canOpenUrl(String url) {
        // True when some installed activity can view the URL; openUrl only logs when none is
        // found.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(getPackageManager()) != null;
    }

    public final void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.logUnexpected(e);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a current view there is no window token, so the keyboard is left alone.
        if (manager != null && currentView != null) {
            manager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    /** Applies the orientation lock and the full screen settings. */
    public final void applyOrientationAndWindow() {
        setRequestedOrientation(appState.lockPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Both branches set or clear the flag, so calling this again after a setting changes also
        // undoes full screen.
        if (appState.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
