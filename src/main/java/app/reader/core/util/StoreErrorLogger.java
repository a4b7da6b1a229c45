package app.reader.core.util;

import android.util.Log;

/**
 * Logs errors under the tag of the screen that owns it.
 */
public class StoreErrorLogger {
    public final String tag;

    public StoreErrorLogger(String tag) {
        this.tag = tag;
    }

    public void logException(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
