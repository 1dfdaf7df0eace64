/*
 * Static log filter: a message goes to android.util.Log only when the threshold is at or below
 * that message's priority.
 */
package news.log;

import android.util.Log;

public class Logger {

    /**
     * The default, ERROR, keeps only errors; setLevel(Log.WARN) adds warnings, and Log.INFO adds
     * info too.
     */
    private static int level = Log.ERROR;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void error(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
