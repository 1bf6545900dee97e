package com.alridex.veda.Constants;

/**
 * Values shared by the school app's requests.
 */
public class AppConstants {
    // Names this app to the school server in every request.
    public static final String appId = "1";
}
