/*
 * Sends caught exceptions to Logcat under one tag, as a warning through log or as an error through
 * logError.
 */
package pikachu.co.dien.onet.connect.animal;

import android.util.Log;

/**
 * Writes caught exceptions to Logcat.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Exception e) {
        Log.w(TAG, e);
    }

    public static void logError(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
