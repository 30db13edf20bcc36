/*
 * Static wrappers over android.util.Log. The d and e methods print a null message as "null"
 * through String.valueOf, and trace logs its caller's class and method at verbose level.
 */
package com.baidu.android.singleton.util;

import android.util.Log;

/**
 * Logging for the singleton classes; trace() logs the calling method.
 */
public class Logger {
    private static final String TAG = "Singleton";

    public static void trace() {
        // Index 0 of the new Throwable's stack is trace itself, so index 1 is the method that
        // called trace.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
