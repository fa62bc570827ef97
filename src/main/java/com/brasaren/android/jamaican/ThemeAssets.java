/*
 * Decodes and holds the images a board theme needs from a ByteRecordStore, and decides which of
 * them are marked cacheable. load must run first: it decodes the fixed resource images, keeps raw
 * border-sprite bytes and loads two background images. loadTheme then builds the BoardPainter from
 * per-sprite records plus a configuration record. refresh and applyThemeCaching set cacheability
 * from the flags last passed to refresh, so a theme loaded later inherits the current
 * theme-caching flag.
 */
package com.brasaren.android.jamaican;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ThemeAssets {

    /**
     * Images decoded in load, keyed by record id.
     */
    final Map resourceImages = new HashMap();
    /**
     * Raw bytes per border sprite, kept undecoded so loadTheme can decode them for each theme.
     */
    final Map elementBytes = new EnumMap(BoardSprite.class);
    public BitmapImage background;
    BitmapImage secondaryBackground;
    BoardPainter theme;
    private boolean cacheTheme;

    ThemeAssets() {
    }

    final void load(Context context, ByteRecordStore bytereccollection, int backgroundId, int secondaryBackgroundId) {
        // Records in three fixed id ranges are decoded when present, and absent ids are skipped.
        for (int k = 1210; k <= 1223; k++) {
            byte abyte0[] = bytereccollection.get(k);
            if (abyte0 != null) {
                resourceImages.put(k, new BitmapImage(abyte0, false));
            }
        }

        for (int l = 1100; l <= 1117; l++) {
            byte abyte1[] = bytereccollection.get(l);
            if (abyte1 != null) {
                resourceImages.put(l, new BitmapImage(abyte1, false));
            }
        }

        for (int i1 = 1350; i1 <= 1477; i1++) {
            byte abyte2[] = bytereccollection.get(i1);
            if (abyte2 != null) {
                resourceImages.put(i1, new BitmapImage(abyte2, false));
            }
        }

        Map.Entry entry;
        // The put sits in the loop's update clause, so it runs after each entry is fetched. A
        // missing record stores a null, which EnumMap accepts.
        for (Iterator<Map.Entry> iterator = BoardStyles.borderStyles.entrySet().iterator(); iterator.hasNext();
                elementBytes.put(entry.getValue(), bytereccollection.get(((Integer) entry.getKey()).intValue()))) {
            entry = iterator.next();
        }

        background = new BitmapImage(context, backgroundId, false);
        secondaryBackground = new BitmapImage(context, secondaryBackgroundId, false);
        // Starts with every caching flag off. No theme is loaded yet, so only backgrounds and
        // resource images are affected.
        refresh(false, false, false);
    }

    final void loadTheme(ByteRecordStore bytereccollection, int themeId, boolean showCoordinates) {
        Map<BoardSprite, BitmapImage> map = new HashMap();
        BoardSprite[] aboardsprite = BoardSprite.values();
        int j = aboardsprite.length;
        for (int k = 0; k < j; k++) {
            BoardSprite boardsprite = aboardsprite[k];
            BitmapImage bitmapimage = null;
            // For most themes, with coordinates hidden, the border sprites come from the shared
            // bytes. Otherwise each sprite's record id is themeId plus its ordinal. For example,
            // themeId 2100 and ordinal 3 give 2103.
            if (themeId != 2100 && !showCoordinates && BoardStyles.borderStyles.containsValue(boardsprite)) {
                byte abyte1[] = (byte[])elementBytes.get(boardsprite);
                if (abyte1 != null) {
                    bitmapimage = new BitmapImage(abyte1, false);
                }
            } else {
                byte abyte[] = bytereccollection.get(themeId + boardsprite.ordinal());
                if (abyte != null) {
                    boolean flag1;
                    // Only the two background sprites are decoded with the flag set to true.
                    if (boardsprite == BoardSprite.BACKGROUND || boardsprite == BoardSprite.BOARD_BACKGROUND) {
                        flag1 = true;
                    } else {
                        flag1 = false;
                    }
                    bitmapimage = new BitmapImage(abyte, flag1);
                }
            }
            if (bitmapimage != null) {
                map.put(boardsprite, bitmapimage);
            }
        }

        // The configuration record sits at themeId + 99 and is parsed together with the decoded
        // sprites into the painter.
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytereccollection.get(themeId + 99));
        try {
            theme = MoveFormatter.parseNotationConfig(map, bytearrayinputstream);
            if (themeId == 2100) {
                // A background colour of 0 makes BoardView skip the flat fill for this theme.
                theme.backgroundColor = 0;
            }
        } catch (IOException ioexception) {
            // On an IOException the previous theme stays in place and caching is applied to it.
            Assertions.handleError(ioexception);
        }
        // The new sprites get the current theme-caching setting.
        applyThemeCaching();
    }

    final void refresh(boolean cacheTheme, boolean cacheBackgrounds, boolean cacheLanguageFlags) {
        // The flag is stored so a later loadTheme applies it as well.
        this.cacheTheme = cacheTheme;
        applyThemeCaching();
        if (background != null) {
            background.setCacheable(cacheBackgrounds);
        }
        if (secondaryBackground != null) {
            secondaryBackground.setCacheable(cacheBackgrounds);
        }
        for (Iterator iterator = resourceImages.entrySet().iterator(); iterator.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            boolean flag3;
            // Only ids 1100 to 1117 follow cacheLanguageFlags. Every other resource image is
            // always cacheable.
            if (((Integer)entry.getKey()).intValue() >= 1100 && ((Integer)entry.getKey()).intValue() <= 1117) {
                flag3 = true;
            } else {
                flag3 = false;
            }
            ((BitmapImage)entry.getValue()).setCacheable(!flag3 || cacheLanguageFlags);
        }

    }

    private void applyThemeCaching() {
        if (theme != null) {
            BoardSprite aboardsprite[] = BoardSprite.values();
            int i = aboardsprite.length;
            for (int j = 0; j < i; j++) {
                BoardSprite boardsprite = aboardsprite[j];
                BitmapImage bitmapimage = theme.getSprite(boardsprite);
                if (bitmapimage != null) {
                    boolean flag;
                    // The BACKGROUND sprite stays cacheable even when theme caching is off.
                    if (cacheTheme || boardsprite == BoardSprite.BACKGROUND) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    bitmapimage.setCacheable(flag);
                }
            }

        }
    }
}
