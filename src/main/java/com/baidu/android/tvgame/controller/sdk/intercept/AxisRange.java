package com.baidu.android.tvgame.controller.sdk.intercept;

/**
 * AxisRange 轴取值的映射范围
 */
public class AxisRange {
	/**
	 * 输入范围
	 */


	double inMin;
	/**
	 * inMax must differ from inMin, because the remapper divides by their difference.
	 */
	double inMax;
	/**
	 * 输出范围
	 */


	double outMin;
	double outMax;
}
