package com.baidu.android.tvgame.controller.util;

/**
 * Set on CallerLog.delegate, it receives every enabled message instead of android.util.Log, with
 * the tag already formatted as class.method(L:line).
 */
public interface LogDelegate {

    /**
     * Debug
     * 
     * @param tag The tag
     * @param msg The massage
     */
    void debug(String tag, String msg);

    /**
     * Error
     * 
     * @param tag The tag
     * @param msg The massage
     */
    void error(String tag, String msg);

    /**
     * Verbose
     * 
     * @param tag The tag
     * @param msg The massage
     */
    void verbose(String tag, String msg);

    /**
     * Warn
     * 
     * @param tag The tag
     * @param msg The massage
     */
    void warn(String tag, String msg);
}
