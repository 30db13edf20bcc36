package com.baidu.android.tvgame.controller.sdk.intercept;

/**
 * Holds the shared InputDeviceConfig; the private constructor prevents instances.
 */
class DeviceMapRegistryHolder {
	private DeviceMapRegistryHolder() {

	}

	static InputDeviceConfig instance = null;
}
