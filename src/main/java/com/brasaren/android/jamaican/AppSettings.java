package com.brasaren.android.jamaican;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Represents the settings of our video game.
 */
public abstract class AppSettings {
    /**
     * The game whose type, encoded moves and cursor writeCache and readCache store under keys 1004
     * to 1006.
     */
    public final CheckersGame cache = new CheckersGame();

    /** The context that owns these settings. */
    public DialogActivity context;

    /** The configuration. */
    public final MoveFormatter config;

    /** The set of strings to use. */
    public final StringTableLoader stringTables = new StringTableLoader();

    /** The device information. */
    public final DeviceInfo deviceInfo;

    /** The language code to use. */
    public String language = "en";

    /** The name of the board style, stored under key 3. */
    public String boardStyle = ".wood.";

    /** Whether or not the app is shown full screen. */
    public boolean fullScreen = true;

    /** Whether or not the screen is locked in portrait orientation. */
    public boolean lockPortrait = true;

    /** Whether or not sounds are played. */
    public boolean soundEnabled = true;

    /** The timeout value. */
    public int timeout = 500;

    /** Whether or not moves are highlighted on the board. */
    public boolean highlightMoves = true;

    /** Whether or not moves are completed automatically. */
    public boolean autoCompleteMoves = false;

    /** Whether or not coordinates are shown around the board. */
    public boolean showCoordinates = true;

    /** Moves played since the rate or online offer was last shown (the offer comes after 100). */
    public int movesSinceOffer = 0;

    /** A bit field indicating whether features are enabled or not. */
    public int flags = 0;

    /** Whether or not the settings was not loaded appropriately. */
    public boolean loadFailed;

    /**
     * Initializes a new instance of the <code>AppSettings</code> class.
     * @param context The activity that owns these settings.
     * @param config the configuration settings.
     * @param name The name of the currently installed application.
     */
    public AppSettings(DialogActivity context, MoveFormatter config,
            String name) {
        // context, config and name must all be non-null.
        Assertions.checkNotNull(context);
        Assertions.checkNotNull(config);
        Assertions.checkNotNull(name);

        this.context = context;
        this.config = config;
        // The label reads "name (ad label)", and it is paired with the device's ANDROID_ID.
        this.deviceInfo = new DeviceInfo(name + " (" + AdConfig.getLabel() + ")",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        CrashReporter.install(deviceInfo, AndroidCompat.isLollipopOrLater());

        // The raw resource is chosen by config.backgroundColorId, and the finally block closes
        // this stream whatever the outcome.
        final InputStream input = new BufferedInputStream(this.context.getResources().openRawResource(
               this.config.backgroundColorId));
        ByteRecordStore byteRecordStore = new ByteRecordStore();

        try {
            // A false result only sets loadFailed, and the string tables are still filled from
            // what the store holds. An IOException is logged and leaves loadFailed false.
            if (!byteRecordStore.load(input)) {
                loadFailed = true;
            }
            this.stringTables.load(byteRecordStore);
        } catch (IOException ex) {
            Logger.logUnexpected(ex);
        } finally {
            try {
                // A close failure is ignored so it cannot replace the load outcome.
                input.close();
            } catch (IOException ex) {
                // Ignore
            }
        }
    }

    /**
     * Advances the running move animation by one step.
     */
    public abstract void start();

    /**
     * Commits the move selected on the board.
     */
    public abstract void stop();

    /**
     * Settles any running move and saves the settings when the activity pauses.
     */
    public abstract void setUp();

    /**
     * Gets the game being played by this activity.
     * @return The game.
     */
    public final CheckersGame getCache() {
        return cache;
    }

    /**
     * Gets the context associated with these settings.
     * @return The context.
     */
    public DialogActivity getContext() {
        return this.context;
    }

    /**
     * Gets the localized strings to use given the current language code.
     * @return The current set of localized strings.
     */
    public final StringTable getStrings() {
        // language is set by readState, so call this after loadState.
        return this.stringTables.getTable(this.language);
    }

    /**
     * Gets the localized string identified and bound by the specified format
     * arguments.
     * @param id The index of the string to retrieve.
     * @param args The formatting arguments to bind.
     * @return The retrieved and formatted string.
     */
    public final String getString(int id, Object... args) {
        return getStrings().format(id, args);
    }

    /**
     * Enables or disables the specified feature.
     * @param feature The feature to enable or disable.
     */
    public final void enableFeature(Feature feature) {
        // Flags are only ever set here, never cleared. RATE sets bit 1, BRASAREN_ONLINE_ADS sets
        // bit 2, and STANDARD fails the assertion.
        switch (feature) {
        case RATE:
            flags |= 1;
            break;
        case BRASAREN_ONLINE_ADS:
            flags |= 2;
            break;
        default:
            Assertions.fail();
        }
    }

    /**
     * Saves the game state to the specified database.
     * 
     * @param database The database to use.
     * @param key The key to retrieve the data with.
     */
    public final void saveState(String database, String key) {
        OptionStore options = new OptionStore();
        writeState(options);

        SharedPreferences.Editor editor = getContext().getSharedPreferences(database,
                Context.MODE_PRIVATE).edit();
        // Every other key in this preferences file is removed, so afterwards it holds only this
        // key.
        editor.clear();
        editor.putString(key, options.serialize());
        editor.commit();
    }

    /**
     * Saves the adapter state into the specified option store.
     * 
     * @param options The option store to use.
     */
    public void writeState(OptionStore options) {
        // Save the general options
        options.setInt(0, this.packFlags());
        // Key 0 holds the packed booleans, key 1 flags, key 2 language, key 3 boardStyle and key 4
        // movesSinceOffer. readState must use the same keys.
        options.setInt(1, this.flags);
        options.setString(2, this.language);
        options.setString(3, this.boardStyle);
        options.setInt(4, this.movesSinceOffer);
    }

    /**
     * Loads the game state from the specified database.
     * 
     * @param database The database to use.
     * @param key The key to retrieve the data with.
     */
    public final void loadState(String database, String key) {
        SharedPreferences preferences = this.context.getSharedPreferences(
                database, Context.MODE_PRIVATE);
        // Without saved data the store is empty, so readState keeps the current field values and
        // picks a language from the locale.
        String data = preferences.getString(key, null);
        OptionStore options = new OptionStore();
        if (data != null) {
            options.load(data);
        }
        readState(options);
    }

    /**
     * Loads the adapter state from the specified option store.
     * 
     * @param options The option store to use.
     */
    public void readState(OptionStore options) {
        // Load the general options
        int packed = options.getInt(0, this.packFlags());
        this.highlightMoves = (packed & 1) != 0;
        this.autoCompleteMoves = (packed & 2) != 0;
        this.showCoordinates = (packed & 4) != 0;
        this.lockPortrait = (packed & 8) != 0;
        this.fullScreen = (packed & 16) != 0;
        this.soundEnabled = (packed & 32) != 0;
        this.language = options.getString(2);
        // This runs only when no language was saved. For example, "zh" that is not listed becomes
        // "zh_CN". If that table is incomplete the result is "en", even for a listed language.
        if (this.language == null) {
            String language = Locale.getDefault().getLanguage();
            if (!this.stringTables.getLanguages().contains(language)) {
                if (language.startsWith("zh")) {
                    language = "zh_CN"; //$NON-NLS-1$
                } else if (language.startsWith("ko")) {
                    language = "ko_KR"; //$NON-NLS-1$
                } else {
                    language = "en"; //$NON-NLS-1$
                }
            }
            StringTable table = this.stringTables.getTable(language);
            if (!table.isComplete()) {
                language = "en"; //$NON-NLS-1$
            }
            this.language = language;
        }
        String boardStyle = options.getString(3);
        // A missing key 3 keeps the current style.
        this.boardStyle = boardStyle != null ? boardStyle : this.boardStyle;
        this.movesSinceOffer = options.getInt(4, this.movesSinceOffer);
        this.flags = options.getInt(1, this.flags);
    }

    /**
     * Saves the game state to the specified option store.
     * 
     * @param options The option store to use.
     * @param univ Unused.
     * @param abbreviation Unused.
     * @param langs Unused.
     */
    public final void writeCache(OptionStore options, int univ,
            int abbreviation, int langs) {
        // univ, abbreviation and langs are ignored.
        options.setEnum(1004, this.cache.getGameType());
        // Record the game moves if necessary
        int cursor = cache.cursor;
        byte[] history = MessageCodec.encode(this.cache);
        // When encode returns null, nothing is written under 1005 or 1006, so any earlier values
        // there remain.
        if (history != null) {
            options.setInt(1006, cursor);
            if (history == null) {
                options.store.remove(1005);
            } else {
                options.store.put(1005, history);
            }
        }
    }

    /**
     * Loads the game state from the specified option store.
     * 
     * @param options The option store to use.
     * @param univ Unused.
     * @param abbreviation Unused.
     * @param langs Unused.
     */
    public final void readCache(OptionStore options, int univ,
            int abbreviation, int langs) {
        // A missing or unrecognised game type yields null.
        BoardType boardType = (BoardType) options.getEnum(1004, BoardType.values(), null);
        int cursor = options.getInt(1006, -1);
        byte[] history = options.store.get(1005);
        if (boardType != null) {
            cache.setGameType(boardType);
        }
        // If the type, cursor or history is missing, the game is reset instead of being partly
        // restored. The type is applied before the reset.
        if (boardType == null || cursor < 0 || history == null) {
            cache.reset();
        } else {
            // Apply the recorded game moves
            if (MoveFormatter.decodeMoves(cache, history)) {
                // The cursor is applied only after the moves decode successfully.
                cache.applyCutoff(cursor);
            }
        }
    }

    /**
     * Packs the game flags as a bit field.
     * 
     * @return The packed bit flags.
     */
    private int packFlags() {
        // Bits 1, 2, 4, 8, 16 and 32 must match the masks in readState. With the defaults this
        // gives 1+4+8+16+32 = 61.
        final int bitHighlightMoves = this.highlightMoves ? 1 : 0;
        final int bitAutoComplete = this.autoCompleteMoves ? 2 : 0;
        final int bitCoordinates = this.showCoordinates ? 4 : 0;
        final int bitLockPortrait = this.lockPortrait ? 8 : 0;
        final int bitFullScreen = this.fullScreen ? 16 : 0;
        final int bitSound = this.soundEnabled ? 32 : 0;
        int packed = bitHighlightMoves;
        packed |= bitAutoComplete;
        packed |= bitCoordinates;
        packed |= bitLockPortrait;
        packed |= bitFullScreen;
        packed |= bitSound;
        return packed;
    }
}
