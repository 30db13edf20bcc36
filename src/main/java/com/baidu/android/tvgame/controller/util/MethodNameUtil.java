/*
 * Returns its caller's method name, from frame 1 of a new exception.
 */
package com.baidu.android.tvgame.controller.util;

/**
 * Get requested method name
 * 
 */
public class MethodNameUtil {
    public static String currentMethodName() {
        return new Exception().getStackTrace()[1].getMethodName();
    }
}
