/*
 * Per-device settings record: identity, version and flags, plus button and axis bindings and
 * lookup maps.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

class DeviceProfile {
	int version;
	int flags;
	String name;
	String descriptor;
	int vendorId;
	int productId;
	ArrayList buttonBindings;
	ArrayList axisBindings;
	SparseIntArray keyCodeMap;
	SparseArray axisMap;

}
