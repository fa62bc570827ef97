/*
 * Turns the text description in images.txt into a ByteRecordStore of PNG records and theme config
 * bytes, written as outDir/graphics. Each line either opens a @theme block or draws one image with
 * drawPng and stores it through put. A numeric key is stored once, while a BoardSprite name is
 * stored once per theme id of the last @theme line, so sprite lines depend on a @theme line above
 * them. put checks every key against one shared set, so no two lines can end up writing the same
 * key.
 */
import com.brasaren.android.jamaican.BoardSprite;
import com.brasaren.android.jamaican.ByteRecordStore;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Builds the graphics store (raw 0x7f03000c) from the readable sources in
 * src/main/stores: images.txt (image keys, sizes and flat shapes) and the
 * theme config text it names. Uses the project's own ByteRecordStore.
 *
 * Run after compiling: java -cp target/classes tools/BuildGraphics.java <srcdir> <outdir>
 */
public class BuildGraphics {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            throw new IllegalArgumentException("usage: BuildGraphics <srcdir> <outdir>");
        }
        File srcDir = new File(args[0]);
        File outDir = new File(args[1]);
        ByteRecordStore store = new ByteRecordStore();
        Set<Integer> keys = new HashSet<>();
        int[] themes = null;
        int lineNo = 0;

        List<String> lines = Files.readAllLines(new File(srcDir, "images.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            lineNo++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            String where = "images.txt:" + lineNo;
            // A @theme line replaces the theme list for the lines after it. For example, "@theme
            // 100,200 cfg.txt" gives themes {100, 200} and stores cfg.txt at keys 199 and 299.
            if (f[0].equals("@theme")) {
                String[] ids = f[1].split(",");
                themes = new int[ids.length];
                for (int i = 0; i < ids.length; i++) themes[i] = Integer.parseInt(ids[i]);
                if (f.length > 2) {
                    byte[] config = Files.readAllBytes(new File(srcDir, f[2]).toPath());
                    for (int id : themes) put(store, keys, id + 99, config, where);
                }
                continue;
            }
            if (f.length < 4) throw new IOException(where + ": expected <key> <width> <height> <shape> [colours] [word]");
            // Optional fields 5, 6 and 7 are colour1, colour2 and a word; a missing one is passed
            // as null.
            byte[] png = drawPng(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3],
                f.length > 4 ? colour(f[4]) : null, f.length > 5 ? colour(f[5]) : null,
                f.length > 6 ? f[6] : null, where);
            // A leading digit marks an explicit key; anything else must be a BoardSprite constant
            // name, and valueOf throws for any other name.
            if (Character.isDigit(f[0].charAt(0))) {
                put(store, keys, Integer.parseInt(f[0]), png, where);
            } else {
                if (themes == null) throw new IOException(where + ": board sprite outside a @theme block");
                int ordinal = BoardSprite.valueOf(f[0]).ordinal();
                // With themes {100, 200} and a sprite of ordinal 3, the image goes to keys 103 and
                // 203.
                for (int id : themes) put(store, keys, id + ordinal, png, where);
            }
        }

        outDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(outDir, "graphics"))) {
            store.save(out);
        }
    }

    private static void put(ByteRecordStore store, Set<Integer> keys, int key, byte[] data, String where)
            throws IOException {
        // The set covers config keys, sprite keys and explicit keys alike, so a clash between any
        // of them stops the build with the line number.
        if (!keys.add(key)) throw new IOException(where + ": key " + key + " given twice");
        if (data.length > 200000) throw new IOException(where + ": record " + key + " is over 200000 bytes");
        store.put(key, data);
    }

    private static Color colour(String hex) {
        long v = Long.parseLong(hex, 16);
        // Six hex digits get full opacity OR-ed in, and more digits are read with their own alpha.
        // For example, "ff0000" gives 0xffff0000, and "80ff0000" keeps alpha 0x80.
        return new Color((int) (hex.length() > 6 ? v : v | 0xff000000L), true);
    }

    private static byte[] drawPng(int w, int h, String shape, Color c1, Color c2, String word, String where)
            throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int side = Math.min(w, h);
        switch (shape) {
            case "blank":
                break;
            case "rect":
                g.setColor(c1);
                g.fillRect(0, 0, w, h);
                break;
            case "frame": {
                // The border is an eighth of the shorter side, at least 1 pixel. At 40x32 this
                // gives t = 4. The side bars span only between the top and bottom bands.
                int t = Math.max(1, side / 8);
                g.setColor(c1);
                g.fillRect(0, 0, w, t);
                g.fillRect(0, h - t, w, t);
                g.fillRect(0, t, t, h - 2 * t);
                g.fillRect(w - t, t, t, h - 2 * t);
                break;
            }
            case "disc":
            case "king": {
                // The diameter leaves a 1-pixel margin on the shorter side, and the circle is
                // centred in the image.
                int d = side - 2, x = (w - d) / 2, y = (h - d) / 2;
                g.setColor(c1);
                g.fillOval(x, y, d, d);
                if (c2 != null) {
                    // A king gets a thick ring inset by a fifth of the side, and a plain disc gets
                    // a thin outline inset by half its stroke so it stays on the disc's edge. At
                    // side 40 this gives a king stroke of 4 with inset 8, and a disc stroke of
                    // about 1.43 with inset about 0.71.
                    float t = shape.equals("king") ? Math.max(2, side / 10f) : Math.max(1, side / 28f);
                    float inset = shape.equals("king") ? side / 5f : t / 2;
                    g.setColor(c2);
                    g.setStroke(new BasicStroke(t));
                    g.drawOval(Math.round(x + inset), Math.round(y + inset),
                        Math.round(d - 2 * inset), Math.round(d - 2 * inset));
                }
                break;
            }
            case "dot": {
                int d = side / 3;
                g.setColor(c1);
                g.fillOval((w - d) / 2, (h - d) / 2, d, d);
                break;
            }
            case "chars": {
                String chars = "0123456789abcdefghijk";
                // Each of the 21 characters gets an equal cell, and any remainder of w / 21 stays
                // blank at the right. At w = 210, each cell is 10 pixels.
                int cell = w / chars.length();
                g.setColor(c1);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h * 3 / 4));
                FontMetrics metrics = g.getFontMetrics();
                for (int i = 0; i < chars.length(); i++) {
                    String c = chars.substring(i, i + 1);
                    g.drawString(c, i * cell + (cell - metrics.stringWidth(c)) / 2,
                        (h + metrics.getAscent() - metrics.getDescent()) / 2);
                }
                break;
            }
            default:
                throw new IOException(where + ": unknown shape " + shape);
        }
        if (word != null) {
            // The word in colour2, centred, in the largest bold size up to a third of the height that fits.
            FontMetrics metrics;
            int size = h / 3;
            // size-- sets the font first and then lowers the next try, so the loop ends on the
            // first size whose width fits within 7/8 of w.
            do {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
                metrics = g.getFontMetrics();
            } while (metrics.stringWidth(word) > w * 7 / 8);
            g.setColor(c2);
            g.drawString(word, (w - metrics.stringWidth(word)) / 2, (h + metrics.getAscent() - metrics.getDescent()) / 2);
        }
        // Releases the graphics context before encoding the image as PNG bytes.
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
