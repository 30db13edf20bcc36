/*
 * Posted by sendRequest when an upload ends. It reports success to DeviceMonitor only when errno
 * is 0, which releases the in-flight batch.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

class SyncResultTask implements Runnable {
	final RemoteConfigManager manager;
	final int errno;

	SyncResultTask(RemoteConfigManager manager, int errno) {
		this.manager = manager;
		this.errno = errno;
	}

	@Override
	public void run() {
		DeviceMonitor.getInstance().onReportFinished(this.errno == 0);
	}
}
