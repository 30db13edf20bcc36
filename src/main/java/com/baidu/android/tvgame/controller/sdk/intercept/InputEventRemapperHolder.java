/*
 * Holds the lazily created remapper that InputEventRemapper.getInstance fills in.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

class InputEventRemapperHolder {
	private InputEventRemapperHolder() {

	}

	static InputEventRemapper instance = null;
}
