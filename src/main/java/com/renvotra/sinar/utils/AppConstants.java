/*
 * Holds the strings the app shares: server endpoints, links opened in other apps, preference keys,
 * intent extra and action names, download folders and hadith keywords. All are static final, so a
 * change reaches every reader. Data already saved under a preference key is no longer read once
 * that key is renamed.
 */
package com.renvotra.sinar.utils;

/**
 * Keys, labels, folders and server addresses shared by the whole app. Every server URL uses the
 * same host, serverHost.
 */
public class AppConstants {

    public static final String appTitle = "Sinar Lebaran";

    // Server
    public static final String serverHost = "http://api.sinar.test";
    public static final String adBannerApiUrl = serverHost + "/api/banners";
    public static final String versionNumberUrl = serverHost + "/api/version";
    public static final String registerUserUrl = serverHost + "/api/register";
    public static final String azanTimesUrl = serverHost + "/api/prayer-times";
    public static final String wallpapersUrl = serverHost + "/api/wallpapers";
    public static final String ringtonesUrl = serverHost + "/api/ringtones";
    public static final String salamsUrl = serverHost + "/api/salams";

    // Links opened in other apps
    public static final String eSolatUrl = "https://www.e-solat.gov.my/";
    public static final String playStoreUrl = "https://play.google.com/store/apps/details?id=com.renvotra.sinar";
    /**
     * Starts with two line breaks so it can be appended below shared text; it embeds appTitle and
     * the store link.
     */
    public static final String shareMessage = "\n\nDikongsi melalui " + appTitle + ": " + playStoreUrl;

    // Preferences
    public static final String prefsFileName = "SinarPreferences";
    public static final String encryptionSeed = "com.renvotra.sinar.preferences";
    public static final String zonesPrefKey = "zones";
    public static final String bannersPrefKey = "banners";
    public static final String issuesPrefKey = "issues";
    public static final String issueFilesPrefKey = "issueFiles";
    public static final String wallpapersPrefKey = "wallpapers";
    public static final String wallpaperFilesPrefKey = "wallpaperFiles";
    public static final String ringtonesPrefKey = "ringtones";
    public static final String ringtoneFilesPrefKey = "ringtoneFiles";
    public static final String salamsPrefKey = "salams";
    public static final String lastLocationPrefKey = "lastLocation";
    public static final String azanAlarmPrefKey = "azanAlarm";
    public static final String hadithSubscriptionPrefKey = "hadithSubscription";
    public static final String hadithLatestPrefKey = "hadithLatest";
    public static final String debugPrefKey = "debug";
    /**
     * These are two different keys with different values, despite their similar names.
     */
    public static final String tokenSentKey = "sentTokenToServer";
    public static final String sentTokenKey = "sentToken";

    // Intents
    public static final String drawerButtonHighlightExtra = "drawerButtonHighlight";
    public static final String registrationCompleteAction = "registrationComplete";
    /**
     * ReceiverAlarm reads these three extras; it reads the request code as a String and parses it
     * to an int.
     */
    public static final String extraAlarmMessage = "alarmMessage";
    public static final String extraAlarmMilliseconds = "alarmMilliseconds";
    public static final String extraAlarmRequestCode = "alarmRequestCode";

    // Downloads: each folder carries its own trailing slash
    public static final String downloadLabel = "Muat Turun";
    /**
     * Because each folder ends with a slash, folders join by plain concatenation: downloadsFolder
     * + wallpapersFolder gives "Sinar/Wallpapers/".
     */
    public static final String downloadsFolder = "Sinar/";
    public static final String wallpapersFolder = "Wallpapers/";
    public static final String ringtonesFolder = "Ringtones/";

    // Lowercase, as AppHelper.containsKeyword lowercases only the message
    public static final String[] hadithKeywords = {"hadith", "hadis"};

    /**
     * This string is separate from ReceiverAlarm's integer notification ids and from its "azan"
     * channel id.
     */
    public static final String notificationId = "sinar";
}
