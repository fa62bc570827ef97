package com.brasaren.android.jamaican;

/** Value class describing the settings of the player panels
 *  of a board view. */
public final class BoardConfig {

    /** The {@code showCaption} flag indicates whether the player
     *  panels include a caption box. */
    public final boolean showCaption;

    /** The {@code showGoodLabel} flag indicates whether the player
     *  panels include the connection quality indicator. */
    public final boolean showGoodLabel;

    /** The {@code flipped} flag indicates whether the player
     *  panels swap their positions. */
    public final boolean flipped;

    /** The {@code topInfo} and {@code bottomInfo} members indicate
     *  the avatars and display names of both players. */
    public final PlayerInfo topInfo, bottomInfo;

    /** Initializes a new {@code BoardConfig} instance. The caption
     *  and indicator arguments are ignored; both are always off. */
    public BoardConfig(boolean showCaption, boolean showGoodLabel,
            boolean flipped, PlayerInfo topInfo, PlayerInfo bottomInfo) {
        this.showCaption = false;
        this.showGoodLabel = false;
        this.flipped = flipped;
        this.topInfo = topInfo;
        this.bottomInfo = bottomInfo;
    }
}
