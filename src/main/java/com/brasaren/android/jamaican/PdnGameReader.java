/*
 * Reads PDN text one game at a time: bracketed tag lines, then a blank line, then move-text lines
 * joined by single spaces until the next blank line or the end of input. The current line and its
 * count live in fields shared by readGame and readLine, and each readGame call continues where the
 * previous one stopped. It returns null once input ends with no tags pending, and every format
 * error reports the line count at that point.
 */
package com.brasaren.android.jamaican;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

final class PdnGameReader
{
    private final BufferedReader reader;
    private final BoardType defaultRules;
    private String line;
    private int lineNumber;

    PdnGameReader(BufferedReader reader, BoardType defaultRules)
    {
        this.reader = reader;
        this.defaultRules = defaultRules;
    }

    final PdnHeader readGame()
        throws PdnException, IOException
    {
        PdnHeader game = new PdnHeader();
        Map tags = game.tags;
        StringBuilder moveText = new StringBuilder();
        String key;

        while (true)
        {
            readLine();

            if (line == null)
            {
                break;
            }
            else if (line.isEmpty())
            {
                // Blank lines before the first tag are skipped, so games may be separated by
                // several blank lines.
                if (tags.isEmpty())
                {
                    continue;
                }

                // A blank line closes the tag section, the text follows it
                line = null;
            }
            else if (line.charAt(0) == '[')
            {
                key = Assertions.substringBetween(line, "[", "]", true);

                if (key == null)
                {
                    throw new PdnException(
                        PositionError.INVALID_PDN_FORMAT, lineNumber);
                }

                // The tag name is the text before the first space and must not be empty; a line
                // with no space is rejected.
                int sp = key.indexOf(' ');
                
                if (sp <= 0)
                {
                    throw new PdnException(
                        PositionError.INVALID_PDN_FORMAT, lineNumber);
                }
                
                String tagName = key.substring(0, sp);
                String tagValue = key.substring(sp + 1).trim();

                tagValue = Assertions.substringBetween(tagValue, "\"", "\"", false);

                if (tagValue == null)
                {
                    throw new PdnException(
                        PositionError.INVALID_PDN_FORMAT, lineNumber);
                }
                else if (!Assertions.isAlphanumeric(tagName, true, true, false))
                {
                    throw new PdnException(
                        PositionError.INVALID_PDN_FORMAT, lineNumber);
                }
                else if (tags.put(tagName, tagValue) != null)
                {
                    throw new PdnException(
                        PositionError.INVALID_PDN_FORMAT, lineNumber);
                }

                continue;
            }

            // Move text is collected from either a non-tag line read just now or, after the blank
            // line, from the lines that follow.
            moveText.setLength(0);

            if (line != null)
            {
                moveText.append(line);
            }

            while (true)
            {
                readLine();

                if (line == null || line.isEmpty())
                {
                    break;
                }
                else
                {
                    if (moveText.length() > 0)
                    {
                        moveText.append(' ');
                    }

                    moveText.append(line);
                }
            }

            // The joined move text is stored as the game's result; an empty string when the blank
            // line after the tags is followed by another blank line or by the end of input.
            game.setResult(moveText.toString());

            // The default rules are applied only when the game has no GameType tag.
            if (tags.get("GameType") == null && defaultRules != null)
            {
                game.setGameType(defaultRules);
            }

            return game;
        }

        // Tags followed directly by the end of input, with no blank line, are an error.
        if (!tags.isEmpty())
        {
            throw new PdnException(
                PositionError.INVALID_PDN_FORMAT, lineNumber);
        }

        return null;
    }

    private void readLine()
        throws IOException
    {
        line = reader.readLine();

        if (line != null)
        {
            // Only the first line can carry a byte-order mark.
            if (lineNumber == 0)
            {
                line = Assertions.stripBom(line);
            }

            line = line.trim();
        }

        // Counts a read at the end of input too.
        ++lineNumber;
    }
}
