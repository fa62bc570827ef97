/*
 * Supplies the fixed per-build settings for ads, store links and the build label, all keyed by the
 * single constant flavor. The Tag constants are grouped into adUnitsByFlavor, where each
 * GENERAL/GOOGLE pair of a variant shares one Tag; getAdUnit and removeAdUnit read and edit that
 * one static map. The switch methods derive the label, store URL and live flag from the same
 * flavor. Because flavor is JAMAICAN_GOOGLE, the methods give jamaicanAdUnit, "Jamaican Google",
 * the jamaican store URL, no online URL, isDebug false and isLiveBuild true.
 */
package com.brasaren.android.jamaican;

import java.util.Map;

public final class AdConfig
{
    /**
     * The one value every method branches on; changing it switches the label, the ad unit and the
     * URLs together.
     */
    private static final BuildVariant flavor = BuildVariant.JAMAICAN_GOOGLE;
    
    /**
     * Each Tag holds an app id, an ad unit id and a format; only fullScreenAdUnit uses
     * AdFormat.FULL_SCREEN, and it is mapped only to the two ONLINE variants.
     */
    private static final Tag bannerAdUnit = new Tag(
            "YOUR_ADMOB_APP_ID_1",
            "YOUR_ADMOB_AD_UNIT_ID_1",
            AdFormat.BANNER);
    
    private static final Tag fullScreenAdUnit = new Tag(
            "YOUR_ADMOB_APP_ID_2",
            "YOUR_ADMOB_AD_UNIT_ID_2",
            AdFormat.FULL_SCREEN);
    
    private static final Tag brazilianAdUnit = new Tag(
            "YOUR_ADMOB_APP_ID_3",
            "YOUR_ADMOB_AD_UNIT_ID_3",
            AdFormat.BANNER);

    private static final Tag jamaicanAdUnit = new Tag(
            "YOUR_ADMOB_APP_ID_4",
            "YOUR_ADMOB_AD_UNIT_ID_4",
            AdFormat.BANNER);

    private static final Tag russianAdUnit = new Tag(
            "YOUR_ADMOB_APP_ID_5",
            "YOUR_ADMOB_AD_UNIT_ID_5",
            AdFormat.BANNER);

    private static final Tag spanishAdUnit = new Tag(
            "YOUR_ADMOB_APP_ID_6",
            "YOUR_ADMOB_AD_UNIT_ID_6",
            AdFormat.BANNER);
    
    /**
     * Arguments alternate key, value, so each Tag must directly follow its variant; DEBUG and both
     * ALL_IN_ONE variants share bannerAdUnit.
     */
    private static final Map<BuildVariant, Tag> adUnitsByFlavor = Assertions.mapOf(BuildVariant.class, Tag.class,
            BuildVariant.DEBUG, bannerAdUnit,
            BuildVariant.ALL_IN_ONE_GENERAL, bannerAdUnit,
            BuildVariant.ALL_IN_ONE_GOOGLE, bannerAdUnit,
            BuildVariant.ONLINE_GENERAL, fullScreenAdUnit,
            BuildVariant.ONLINE_GOOGLE, fullScreenAdUnit,
            BuildVariant.BRAZILIAN_GENERAL, brazilianAdUnit,
            BuildVariant.BRAZILIAN_GOOGLE, brazilianAdUnit,
            BuildVariant.JAMAICAN_GENERAL, jamaicanAdUnit,
            BuildVariant.JAMAICAN_GOOGLE, jamaicanAdUnit,
            BuildVariant.RUSSIAN_GENERAL, russianAdUnit,
            BuildVariant.RUSSIAN_GOOGLE, russianAdUnit,
            BuildVariant.SPANISH_GENERAL, spanishAdUnit,
            BuildVariant.SPANISH_GOOGLE, spanishAdUnit);
    
    /**
     * True only for the DEBUG variant.
     */
    public static boolean isDebug() { return flavor == BuildVariant.DEBUG; }
    
    /**
     * Maps every known variant to a display name; the default branch is reached only by a variant
     * missing from the cases, and it reports that through Assertions.fail before returning null.
     */
    public static String getLabel()
    {
        String label;
        switch (flavor)
        {
        case DEBUG:
            label = "debug";
            break;
        case ALL_IN_ONE_GOOGLE:
            label = "All-In-One Google";
            break;
        case ALL_IN_ONE_GENERAL:
            label = "All-In-One";
            break;
        case ONLINE_GOOGLE:
            label = "Online Google";
            break;
        case ONLINE_GENERAL:
            label = "Online";
            break;
        case BRAZILIAN_GOOGLE:
            label = "Brazilian Google";
            break;
        case BRAZILIAN_GENERAL:
            label = "Brazilian";
            break;
        case JAMAICAN_GOOGLE:
            label = "Jamaican Google";
            break;
        case JAMAICAN_GENERAL:
            label = "Jamaican";
            break;
        case RUSSIAN_GOOGLE:
            label = "Russian Google";
            break;
        case RUSSIAN_GENERAL:
            label = "Russian";
            break;
        case SPANISH_GOOGLE:
            label = "Spanish Google";
            break;
        case SPANISH_GENERAL:
            label = "Spanish";
            break;
        default:
            Assertions.fail();
            label = null;
            break;
        }
        return label;
    }

    /**
     * Returns null once removeAdUnit has taken this flavor's entry out.
     */
    public static Tag getAdUnit() { return adUnitsByFlavor.get(flavor); }
    
    /**
     * Edits the shared static map, so when the removal succeeds it lasts for the rest of the
     * process and every later getAdUnit call returns null.
     */
    public static void removeAdUnit() { adUnitsByFlavor.remove(flavor); }
    
    /**
     * Only DEBUG and the GOOGLE variants get a store link; every GENERAL variant, ONLINE_GENERAL
     * included, falls to the default and gets null, so callers must handle null.
     */
    public static String getMarketUrl()
    {
        String marketUrl;
        switch (flavor)
        {
        case DEBUG:
        case ALL_IN_ONE_GOOGLE:
            marketUrl = "market://details?id=com.example.draughts";
            break;
        case ONLINE_GOOGLE:
            marketUrl = "market://details?id=com.example.draughtsonline";
            break;
        case BRAZILIAN_GOOGLE:
            marketUrl = "market://details?id=com.example.draughts.brazilian";
            break;
        case JAMAICAN_GOOGLE:
            marketUrl = "market://details?id=com.example.draughts.jamaican";
            break;
        case RUSSIAN_GOOGLE:
            marketUrl = "market://details?id=com.example.draughts.russian";
            break;
        case SPANISH_GOOGLE:
            marketUrl = "market://details?id=com.example.draughts.spanish";
            break;
        default:
            marketUrl = null;
            break;
        }
        return marketUrl;
    }
    
    /**
     * Gives the online edition's store link only to DEBUG and ALL_IN_ONE_GOOGLE; every other
     * flavor, ONLINE_GOOGLE included, gets null.
     */
    public static String getOnlineMarketUrl()
    {
        String marketUrl = null;
        if (flavor == BuildVariant.DEBUG || flavor == BuildVariant.ALL_IN_ONE_GOOGLE)
            marketUrl = "market://details?id=com.example.draughtsonline";
        return marketUrl;
    }
    
    /**
     * DEBUG and both ALL_IN_ONE variants count as not live; every other variant is live.
     */
    public static boolean isLiveBuild()
    {
        boolean isLive;
        switch (flavor)
        {
        case DEBUG:
        case ALL_IN_ONE_GOOGLE:
        case ALL_IN_ONE_GENERAL:
            isLive = false;
            break;
        default:
            isLive = true;
            break;
        }
        return isLive;
    }
}
