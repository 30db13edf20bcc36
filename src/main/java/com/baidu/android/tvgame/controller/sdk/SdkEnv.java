package com.baidu.android.tvgame.controller.sdk;

import android.content.Context;

/**
 * Holds the application context of the game that uses the SDK.
 */
public class SdkEnv {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
