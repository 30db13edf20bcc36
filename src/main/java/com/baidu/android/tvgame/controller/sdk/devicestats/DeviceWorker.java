/*
 * Thread that drains the device queue, turns each InputDevice into a DeviceRecord, and checks it
 * against the cache. Unknown devices are posted to the Handler as DeviceResultTask; known ones
 * post StatisticsTask when a batch is pending. The loop ends on requestStop or on an interrupt
 * during take.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.InputDevice;

import com.baidu.android.tvgame.controller.sdk.intercept.InputDeviceConfig;
import com.baidu.android.tvgame.controller.util.CallerLog;

import java.util.concurrent.BlockingQueue;

class DeviceWorker extends Thread {
	private BlockingQueue queue;
	DeviceCache cache;
	private Handler handler;
	private boolean stopped;

	public DeviceWorker(BlockingQueue queue, DeviceCache cache) {
		super("worker");
		this.queue = queue;
		this.cache = cache;
		// The no-arg Handler binds to the Looper of the thread that builds the worker, so posted
		// tasks run there and not on this thread.
		handler = new Handler();
		stopped = false;
	}

	public void requestStop() {
		stopped = true;
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		try {
			DeviceRecord info = new DeviceRecord();
			while (!stopped) {
				InputDevice inputDevice = (InputDevice) queue.take();
				info.name = inputDevice.getName();
				info.descriptor = InputDeviceConfig.supportsDescriptor() ? inputDevice
						.getDescriptor() : "";
				info.vendorId = InputDeviceConfig.supportsVendorId() ? inputDevice
						.getVendorId() : 0;
				info.productId = InputDeviceConfig.supportsVendorId() ? inputDevice
						.getProductId() : 0;

				if (cache.isKnown(info)) {// 缓存中有此 DeviceRecord
					if (cache.hasPending()) {
						handler.post(new StatisticsTask(this));
					}
				} else {// 缓存中没有此 DeviceRecord
					// info is reused on every pass, so the task gets a copy before the next device
					// overwrites it.
					DeviceRecord request = info.copy();
					handler.post(new DeviceResultTask(this, request, inputDevice));
					continue;
				}

			}
		} catch (InterruptedException e) {
			CallerLog.debug("WorkerThread exit by interrupt");
		}
	}
}
