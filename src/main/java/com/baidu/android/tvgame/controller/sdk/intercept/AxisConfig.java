package com.baidu.android.tvgame.controller.sdk.intercept;

/**
 * Names a source and a target axis, with optional inversion and range.
 */
class AxisConfig {
	String source;
	String target;
	boolean inverted;
	AxisRange range;
}
