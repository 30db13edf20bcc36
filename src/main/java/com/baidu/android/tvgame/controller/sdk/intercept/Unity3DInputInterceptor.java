/*
 * Subclass of NativeInputInterceptor that adds no behaviour and only passes the activity on.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.app.Activity;

public class Unity3DInputInterceptor extends NativeInputInterceptor {

	public Unity3DInputInterceptor(Activity activity) {
		super(activity);
	}

}
