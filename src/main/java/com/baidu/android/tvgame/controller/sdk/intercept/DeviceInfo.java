/*
 * Pairs an input device id with its name; holds data only.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

class DeviceInfo {
	int deviceId;
	String deviceName;

}
