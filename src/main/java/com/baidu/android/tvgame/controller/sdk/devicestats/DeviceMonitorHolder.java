/*
 * Holds the lazily created DeviceMonitor singleton, set by DeviceMonitor.getInstance.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

/**
 * 持有 DeviceMonitor 的单例.
 */
class DeviceMonitorHolder {
	static DeviceMonitor instance = null;

	private DeviceMonitorHolder() {
	}
}
