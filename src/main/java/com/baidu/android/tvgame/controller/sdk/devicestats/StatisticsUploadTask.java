/*
 * Runnable that uploadStatistics hands to TaskExecutor; it posts the pending-device JSON report to
 * the statistics URL through sendRequest.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

class StatisticsUploadTask implements Runnable {
	final RemoteConfigManager manager;
	final String url;
	final String content;

	StatisticsUploadTask(RemoteConfigManager manager, String url, String content) {
		super();
		this.manager = manager;
		this.url = url;
		this.content = content;
	}

	@Override
	public void run() {
		manager.sendRequest(url, content);
	}
}
