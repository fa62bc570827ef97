/*
 * Gathers static helpers for an offline draughts app. They cover a little-endian binary format for
 * saved games and primitive values, a bit-packed move encoding, and Elo-style rating estimates
 * from stored games. They also provide shared Paint objects, text drawing with shadow and
 * fade-out, and parsing of a key=value board theme file into a BoardPainter. Saved games flow from
 * readGames through readGame, which is built on readBytes, readLong and readEnum; writeGame writes
 * the same layout with writeLong and writeEnum. Moves are stored as indices into the sorted list
 * of legal move notations, so encodeMoves and decodeMoves must sort with the same
 * Utils.stringComparator.
 */
package com.brasaren.android.jamaican;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class MoveFormatter {
    /**
     * Created on the first getDefaultPaint call and shared by every caller, so a change one caller
     * makes to it is seen by all others.
     */
    public static Paint defaultPaint;
    public static Paint plainPaint;
    /**
     * Half-transparent variant with alpha 127, created on the first getPaint(false) call and
     * shared like defaultPaint.
     */
    public static Paint dimmedPaint;
    public final int textColorId = 2130903052;
    public final int backgroundColorId = 2130903053;
    public final int borderColorId = 2130903054;
    public final int buttonIdNormal = 2130903048;
    public final int buttonIdPressed = 2130903049;
    public final int tileIdLight = 2130903040;
    public final int tileIdDark = 2130903041;
    public final int pieceIdWhite = 2130903042;
    public final int pieceIdBlack = 2130903043;
    /**
     * Built once by getShadowFilter; later calls return the same instance.
     */
    public static LightingColorFilter shadowFilter;

    public MoveFormatter(
            final int textColorId, final int backgroundColorId, final int borderColorId,
            final int buttonIdNormal, final int buttonIdPressed, final int tileIdLight,
            final int tileIdDark, final int pieceIdWhite, final int pieceIdBlack) {
        // the parameters are not used
    }

    /**
     * Builds one MenuItem per Difficulty in declaration order, labelled through
     * LocalizedStrings.getLevelText, leaving out PROFESSIONAL.
     */
    public static List listVariantRatings(final StringTable stringTable) {
        final List items = new ArrayList();

        for (final Difficulty difficulty : Difficulty.values()) {
            if (difficulty != Difficulty.PROFESSIONAL) {
                items.add(new MenuItem(difficulty, LocalizedStrings.getLevelText(stringTable, difficulty)));
            }
        }

        return items;
    }

    /**
     * Reads one saved game record, or returns null when the stream is already at its end. Layout,
     * all little-endian: a 2-byte length, a flag byte, four one-byte enum ordinals (board type,
     * difficulty, result, end reason), an 8-byte timestamp, then the move bytes.
     */
    public static OfflineGame readGame(final InputStream input) throws IOException {
        // A clean end of stream here gives null, which ends the loop in readGames; a stream that
        // stops after one length byte throws EOFException from readBytes instead.
        final byte[] lengthBytes = MoveFormatter.readBytes(input, 2);
        if (lengthBytes == null) {
            return null;
        }

        // The length counts the bytes after the length field itself: 1 flag byte, 4 enum bytes and
        // an 8-byte timestamp make 13, so 20 move bytes give a stored length of 33.
        final int gameLength = MoveFormatter.bytesToInt(lengthBytes);
        if (gameLength < 15) {
            throw new IOException("Invalid offline game data");
        }

        // Only bit 0 is read below: 1 means the player had white, 0 means black.
        final int flags = MoveFormatter.readByte(input);
        // readEnum returns null for the 255 marker, so a null board type or difficulty is rejected
        // below; the result and reason pair is checked by MoveCodes.isValid.
        final BoardType boardType = (BoardType) MoveFormatter.readEnum(input, BoardType.class);
        final Difficulty difficulty = (Difficulty) MoveFormatter.readEnum(input, Difficulty.class);
        final GameResult result = (GameResult) MoveFormatter.readEnum(input, GameResult.class);
        final GameEndReason endReason = (GameEndReason) MoveFormatter.readEnum(input, GameEndReason.class);
        final long timestamp = MoveFormatter.readLong(input, 8);
        // readBytes returns null only if the stream ends exactly here; a shorter tail throws
        // EOFException.
        final byte[] moveData = MoveFormatter.readBytes(input, gameLength - 13);
        if (boardType == null || difficulty == null || !MoveCodes.isValid(result, endReason, null)
                || moveData == null) {
            throw new IOException("Invalid offline game data");
        }

        return new OfflineGame(
                boardType,
                (flags & 1) == 0 ? PlayerMode.PLAYER_BLACK : PlayerMode.PLAYER_WHITE,
                difficulty,
                new GameEndInfo(result, endReason),
                timestamp,
                moveData);
    }

    /**
     * Writes the layout readGame expects. Any player color other than PLAYER_WHITE is stored as 0
     * and reads back as PLAYER_BLACK. The length field is 2 bytes, so moveData may hold at most
     * 65522 bytes before longToBytes fails its check.
     */
    public static void writeGame(final OutputStream output, final OfflineGame game) throws IOException {
        MoveFormatter.writeLong(output, 13 + game.moveData.length, 2);
        MoveFormatter.writeLong(output, game.playerColor != PlayerMode.PLAYER_WHITE ? 0 : 1, 1);
        MoveFormatter.writeEnum(output, game.boardType);
        MoveFormatter.writeEnum(output, game.difficulty);
        MoveFormatter.writeEnum(output, game.outcome.result);
        MoveFormatter.writeEnum(output, game.outcome.reason);
        MoveFormatter.writeLong(output, game.timestamp, 8);
        output.write(game.moveData);
    }

    /**
     * Returns an empty list when the file does not exist. Otherwise it reads records back to back
     * until readGame reports a clean end, and closes the stream even when a malformed record
     * throws.
     */
    public static List readGames(final File file) throws IOException {
        final List games = new ArrayList();

        if (file.exists()) {
            final FileInputStream input = new FileInputStream(file);
            try {
                OfflineGame game;
                while ((game = MoveFormatter.readGame(input)) != null) {
                    games.add(game);
                }
            } finally {
                input.close();
            }
        }

        return games;
    }

    /**
     * Computes approximate player's rating by each game variant.
     */
    public static Map computeRatings(final List games) {
        // EnumMap keeps entries in Difficulty declaration order and holds only difficulties that
        // occur in the list; games are applied in list order, so reordering them changes the
        // ratings.
        final Map stats = new EnumMap(Difficulty.class);

        for (final OfflineGame game : (List<OfflineGame>) games) {
            final Difficulty difficulty = game.difficulty;
            final int opponentRating = Utils.getRating(difficulty);

            Move gameDetails = (Move) stats.get(difficulty);
            if (gameDetails == null) {
                // fromRow, fromCol and toRow count wins, losses and draws; toCol holds the player rating
                gameDetails = new Move();
                // A new entry starts at the opponent's rating, so the first game at a difficulty
                // is scored against an equal rating.
                gameDetails.toCol = opponentRating;
                stats.put(difficulty, gameDetails);
            }

            double score;
            if (game.outcome.result == GameResult.DRAW) {
                score = 0.5;
                ++gameDetails.toRow;
            } else if (game.isWin()) {
                score = 1.0;
                ++gameDetails.fromRow;
            } else {
                score = 0.0;
                ++gameDetails.fromCol;
            }

            int rating = gameDetails.toCol;
            // The counter for the current game was already bumped above, so the first game gives 1
            // here.
            final int totalMatches = gameDetails.fromRow + gameDetails.toRow + gameDetails.fromCol;
            final double factor;
            // The step is 30 for the first 30 games at a difficulty, then 10 once the rating is at
            // least 2400, otherwise 15.
            if (totalMatches <= 30) {
                factor = 30.0;
            } else if (rating >= 2400) {
                factor = 10.0;
            } else {
                factor = 15.0;
            }

            // With equal ratings this is 1/(1+10^0) = 0.5, so a first win adds 30 * 0.5 = 15
            // points; an opponent 400 points above gives 1/(1+10), about 0.09.
            final double expectedScore = 1.0 / (1.0 + Math.pow(10.0, (opponentRating - rating) / 400.0));
            // The cast truncates toward zero, so a change of +14.7 adds 14 and -14.7 takes away
            // 14.
            rating = (int) (rating + factor * (score - expectedScore));
            if (rating < 0) {
                rating = 0;
            }
            gameDetails.toCol = rating;
        }

        return stats;
    }

    public static Paint getDefaultPaint() {
        if (defaultPaint == null) {
            defaultPaint = MoveFormatter.createPaint();
        }
        return defaultPaint;
    }

    public static LightingColorFilter getShadowFilter() {
        if (shadowFilter == null) {
            shadowFilter = new LightingColorFilter(-3092272, 0);
        }
        return shadowFilter;
    }

    /**
     * Returns one of two shared paints, full or half alpha; callers must not alter them for
     * one-off drawing.
     */
    public static Paint getPaint(final boolean opaque) {
        Paint paint;
        if (opaque) {
            paint = MoveFormatter.getDefaultPaint();
        } else {
            if (dimmedPaint == null) {
                dimmedPaint = MoveFormatter.createPaint();
                dimmedPaint.setAlpha(127);
            }
            paint = dimmedPaint;
        }
        return paint;
    }

    /**
     * Each call returns a new Paint with bitmap filtering and anti-aliasing on; the cached paints
     * are built from it.
     */
    public static Paint createPaint() {
        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        return paint;
    }

    public static TextPaint createTextPaint(final float textSize, final boolean opaque) {
        final TextPaint paint = new TextPaint(1);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(-268616);
        // setAlpha runs after setColor, so it replaces the color's own alpha with 255 or 127.
        paint.setAlpha(opaque ? 255 : 127);

        return paint;
    }

    public static BitmapDrawable createBitmapDrawable(final Bitmap image) {
        final BitmapDrawable drawable = new BitmapDrawable(image);
        drawable.setFilterBitmap(true);
        drawable.setAntiAlias(true);
        return drawable;
    }

    public static TextView createLabel(final Context context) {
        final TextView textView = new TextView(context);
        textView.setTextColor(-268616);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 80 raw pixels regardless of screen
        // density.
        textView.setTextSize(0, 80.0F);
        return textView;
    }

    /**
     * Builds menu items for the five board style keys in a fixed order; with filterBlackWhite set,
     * ".blackwhite." is left out and four items remain.
     */
    public static List buildThemeList(
            final AppSettings settings, final boolean filterBlackWhite) {
        final List items = new ArrayList();
        final StringTable stringTable = settings.getStrings();
        for (final String styleKey : new String[] {
                ".carton.", ".leather.", ".marble.", ".wood.", ".blackwhite."}) {
            if (!filterBlackWhite || !styleKey.equals(".blackwhite.")) {
                final MenuItem item = new MenuItem(
                        styleKey, LocalizedStrings.translateBoardStyle(stringTable, styleKey));
                items.add(item);
            }
        }

        return items;
    }

    /**
     * FontMetrics.top is negative (above the baseline), so with top -20 and bottom 5 this gives
     * 25.
     */
    public static float getTextHeight(final TextPaint paint) {
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        return -metrics.top + metrics.bottom;
    }

    /**
     * Shorthand for drawTextAligned with a fixed shadow color and a shadow offset of 2.
     */
    public static void drawText(
            final String text, final float x, final float y, final float maxWidth,
            final float areaHeight, final float extraRightSpace,
            final TextPaint paint, final Canvas canvas) {
        MoveFormatter.drawTextAligned(text, x, y, maxWidth, areaHeight, extraRightSpace,
                -16777216, 2, paint, canvas);
    }

    /**
     * Draws text vertically centered in an area of areaHeight starting at y. The computed value is
     * the baseline that canvas.drawText needs: with areaHeight 40, top -20 and bottom 5, it is y +
     * 20 + (40 - 25) / 2 = y + 27.5. Text wider than maxWidth fades out at the right edge instead
     * of being shifted.
     */
    public static void drawTextAligned(
            final String text, final float x, final float y, final float maxWidth,
            final float areaHeight, final float extraRightSpace, final int shadowColor,
            final int shadowOffset, final TextPaint paint, final Canvas canvas) {
        // place text in the vertical center of the area
        final float textTop = y + (-paint.getFontMetrics().top + (areaHeight
                - MoveFormatter.getTextHeight(paint)) / 2);

        // The shadow offset counts toward the width so the shadow must also fit: with maxWidth 100
        // and text 98 wide, offset 2 fits but offset 3 does not.
        final float textWidth = shadowOffset + paint.measureText(text);
        final boolean fitsInMaxWidth = textWidth <= maxWidth;

        // Left-aligned or overflowing text starts at x; overflowing text is never centered or
        // right-aligned, so its start stays visible.
        if ((paint.getTextAlign() == Paint.Align.LEFT) || !fitsInMaxWidth) {
            MoveFormatter.drawTextShadowed(text, fitsInMaxWidth, x, textTop,
                    maxWidth, extraRightSpace, shadowColor, shadowOffset, paint, canvas);
        } else {
            final float textLeft;
            switch (paint.getTextAlign()) {
                // With maxWidth 100 and width 60, CENTER starts at x + 20 and RIGHT at x + 40.
                case CENTER:
                    textLeft = x + (maxWidth - textWidth) / 2;
                    break;
                case RIGHT:
                    textLeft = x + (maxWidth - textWidth);
                    break;
                // LEFT is handled by the branch above and Paint.Align has only three values, so
                // this branch is not expected to run.
                default:
                    Assertions.fail();
                    textLeft = x;
                    break;
            }

            MoveFormatter.drawTextShadowed(text, true, textLeft, textTop, maxWidth,
                    extraRightSpace, shadowColor, shadowOffset, paint, canvas);
        }
    }

    public static void drawTextShadowed(
            final String text, final boolean fitsInMaxWidth, final float x, final float textTop, final float maxWidth,
            final float extraRightSpace, final int shadowColor, final int shadowOffset, final TextPaint paint,
            final Canvas canvas) {
        // Works on a copy because drawTextFading sets a shader and alignment, and the caller's
        // paint must keep its settings.
        final TextPaint fadeOutPaint = new TextPaint();
        fadeOutPaint.set(paint);
        fadeOutPaint.setColor(shadowColor);
        fadeOutPaint.setAlpha(paint.getAlpha());

        // The shadow is drawn first, moved right and down by shadowOffset, with its width reduced
        // by the same amount so its fade ends at the same right edge, x + maxWidth.
        MoveFormatter.drawTextFading(text, fitsInMaxWidth, x + shadowOffset, textTop + shadowOffset,
                maxWidth - shadowOffset, extraRightSpace, fadeOutPaint, canvas);
        // set copies every setting from paint again, replacing the shadow color and any gradient
        // the first call installed before the text is drawn on top.
        fadeOutPaint.set(paint);
        MoveFormatter.drawTextFading(text, fitsInMaxWidth, x, textTop, maxWidth, extraRightSpace,
                fadeOutPaint, canvas);
    }

    /**
     * Draws text left-aligned at areaLeft; when it does not fit, the last extraRightSpace units
     * before areaLeft + maxWidth fade from the paint's color to transparent.
     */
    public static void drawTextFading(
            final String text, final boolean fitsInMaxWidth,
            final float areaLeft, final float textTop, final float maxWidth,
            final float extraRightSpace, final TextPaint paint, final Canvas canvas) {
        if (!fitsInMaxWidth) {
            // A zero fade width is replaced by 0.001 so the gradient's two end points never
            // coincide.
            final float fadeOutWidth = (extraRightSpace == 0.0f) ? 0.001f : extraRightSpace;
            // CLAMP keeps the full color left of the gradient start and transparent color past its
            // end, hiding text beyond the area.
            paint.setShader(new LinearGradient(
                    areaLeft + maxWidth - fadeOutWidth, 0, areaLeft + maxWidth, 0,
                    paint.getColor(), 0, Shader.TileMode.CLAMP));
            // The gradient's start color already carries the paint's alpha, so the paint alpha is
            // set to full to avoid dimming the text twice.
            paint.setAlpha(255);
        }
        // Callers have already turned the alignment into a left x, so LEFT stops drawText from
        // shifting it again.
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, areaLeft, textTop, paint);
    }

    /**
     * Creates a new SimpleDateFormat on each call from the TimeFormat pattern; without the UTC
     * flag the device's default time zone applies.
     */
    public static String formatDate(final TimeFormat format, final Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(TimeFormat.getPattern(format));
        if (TimeFormat.isUtc(format)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(date);
    }

    /**
     * Decodes little-endian: index 0 is the least significant byte, so {0x34, 0x12} gives 0x1234
     * (4660).
     */
    public static long bytesToLong(final byte[] data) {
        Assertions.checkNotNull(data);
        Assertions.check(data.length > 0 && data.length <= 8);
        long result = 0L;
        for (int i = data.length - 1; i >= 0; --i) {
            result <<= 8;
            final long element = (long) data[i];
            // The mask stops a negative byte from sign-extending over the bits already collected.
            result |= 0xFFL & element;
        }
        return result;
    }

    /**
     * A 4-byte value with its top bit set comes out negative after the cast.
     */
    public static int bytesToInt(final byte[] data) {
        Assertions.checkNotNull(data);
        Assertions.check(data.length > 0 && data.length <= 4);
        return (int) MoveFormatter.bytesToLong(data);
    }

    public static byte[] intToBytes(final int value) {
        // Masking to the unsigned 32-bit value lets negative ints pass longToBytes' check that
        // nothing remains after 4 bytes.
        return MoveFormatter.longToBytes(value & 0xFFFFFFFFL, 4);
    }

    /**
     * Encodes the low byteCount bytes little-endian. The value must fit: 300 in one byte leaves 1
     * remaining and fails the check, and a negative long fails for any byteCount below 8 because
     * the unsigned shift keeps its high bits.
     */
    public static byte[] longToBytes(final long value, final int byteCount) {
        Assertions.check(byteCount > 0 && byteCount <= 8);
        long remaining = value;
        final byte[] result = new byte[byteCount];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (byte) (0xFFL & remaining);
            remaining >>>= 8;
        }
        Assertions.checkLongEquals(remaining, 0L);
        return result;
    }

    public static int readByte(final InputStream input) throws IOException {
        return (int) MoveFormatter.readLong(input, 1);
    }

    public static void writeByte(final OutputStream output, final int data) throws IOException {
        MoveFormatter.writeLong(output, data, 1);
    }

    /**
     * Reads one byte as an ordinal of type's constants. 255 means null, which limits enums to 255
     * constants; any other value past the last ordinal throws IOException.
     */
    public static Enum readEnum(final InputStream input, final Class type) throws IOException {
        final Enum[] values = (Enum[]) type.getEnumConstants();
        final int value = (int) MoveFormatter.readLong(input, 1);
        if (value == 255) {
            return null;
        }

        if (value < 0 || value >= values.length) {
            throw new IOException("Invalid format");
        }

        return values[value];
    }

    /**
     * Mirror of readEnum: null is written as 255, and anything else as its ordinal.
     */
    public static void writeEnum(final OutputStream output, final Enum data) throws IOException {
        if (data == null) {
            MoveFormatter.writeLong(output, 255, 1);
        } else {
            MoveFormatter.writeLong(output, data.ordinal(), 1);
        }
    }

    /**
     * Returns the two bytes as an unsigned value from 0 to 65535.
     */
    public static int readShort(final InputStream input) throws IOException {
        return (int) MoveFormatter.readLong(input, 2);
    }

    public static void writeInt(final OutputStream output, final int data) throws IOException {
        MoveFormatter.writeLong(output, 0xFFFFFFFFL & data, 4);
    }

    /**
     * Reads a 2-byte length, then that many UTF-8 bytes. Length 0 gives "" and 65535 gives null,
     * and a stream that ends before the text throws EOFException.
     */
    public static String readString(final InputStream input) throws IOException {
        final int length = (int) MoveFormatter.readLong(input, 2);
        if (length == 0) {
            return "";
        }

        if (length == 65535) {
            return null;
        }

        final byte[] data = MoveFormatter.readBytes(input, length);
        if (data == null) {
            throw new EOFException();
        }

        return new String(data, Assertions.utf8Charset);
    }

    public static void writeString(final OutputStream output, final String data) throws IOException {
        if (data == null) {
            MoveFormatter.writeLong(output, 65535, 2);
        } else {
            final byte[] bytes = data.getBytes(Assertions.utf8Charset);
            // Text over 65534 UTF-8 bytes is written with the null marker, so it reads back as
            // null rather than as text.
            if ((bytes.length) > 65534) {
                MoveFormatter.writeLong(output, 65535, 2);
            } else {
                MoveFormatter.writeLong(output, bytes.length, 2);
                if ((bytes.length) > 0) {
                    output.write(bytes);
                }
            }
        }
    }

    /**
     * Reads to the end of the stream into 1024-byte chunks, storing each full chunk and starting a
     * new one, then joins them. 2500 bytes give two full chunks plus 452 bytes, copied into one
     * 2500-byte array.
     */
    public static byte[] readAll(final InputStream input) throws IOException {
        int total = 0;
        final List buffers = new ArrayList();
        byte[] byteData = new byte[1024];

        int bytesRead = -1;
        // The chunk is replaced as soon as it is full, so each read asks for at least one byte.
        while ((bytesRead = input.read(byteData, total, 1024 - total)) >= 0) {
            total += bytesRead;
            if (total == 1024) {
                buffers.add(byteData);
                byteData = new byte[1024];
                total = 0;
            }
        }

        final byte[] data = new byte[buffers.size() * 1024 + total];
        for (int i = 0; i < buffers.size(); ++i) {
            System.arraycopy(buffers.get(i), 0, data, i * 1024, 1024);
        }
        System.arraycopy(byteData, 0, data, buffers.size() * 1024, total);

        return data;
    }

    /**
     * Fills exactly byteCount bytes, looping because read may return fewer. It returns null only
     * if the stream ends before any byte and throws EOFException if it ends partway; byteCount
     * must be positive.
     */
    public static byte[] readBytes(final InputStream inputStream, final int byteCount) throws IOException {
        byte[] data = null;
        Assertions.check(byteCount > 0);

        data = new byte[byteCount];
        int totalBytesRead = 0;
        while (totalBytesRead < byteCount) {
            final int bytesRead = inputStream.read(data, totalBytesRead, byteCount - totalBytesRead);
            if (bytesRead >= 0) {
                totalBytesRead += bytesRead;
            } else {
                if (totalBytesRead == 0) {
                    data = null;
                } else {
                    throw new EOFException();
                }
                break;
            }
        }

        return data;
    }

    /**
     * Consumes the rest of the stream and folds every byte into a 32-bit word.
     */
    public static int readChecksum(final InputStream input) throws IOException {
        int checksum = 0;
        int byteCount = 0;
        int value;
        while ((value = input.read()) >= 0) {
            // % and * bind tighter than <<, so bytes go to bit offsets 0, 8, 16, 24 in turn; bytes
            // 1 and 2 give 0x201, and XOR with the count 2 returns 515.
            checksum ^= value << byteCount % 4 * 8;
            ++byteCount;
        }
        return checksum ^ byteCount;
    }

    /**
     * Unlike readBytes, an end of stream even before the first byte throws EOFException.
     */
    public static long readLong(final InputStream inputStream, final int byteCount) throws IOException {
        Assertions.check(byteCount > 0 && byteCount <= 8);
        final byte[] bytes = MoveFormatter.readBytes(inputStream, byteCount);
        if (bytes == null) {
            throw new EOFException();
        }
        return MoveFormatter.bytesToLong(bytes);
    }

    public static void writeLong(
            final OutputStream output, final long value, final int byteCount) throws IOException {
        Assertions.check(byteCount > 0 && byteCount <= 8);
        output.write(MoveFormatter.longToBytes(value, byteCount));
    }

    /**
     * Copies in 1024-byte blocks until read returns a count that is not positive.
     */
    public static void copyStream(final InputStream input, final OutputStream output) throws IOException {
        Assertions.checkNotNull(input);
        Assertions.checkNotNull(output);

        final byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) > 0) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Ignores null, and logs an IOException from close instead of throwing it.
     */
    public static void closeQuietly(final Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException exception) {
                Logger.logUnexpected(exception);
            }
        }
    }

    /**
     * Encodes the main line as a 10-bit move count followed by, for each move, its index in the
     * sorted list of legal move notations at that position. It returns null when the count does
     * not fit.
     */
    public static byte[] encodeMoves(final CheckersGame game) {
        final List moves = new ArrayList();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final BitWriter writer = new BitWriter(bytes);

        // The stored count is nodes minus one and must fit in 10 bits, whose largest value is
        // 1023.
        if (game.nodes.size() > 1023) {
            // the length does not fit into 10 bits
            return null;
        }

        try {
            // write game length
            writer.writeBits(game.nodes.size() - 1, 10);

            game.applyCutoff(Integer.MIN_VALUE);
            while (game.canGoForward()) {
                final int moveIndex = game.indexOfNotation(game.getNextNotation());
                collectSortedMoves(game, moves);
                // binarySearch works only because collectSortedMoves sorted the list with the same
                // comparator; a negative result would mean the played move is missing from the
                // list.
                final int encodedBranch = Collections.binarySearch(
                        moves, game.notationAt(moveIndex, true), Utils.stringComparator);
                Assertions.check(encodedBranch >= 0);
                // The width is recomputed for each position from the list size, so decodeMoves
                // must rebuild the same list to know how many bits to read.
                writer.writeBits(encodedBranch, Assertions.bitLength(moves.size()));
                game.applyCutoff(1);
            }

            // finished is set so the partial byte below is written once; the bytes are then
            // rounded up, e.g. bitPos 13 writes (13 + 7) >> 3 = 2 bytes.
            Assertions.check(!writer.finished);
            writer.finished = true;
            if (writer.bitPos > 0) {
                writer.output.write(
                        writer.buffer, 0, writer.bitPos + 7 >> 3);
            }
        } catch (IOException exception) {
            Logger.logUnexpected(exception);
        }

        return bytes.toByteArray();
    }

    /**
     * Rebuilds the game from encodeMoves output. Each index selects a move from the same sorted
     * notation list; the move is recorded as a new GameRecord and applied. On any invalid or
     * leftover data the game is reset and false returned.
     */
    public static boolean decodeMoves(final CheckersGame game, final byte[] encodedMoves) {
        game.reset();

        final ByteArrayInputStream bytes = new ByteArrayInputStream(encodedMoves);
        final BitReader reader = new BitReader(bytes);
        final List moves = new ArrayList();
        int gameLength;
        GameRecord node = game.rootNode;
        try {
            // read game length
            gameLength = reader.readBits(10);
            node.clear();

            while (gameLength > 0) {
                collectSortedMoves(game, moves);
                final int moveCountBits = Assertions.bitLength(moves.size());
                // When bitLength gives no bits for the current list size, the index cannot be read
                // and the data is rejected.
                if (moveCountBits <= 0) {
                    game.reset();
                    return false;
                }

                final int encodedBranch = reader.readBits(moveCountBits);
                // Indices the bit width allows but that name no legal move are rejected.
                if (encodedBranch >= game.countPositions()) {
                    game.reset();
                    return false;
                }

                // Each decoded move becomes a child of the current node, annotated with its
                // notation, and is applied so the next iteration lists the moves of the new
                // position.
                final String moveNotation = (String) moves.get(encodedBranch);
                final GameRecord nextNode = new GameRecord();
                nextNode.comment = new Annotation(moveNotation);
                node.moves.add(nextNode);
                node = nextNode;
                game.applyMove(game.indexOfNotation(moveNotation));

                --gameLength;
            }

            // Success needs the whole input consumed; any unread byte falls through to the final
            // reset and false.
            if (bytes.available() <= 0) {
                // bitMask 0 means no partly read byte remains, giving -1; otherwise the unread
                // bits of currentByte picked out by bitMask must all be zero padding.
                int trailingBits = reader.bitMask == 0
                        ? -1
                        : reader.currentByte & Assertions.lowMask(
                        Assertions.bitLength(reader.bitMask));
                reader.bitMask = 0;
                if (trailingBits <= 0) {
                    // A closing record marked UNCOMPLETED ends the line, and replayToCursor runs
                    // before true is returned.
                    final GameRecord finalNode = new GameRecord();
                    finalNode.setResult(GameResult.UNCOMPLETED);
                    node.moves.add(finalNode);
                    game.replayToCursor();
                    return true;
                }
            }
        } catch (IOException exception) {
            game.reset();
            return false;
        }

        game.reset();
        return false;
    }

    /**
     * Both encoder and decoder call this, so the order, and therefore every stored index, depends
     * on notationAt and Utils.stringComparator staying unchanged.
     */
    public static void collectSortedMoves(final CheckersGame game, final List moves) {
        moves.clear();
        for (int i = 0; i < game.countPositions(); ++i) {
            moves.add(game.notationAt(i, true));
        }
        Collections.sort(moves, Utils.stringComparator);
    }

    /**
     * Writes one letter per piece, the isWhite side first, consuming bits from the lowest; a 0 bit
     * gives lowercase and a 1 bit uppercase. With isWhite, whiteCount 2, blackCount 1 and bits
     * 0b010 the result is "wWb".
     */
    public static String encodePattern(final BitPattern pattern) {
        final StringBuilder builder = new StringBuilder();
        int bits = pattern.bits;
        for (int i = 0; i < (pattern.isWhite ? pattern.whiteCount : pattern.blackCount); ++i) {
            builder.append((bits & 1) == 0
                    ? (pattern.isWhite ? 'w' : 'b')
                    : (pattern.isWhite ? 'W' : 'B'));
            bits >>>= 1;
        }

        for (int i = 0; i < (pattern.isWhite ? pattern.blackCount : pattern.whiteCount); ++i) {
            builder.append((bits & 1) == 0
                    ? (pattern.isWhite ? 'b' : 'w')
                    : (pattern.isWhite ? 'B' : 'W'));
            bits >>>= 1;
        }

        return builder.toString();
    }

    /**
     * Counts playable squares first so the array is exactly sized, then fills it with square
     * indices and sorts them in ascending order.
     */
    public static int[] getOccupiedIndices(final BoardMask boardMask) {
        int count = 0;
        for (int r = 0; r < boardMask.width; ++r) {
            for (int c = 0; c < boardMask.height; ++c) {
                if (boardMask.isPlayable(r, c)) {
                    ++count;
                }
            }
        }

        final int[] result = new int[count];
        count = 0;
        for (int r = 0; r < boardMask.width; ++r) {
            for (int c = 0; c < boardMask.height; ++c) {
                if (boardMask.isPlayable(r, c)) {
                    result[count++] = DraughtsBoard.squareIndex(r, c);
                }
            }
        }

        Arrays.sort(result);
        return result;
    }

    /**
     * Counts playable squares in the first and last column across all r; the two counts must be
     * equal, and the shared value is returned.
     */
    public static int countEdgeSquares(final BoardMask boardMask) {
        int leftCount = 0;
        int rightCount = 0;
        for (int r = 0; r < boardMask.width; ++r) {
            if (boardMask.isPlayable(r, 0)) {
                ++leftCount;
            }
            if (boardMask.isPlayable(r, boardMask.height - 1)) {
                ++rightCount;
            }
        }
        Assertions.checkIntEquals(leftCount, rightCount);
        return leftCount;
    }

    public static void throwInvalidMessage() throws IOException {
        throw new IOException("Invalid message");
    }

    /**
     * Returns a new layout from the same fields, with the black group passed first and the white
     * group second; the input layout is left unchanged.
     */
    public static BoardLayout swapSides(final BoardLayout layout) {
        return new BoardLayout(layout.blackMen, layout.blackKings, layout.blackOnDiagonal,
                layout.blackOnBlackStart, layout.blackOnWhiteStart, layout.whiteMen, layout.whiteKings,
                layout.whiteOnDiagonal, layout.whiteOnWhiteStart, layout.whiteOnBlackStart);
    }

    /**
     * Real values therefore range from 0 to 65534.
     */
    public static int readOptionalShort(final InputStream inputStream) throws IOException {
        // 65535 marks a missing value
        final int data = (int) MoveFormatter.readLong(inputStream, 2);
        return data == 65535 ? -1 : data;
    }

    public static void writeOptionalShort(
            final OutputStream outputStream, final int data) throws IOException {
        // Only -1 is mapped; any other value outside 0 to 65535 fails longToBytes' check.
        MoveFormatter.writeLong(outputStream, data == -1 ? 65535 : data, 2);
    }

    /**
     * Reads UTF-8 name=value lines into a sorted map, then checks and converts the known keys into
     * a BoardPainter. Malformed lines, duplicate keys, missing required keys and out-of-range
     * values throw IOException.
     */
    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static BoardPainter parseNotationConfig(
            final Map images, final InputStream input) throws IOException {
        final Map properties = new TreeMap();
        int line = 0;
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, Assertions.utf8Charset));
        String rawLine;
        while ((rawLine = reader.readLine()) != null) {
            ++line;
            if (line == 1) {
                // A byte order mark can only start the first line.
                rawLine = Assertions.stripBom(rawLine);
            }

            // Empty lines and lines starting with '#' are skipped; a line of only spaces is not
            // empty and fails the '=' check below.
            if (!rawLine.isEmpty() && !(!rawLine.isEmpty() && rawLine.charAt(0) == '#')) {
                final int assignPos = rawLine.indexOf('=');
                // A missing '=' or one at position 0 (no key) is an error that reports the 1-based
                // line number.
                if (assignPos <= 0) {
                    throw new IOException("Invalid format at line " + line);
                }

                final String name = rawLine.substring(0, assignPos).trim();
                final String value = rawLine.substring(assignPos + 1).trim();
                // put returns the earlier value, so a repeated key fails; names are trimmed first,
                // so " a" and "a" clash.
                final String previousValue = (String) properties.put(name, value);
                if (previousValue != null) {
                    throw new IOException("Duplicate key " + name + " at line " + line);
                }
            }
        }
        // Optional, defaulting to 0; when given, decimal or 0x hex up to 0xFFFFFF is read and the
        // top byte forced to 255, so 0x336699 becomes 0xFF336699.
        final int backgroundColor = properties.get("background_color") == null
                ? 0
                : (255 << 24) | MoveFormatter.parseIntProperty(
                properties, "background_color", Integer.MIN_VALUE, 16777215, true);
        // Both keys are required: tower_bottom_offset must be at least 0 and draught_height at
        // least 1.
        final int towerBottomOffset = MoveFormatter.parseIntProperty(
                properties, "tower_bottom_offset", 0, 2147483647, false);
        final int draughtHeight = MoveFormatter.parseIntProperty(
                properties, "draught_height", 1, 2147483647, false);

        // Optional, but when present it needs at least two integers; an empty value gives an empty
        // array and fails.
        final int[] towerHeightParams = MoveFormatter.parseIntArray(properties, "draught_height_rule");
        if (towerHeightParams != null && towerHeightParams.length <= 1) {
            throw new IOException(Assertions.format("Invalid property %s", new Object[]{"draught_height_rule"}));
        }

        // Exactly 3 integers are required when the images hold ONBOARD_CHARS, and the key must be
        // absent when they do not.
        final int[] posImageParams = MoveFormatter.parseIntArray(properties, "onboard_notation_params");
        if (images.get(BoardSprite.ONBOARD_CHARS) == null) {
            if (posImageParams != null) {
                throw new IOException("No notation image for property onboard_notation_params");
            }
        } else if (posImageParams == null) {
            throw new IOException(Assertions.format("Property %s is missed",
                    new Object[]{"onboard_notation_params"}));
        } else if ((posImageParams.length) != 3) {
            throw new IOException(Assertions.format("Invalid property %s",
                    new Object[]{"onboard_notation_params"}));
        }

        // Same rule as above with AROUND_BOARD_CHARS, but 13 integers are required.
        final int[] rimImageParams = MoveFormatter.parseIntArray(properties, "around_board_notation_params");
        if (images.get(BoardSprite.AROUND_BOARD_CHARS) == null) {
            if (rimImageParams != null) {
                throw new IOException("No notation image for property around_board_notation_params");
            }
        } else if (rimImageParams == null) {
            throw new IOException(Assertions.format(
                    "Property %s is missed", new Object[]{"around_board_notation_params"}));
        } else if ((rimImageParams.length) != 13) {
            throw new IOException(Assertions.format("Invalid property %s",
                    new Object[]{"around_board_notation_params"}));
        }

        // Optional, from 0 to 255, defaulting to 0.
        final int pointerOpacity = properties.get("move_highlighter_opacity") == null ? 0
                : MoveFormatter.parseIntProperty(properties, "move_highlighter_opacity", 0, 255, false);
        return new BoardPainter(images, backgroundColor, towerBottomOffset,
                draughtHeight, towerHeightParams, posImageParams, rimImageParams, pointerOpacity);
    }

    /**
     * Returns null when the key is absent; otherwise each comma-separated part is trimmed and
     * parsed strictly, and any bad part throws an IOException naming the key.
     */
    public static int[] parseIntArray(final Map properties, final String key) throws IOException {
        final String value = (String) properties.get(key);
        if (value == null) {
            return null;
        }
        final String[] parts = value.isEmpty() ? new String[0] : Assertions.split(value, ',');
        final int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            try {
                result[i] = Assertions.parseStrictInt(parts[i].trim());
            } catch (DecodeException exception) {
                throw new IOException(Assertions.format("Invalid property %s", new Object[]{key}));
            }
        }

        return result;
    }

    /**
     * Throws when the key is missing, cannot be parsed or falls outside the inclusive range from
     * min to max.
     */
    public static int parseIntProperty(
            final Map properties, final String key, final int min, final int max, final boolean hexAllowed)
            throws IOException {
        final String value = (String) properties.get(key);
        if (value == null) {
            throw new IOException(Assertions.format("Property %s is missed", new Object[]{key}));
        }

        int result;
        // The "0x" prefix is honored only when hexAllowed; without it, "0x10" goes to the strict
        // decimal parser.
        if (hexAllowed && value.startsWith("0x")) {
            try {
                result = Integer.parseInt(value.substring(2), 16);
            } catch (NumberFormatException exception) {
                throw new IOException(Assertions.format("Invalid property %s", new Object[]{key}));
            }
        } else {
            try {
                result = Assertions.parseStrictInt(value);
            } catch (DecodeException exception) {
                throw new IOException(Assertions.format("Invalid property %s", new Object[]{key}));
            }
        }
        if (result < min || result > max) {
            throw new IOException(Assertions.format("Invalid property %s", new Object[]{key}));
        }

        return result;
    }
}
