package com.priterex.essentialkit.utilities;

import android.util.Log;

/**
 * Writes the plug-in's messages to the Android log under one tag.
 */
public class Logger {
    private static final String TAG = "EssentialKit";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
