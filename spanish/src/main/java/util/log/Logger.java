package util.log;

import android.util.Log;

/**
 * Writes the app's debug messages to the Android log.
 */
public class Logger {

    public static void log(String message) {
        Log.d("ksc.log", message);
    }
}
