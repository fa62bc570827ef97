/*
 * Parses every game from a reader and formats a list of games back into PDN text. Reading calls
 * PdnGameReader.readGame until it returns null and closes the reader whether it succeeds or fails.
 * Formatting writes each game's tags, then a blank line, then either MessageCodec's compressed
 * text or the move text wrapped at 80 characters; consecutive games end up separated by a blank
 * line.
 */
package com.brasaren.android.jamaican;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PdnGames
{
    /**
     * The order in which known tags are written; any other tags follow in HashMap order.
     */
    private static final String[] tagNames = {
        "Event",
        "Site",
        "Date",
        "Time",
        "Round",
        "TimeControl",
        "White",
        "WhiteTime",
        "Black",
        "BlackTime",
        "Result",
        "GameType",
        "FEN",
    };

    public static List read(BufferedReader reader, BoardType defaultRules)
        throws PdnException, IOException
    {
        List games = new ArrayList();

        try
        {
            PdnGameReader gameReader = new PdnGameReader(reader, defaultRules);

            while (true)
            {
                PdnHeader header = gameReader.readGame();

                if (header == null)
                {
                    break;
                }

                games.add(header);
            }

            return games;
        }
        finally
        {
            MoveFormatter.closeQuietly(reader);
        }
    }

    public static String format(List games, boolean compressed)
    {
        StringBuilder text = new StringBuilder();

        for (PdnHeader game : (List<PdnHeader>)games)
        {
            if (text.length() > 0)
            {
                text.append(Utils.lineSeparator);
            }

            appendGame(text, game, compressed);
        }

        return text.toString();
    }

    private static void appendGame(StringBuilder text, PdnHeader game, boolean compressed)
    {
        // A copy, so removing the tags already written leaves the game's own map untouched.
        Map tags = new HashMap(game.tags);

        for (int i = 0; i < tagNames.length; ++i)
        {
            String key = tagNames[i];

            String value = (String)tags.remove(key);

            if (value != null)
            {
                text
                    .append(Assertions.format("[%s \"%s\"]", key, value))
                    .append(Utils.lineSeparator);
            }
        }

        for (Map.Entry entry : ((Set<Map.Entry>)tags.entrySet()))
        {
            text
                .append(Assertions.format("[%s \"%s\"]", entry.getKey(), entry.getValue()))
                .append(Utils.lineSeparator);
        }

        text.append(Utils.lineSeparator);

        if (compressed)
        {
            // If compression throws, the tags are already written and the game falls back to plain
            // wrapped move text.
            try
            {
                text
                    .append(MessageCodec.sendForText(game))
                    .append(Utils.lineSeparator);

                return;
            }
            catch (PdnException e)
            {
            }
        }

        String result = game.result;
        
        // Wrap the text at spaces so that a line exceeds 80 characters only
        // when it consists of a single word
        for (int last = 0, pos; last < result.length(); last = pos + 1)
        {
            pos = last;

            for (boolean more = true; more; )
            {
                int cur = result.indexOf(' ', pos + 1);

                if (cur < 0)
                {
                    cur = result.length();
                    more = false;
                }

                // A line of exactly 80 characters is still allowed.
                if (cur - last > 80)
                {
                    if (pos != last)
                    {
                        cur = pos;
                    }

                    more = false;
                }

                pos = cur;
            }
            
            text
                .append(result.substring(last, pos))
                .append(Utils.lineSeparator);
        }
    }
}
