/*
 * Runnable that checkUpdate submits to TaskExecutor. When run, it fetches and handles the config
 * response for its stored URL.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

class ConfigResponseTask implements Runnable {
	final RemoteConfigManager manager;
	final String url;

	ConfigResponseTask(RemoteConfigManager remoteConfigManager, String url) {
		manager = remoteConfigManager;
		this.url = url;
	}

	@Override
	public void run() {
		manager.handleUpdateResponse(this.url);
	}
}
