package com.seltalio.pianomusic;

/**
 * Texts and store pages used by the share, more apps and rate us actions.
 */
public class AppConstants {
    public static final String shareMessage = "Play piano, drums, xylophone and flute on your phone: ";
    public static final String appStoreUrl = "https://play.google.com/store/apps/details?id=com.seltalio.pianomusic";
    public static final String developerUrl = "https://play.google.com/store/search?q=pub:Seltalio";
}
