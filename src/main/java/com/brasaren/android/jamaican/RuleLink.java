/*
 * Final fields pair a board type and a validated code with a URL; only this package constructs it.
 */
package com.brasaren.android.jamaican;

public final class RuleLink
{
    public final BoardType rules;
    public final String code;
    public final String url;

    RuleLink(BoardType rules, String code, String url)
    {
        this.rules = rules;
        this.code = code;
        this.url = url;
    }
}
