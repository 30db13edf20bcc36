// Stand-in for the maker's Base64 helper (outside code, not in any registry): hands on to Android's Base64.
package com.baidu.util;

import android.util.Base64;

public class Base64Encoder {

    /** The Base64 bytes of data, with no line breaks. */
    public static byte[] B64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
