package com.zallavik.singaporebus;

/**
 * Fonts, preference keys and the two API hosts. The hosts are settings: the system properties
 * datamall.url and google.api.url, with the real services as defaults.
 */
public class Constants {
    public static final String FONT = "fonts/Arvo-Regular.ttf";
    public static final String FONT_DARK = "fonts/Arvo-Bold.ttf";

    // Preference keys
    public static final String FAV_JSON = "fav_json";
    public static final String SAVE_STOP_NO_JSON = "save_stop_no_json";
    public static final String SAVED_WEATHER_DES = "saved_weather_des";
    public static final String SAVED_WIND = "saved_wind";
    public static final String SAVED_TEMP = "saved_temp";

    public static final String APP_ADDRESS = "https://play.google.com/store/apps/details?id=com.zallavik.singaporebus";

    public static final String DATAMALL_URL = System.getProperty("datamall.url", "http://datamall2.mytransport.sg/ltaodataservice/");
    public static final String GOOGLE_API_URL = System.getProperty("google.api.url", "https://maps.googleapis.com/maps/api/");
}
