package uni.dcloud.io.uniplugin_jpushim;

import android.util.Log;

/**
 * Debug logging of the plugin, through android.util.Log.
 */
class Logger {
    static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
