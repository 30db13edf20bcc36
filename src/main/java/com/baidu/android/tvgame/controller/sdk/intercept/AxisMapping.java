/*
 * One axis remap rule: source and target axis, optional inversion and range.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

class AxisMapping {
	int sourceAxis;
	int targetAxis;
	boolean invert;
	AxisRange range;
}
