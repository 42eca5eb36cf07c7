// Stand-in for the TV platform's media log: writes to android.util.Log.
package com.elraro.media.api;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
