package com.brasaren.android.jamaican;

/** Value class describing the display name and image of a
 *  player card. */
public final class PlayerInfo {
    final String text; final int imageId;

    /** Initialize a new {@code PlayerInfo} instance with the
     *  desired display name and image fields. */
    public PlayerInfo(String text, int imageId)
        { this.text = text; this.imageId = imageId; }
}
