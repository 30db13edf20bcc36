/*
 * Static slot for the shared InputDeviceConfig; the private constructor prevents instances.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

class InputDeviceConfigHolder {
	private InputDeviceConfigHolder() {

	}

	static InputDeviceConfig instance = null;
}
