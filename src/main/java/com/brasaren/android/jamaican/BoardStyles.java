/*
 * Maps numeric codes to border sprites, and board theme names to numeric theme ids. Theme names
 * are looked up through boardThemeId, which returns -1 for unknown names.
 */
package com.brasaren.android.jamaican;

import java.util.Map;

public final class BoardStyles
{
    /**
     * Eight entries, four corners and four sides, keyed by Integer.
     */
    public static final Map borderStyles =
        Assertions.mapOf(Integer.class, BoardSprite.class,
            1300, BoardSprite.BORDER_TOP_LEFT,
            1301, BoardSprite.BORDER_TOP,
            1302, BoardSprite.BORDER_TOP_RIGHT,
            1303, BoardSprite.BORDER_RIGHT,
            1304, BoardSprite.BORDER_BOTTOM_RIGHT,
            1305, BoardSprite.BORDER_BOTTOM,
            1306, BoardSprite.BORDER_BOTTOM_LEFT,
            1307, BoardSprite.BORDER_LEFT);

    /**
     * Keys match exactly, dots and case included.
     */
    private static final Map boardThemeIds =
        Assertions.mapOf(String.class, Integer.class,
            ".blackwhite.", 2100,
            ".carton.", 2600,
            ".default.", 2000,
            ".leather.", 2300,
            ".marble.", 2400,
            ".mobile.", 2200,
            ".wood.", 2500);

    public static int boardThemeId(String text)
    {
        Assertions.checkNotNull(text);
        
        Integer id = (Integer)boardThemeIds.get(text);
        
        // So ".wood." gives 2500, but "wood" gives -1.
        return id == null ? -1 : id;
    }
}
