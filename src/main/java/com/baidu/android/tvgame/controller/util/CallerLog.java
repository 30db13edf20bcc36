/*
 * Logs messages tagged with the class, method and line of whoever called a level method, read from
 * a fixed frame of the current thread's stack. Each level has its own static switch, all off by
 * default, so nothing is logged until one is set. When delegate is non-null, messages go to it
 * instead of android.util.Log.
 */
package com.baidu.android.tvgame.controller.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * * android.util.Log 基于调用者所在的堆栈帧的封装.
 */
public class CallerLog {
    public static String tag = "sdk";

    public static boolean debugEnabled = false;
    public static boolean errorEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean infoEnabled = false;

    public static boolean traceEnabled = false;

    /** LogDelegate */
    public static LogDelegate delegate;

    /* 获取调用者信息 */
    private static StackTraceElement callerElement() {
        // The fixed index assumes this exact depth: callerElement is called straight from a level
        // method, which is called straight from the code being logged. Adding a helper in between
        // reports the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatTag(StackTraceElement element) {
        String cls = element.getClassName();
        final int lastDot = cls.lastIndexOf(".");
        cls = cls.substring(lastDot + 1);

        String sline = String.format("%s.%s(L:%d)", cls,
                element.getMethodName(), element.getLineNumber());

        if (!TextUtils.isEmpty(tag)) {
            sline = tag + ":" + sline;
        }

        return sline;
    }

    /**
     * Debug
     */
    public static void debug(String msg) {
        if (debugEnabled) {
            String tag = formatTag(callerElement());
            if (delegate != null) {
                delegate.debug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Error
     */
    public static void error(String msg) {
        if (errorEnabled) {
            String tag = formatTag(callerElement());
            if (delegate != null) {
                delegate.error(tag, msg);
            } else {
                Log.e(tag, msg);
            }

        }
    }

    /**
     * Verbose
     */
    public static void verbose(String msg) {
        if (verboseEnabled) {
            String tag = formatTag(callerElement());
            if (delegate != null) {
                delegate.verbose(tag, msg);
            } else {
                Log.v(tag, msg);
            }
        }
    }

    public static void warn(String msg) {
        if (warnEnabled) {
            String tag = formatTag(callerElement());

            if (delegate != null) {
                delegate.warn(tag, msg);
            } else {
                Log.w(tag, msg);
            }

        }
    }
}
