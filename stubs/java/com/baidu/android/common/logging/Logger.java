// Stand-in for the maker's common logging library (outside code, not in any registry): logs through android.util.Log.
package com.baidu.android.common.logging;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
