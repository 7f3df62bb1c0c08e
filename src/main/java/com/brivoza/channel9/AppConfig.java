/*
 * Holds app-wide settings as static fields: mutable boolean flags, plus arrays of tab titles,
 * starting URLs, icons and link patterns filled in by the static block. final fixes only the array
 * references, so their elements can still be changed.
 */
package com.brivoza.channel9;

public class AppConfig {

    public static boolean drawerEnabled = false;
    public static boolean hideToolbar = false;
    public static boolean hideTabs = false;
    public static boolean featureFlagD = true;

    public static boolean adsEnabled = true;
    public static boolean featureFlagF = true;
    public static final Object[] tabTitles;
    public static final String[] defaultUrls;
    public static final int[] tabIcons;
    public static String emptyText;
    public static final String[] externalSchemes;

    public static final String[] blankPrefixes;

    public static boolean featureFlagM = true, featureFlagN = true,
            hideShareItem = false, featureFlagP = false;

    /**
     * Not final, so the whole array can be replaced at runtime.
     */
    public static String[] requiredPermissions =
            new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    public static boolean keepTitle = true;

    public static boolean pullToRefreshEnabled = true;
    public static boolean multipleWindowsEnabled = false;
    public static boolean hideDrawerHeader = false;

    static {
        // tabTitles and defaultUrls both hold two entries, while tabIcons is empty.
        tabTitles = new Object[]{"Sports", "Watch Live"};
        defaultUrls = new String[]{"https://apps.streamsite.example/news/live-cricket-en/", "https://apps.streamsite.example/apps/bd_sports/channel9.html"};
        tabIcons = new int[0];
        emptyText = "";

        // Mixes scheme prefixes with host names; "rtsp" and "rtmp" carry no colon.
        externalSchemes = new String[]{"market://", "play.google.com",
                "plus.google.com", "mailto:", "tel:", "vid:", "geo:",
                "whatsapp:", "sms:", "rtsp", "rtmp", "intent://"};
        blankPrefixes = new String[]{""};
    }

    /**
     * Points at a page bundled in the app's assets.
     */
    public static String categoriesPageUrl = "file:///android_asset/categories.html";

    public static int launcherIcon = R.mipmap.ic_launcher;
}
