/*
 * Parses rule-link text: a bracketed line selects a game type, and each later "code url" line
 * becomes a link for it. Any bad line logs an error, empties the list and halts, leaving no links.
 */
package com.brasaren.android.jamaican;

import java.util.ArrayList;
import java.util.List;

public final class RuleLinks
{
    public final List<RuleLink> links = new ArrayList();

    public RuleLinks(String text)
    {
        BoardType rules = null;

        for (String line : Assertions.splitLines(text, '\n'))
        {
            // A [name] header sets the board type for the lines that follow.
            if (line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']')
            {
                rules = LocalizedStrings.findGameTypeByName(
                    line.substring(1, line.length() - 1));

                if (rules == null)
                {
                    reportError(line);
                    return;
                }
            }
            else
            {
                String[] values = Assertions.split(line, ' ');
                String url;

                // Rejected: links before any header, lines that don't split into exactly two
                // parts, or invalid codes.
                if (rules == null || values.length != 2 || !MoveCodes.isValidCode(values[0]))
                {
                    reportError(line);
                    return;
                }
                else if ((url = values[1]).contains("://"))
                {
                    if (!url.startsWith("https"))
                    {
                        reportError(line);
                        return;
                    }
                }
                else
                {
                    url = "http://" + url;
                }
                
                links.add(new RuleLink(rules, values[0], url));
            }
        }
    }
    
    private void reportError(String line)
    {
        Logger.logError(Assertions.format(
            "Checkers rules has error: %s", line));
        
        links.clear();
    }
}
