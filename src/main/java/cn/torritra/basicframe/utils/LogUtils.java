/*
 * Writes info-level logs, gated by a fixed level and skipping empty messages.
 */
package cn.torritra.basicframe.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * @Description 日志打印工具类
 */
public class LogUtils {
    public static int levelVerbose = 5;
    public static int levelDebug = 4;
    public static int levelInfo = 3;
    public static int levelWarn = 2;
    public static int levelError = 1;

    /**
     * At 6 this exceeds levelInfo (3), so logInfo always logs; a value of 3 or less would silence
     * it.
     */
    private static int level = 6;


    public static void logInfo(String tag, String msg) {
        // Null or empty messages are dropped before the level check.
        if (TextUtils.isEmpty(msg))
            return;
        if (level > levelInfo) {
            Log.i(tag, msg);
        }
    }
}
