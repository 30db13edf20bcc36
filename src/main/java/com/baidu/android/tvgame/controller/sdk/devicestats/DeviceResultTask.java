/*
 * Runs on DeviceWorker's Handler for a device the cache did not know. It marks the record as
 * supported or not by the local input config, stores it as pending, and starts a statistics
 * upload.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import android.view.InputDevice;

import com.baidu.android.tvgame.controller.sdk.intercept.InputDeviceConfig;

class DeviceResultTask implements Runnable {
	final DeviceWorker worker;
	final DeviceRecord request;
	final InputDevice device;

	DeviceResultTask(DeviceWorker worker, DeviceRecord record,
			InputDevice device) {
		this.worker = worker;
		request = record;
		this.device = device;
	}

	@Override
	public void run() {
		request.support = InputDeviceConfig.getInstance().isConfiguredDevice(
				this.device) ? 1 : 0;
		request.uploaded = 0;
		// addDevice drops the record if another task already stored the same key.
		worker.cache.addDevice(request);
		RemoteConfigManager.getInstance().uploadStatistics();
	}
}
