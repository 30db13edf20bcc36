/*
 * Holds the lazily created RemoteConfigManager singleton, set by RemoteConfigManager.getInstance.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

class RemoteConfigHolder {
	  static RemoteConfigManager instance = null;

	  private RemoteConfigHolder(){}
}
