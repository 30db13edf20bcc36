package com.baidu.android.tvgame.controller.util;

import android.util.Log;

public class TvLog {

    public static int level = Log.VERBOSE;

    /**
     * Send a log message.
     * 
     * @param logLevel　Log level
     * @param tag Used to identify the source of a log message.
     * @param desc desc of log
     */
    public static void log(int logLevel, String tag, String desc) {
        logWithThrowable(logLevel, tag, desc, null);
    }

    /**
     * Send a log message if its level is loggable.
     * 
     * @param tag Used to identify the source of a log message.
     * @param desc desc of log
     * @param throwable is used to print stack trace
     */
    public static void logWithThrowable(int logLevel, String tag, String desc,
            Throwable throwable) {
        // Every message goes out under this one tag, with the caller's tag as a text prefix, e.g.
        // tag "Net" and desc "down" log "Net: down".
        String logTag = "Baidu_TV_Game";
        // isLoggable passes only Log.ERROR, so only the ERROR case below is reached; debug, warn
        // and warnSimple print nothing.
        if (isLoggable(logLevel)) {
            switch (logLevel) {
                case Log.VERBOSE:
                    Log.v(logTag, tag + ": " + desc, throwable);
                    break;

                case Log.DEBUG:
                    Log.d(logTag, tag + ": " + desc, throwable);
                    break;

                case Log.INFO:
                    Log.i(logTag, tag + ": " + desc, throwable);
                    break;

                case Log.WARN:
                    Log.w(logTag, tag + ": " + desc, throwable);
                    break;

                case Log.ERROR:
                    Log.e(logTag, tag + ": " + desc, throwable);
                    break;

                // Unrecognised levels are logged as verbose.
                default:
                    Log.v(logTag, tag + ": " + desc, throwable);
                    break;
            }
        }

    }

    /**
     * Send a Log.DEBUG message.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param desc desc of log
     */
    public static void debug(String tag, String desc) {
        log(Log.DEBUG, tag, desc);
    }

    /**
     * Send a Log.WARN message.
     * 
     * @param tag Used to identify the source of a log message.
     * @param desc desc of log
     * @param throwable is used to print stack trace
     */
    public static void warn(String tag, String desc, Throwable throwable) {
        logWithThrowable(Log.WARN, tag, desc, throwable);
    }

    /**
     * Only the error level is loggable.
     */
    public static boolean isLoggable(int logLevel) {
        if (Log.ERROR == logLevel) {
            return true;
        } else {
            return false;
        }
    }

    public static void warnSimple(String tag, String desc) {
        log(Log.WARN, tag, desc);
    }

}
