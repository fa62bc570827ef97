package com.brasaren.android.jamaican;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ThemeAssets {

    final Map resourceImages = new HashMap();
    final Map elementBytes = new EnumMap(BoardSprite.class);
    public BitmapImage background;
    BitmapImage secondaryBackground;
    BoardPainter theme;
    private boolean dark;

    ThemeAssets() {
    }

    final void load(Context context, ByteRecordStore bytereccollection, int i, int j) {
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
        for (Iterator<Map.Entry> iterator = BoardStyles.borderStyles.entrySet().iterator(); iterator.hasNext();
                elementBytes.put(entry.getValue(), bytereccollection.get(((Integer) entry.getKey()).intValue()))) {
            entry = iterator.next();
        }

        background = new BitmapImage(context, i, false);
        secondaryBackground = new BitmapImage(context, j, false);
        refresh(false, false, false);
    }

    final void loadTheme(ByteRecordStore bytereccollection, int i, boolean flag) {
        Map<BoardSprite, BitmapImage> map = new HashMap();
        BoardSprite[] aboardsprite = BoardSprite.values();
        int j = aboardsprite.length;
        for (int k = 0; k < j; k++) {
            BoardSprite boardsprite = aboardsprite[k];
            BitmapImage bitmapimage = null;
            if (i != 2100 && !flag && BoardStyles.borderStyles.containsValue(boardsprite)) {
                byte abyte1[] = (byte[])elementBytes.get(boardsprite);
                if (abyte1 != null) {
                    BitmapImage bitmapimage1 = new BitmapImage(abyte1, false);
                    bitmapimage = bitmapimage1;
                }
            } else {
                byte abyte[] = bytereccollection.get(i + boardsprite.ordinal());
                if (abyte != null) {
                    boolean flag1;
                    if (boardsprite == BoardSprite.BACKGROUND || boardsprite == BoardSprite.BOARD_BACKGROUND) {
                        flag1 = true;
                    } else {
                        flag1 = false;
                    }
                    BitmapImage bitmapimage2 = new BitmapImage(abyte, flag1);
                    bitmapimage = bitmapimage2;
                }
            }
            if (bitmapimage != null) {
                map.put(boardsprite, bitmapimage);
            }
        }

        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytereccollection.get(i + 99));
        try {
            theme = MoveFormatter.parseNotationConfig(map, bytearrayinputstream);
            if (i == 2100) {
                theme.backgroundColor = 0;
            }
        } catch (IOException ioexception) {
            Assertions.handleError(ioexception);
        }
        applyDarkFlag();
    }

    final void refresh(boolean flag, boolean flag1, boolean flag2) {
        dark = flag;
        applyDarkFlag();
        if (background != null) {
            background.setCacheable(flag1);
        }
        if (secondaryBackground != null) {
            secondaryBackground.setCacheable(flag1);
        }
        for (Iterator iterator = resourceImages.entrySet().iterator(); iterator.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            boolean flag3;
            if (((Integer)entry.getKey()).intValue() >= 1100 && ((Integer)entry.getKey()).intValue() <= 1117) {
                flag3 = true;
            } else {
                flag3 = false;
            }
            ((BitmapImage)entry.getValue()).setCacheable(!flag3 || flag2);
        }

    }

    private void applyDarkFlag() {
        if (theme != null) {
            BoardSprite aboardsprite[] = BoardSprite.values();
            int i = aboardsprite.length;
            for (int j = 0; j < i; j++) {
                BoardSprite boardsprite = aboardsprite[j];
                BitmapImage bitmapimage = (BitmapImage) theme.getSprite(boardsprite);
                if (bitmapimage != null) {
                    boolean flag;
                    if (dark || boardsprite == BoardSprite.BACKGROUND) {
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
