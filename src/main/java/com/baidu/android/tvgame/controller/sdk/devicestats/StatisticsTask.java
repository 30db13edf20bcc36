/*
 * Runnable that DeviceWorker posts to its Handler so uploadStatistics runs on that Handler's
 * thread.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

class StatisticsTask implements Runnable {
	final DeviceWorker worker;

	StatisticsTask(DeviceWorker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		RemoteConfigManager.getInstance().uploadStatistics();
	}
}
