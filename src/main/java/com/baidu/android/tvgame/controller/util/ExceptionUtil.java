package com.baidu.android.tvgame.controller.util;

/**
 * Logs exceptions that the caller handles by going on.
 */
public class ExceptionUtil {

    public static void handle(Throwable e) {
        CallerLog.error(e.toString());
        e.printStackTrace();
    }
}
