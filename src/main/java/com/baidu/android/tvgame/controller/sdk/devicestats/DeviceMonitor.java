/*
 * Singleton that gathers external input devices from key events and coordinates their statistics.
 * onKeyEvent queues devices for DeviceWorker, buildPendingReport claims the cache's pending batch
 * as a JSON report, and onReportFinished marks that batch uploaded or returns it to pending.
 * pendingDevices holds the claimed batch between those two calls, so at most one report is
 * outstanding.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.baidu.android.tvgame.controller.sdk.intercept.InputDeviceConfig;
import com.baidu.android.tvgame.controller.util.ReflectUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * 处理管理类, 主要管理数据的获取, 缓存, 使用.
 * <p/>
 * <ul>
 * <li>它保存了key按键的设备, 要统计的设备.</li>
 * 
 * <li>它过滤出来好的设备, 分配保存到两部分. <br>
 * 已经处理过的, 并且上一次上传过的设备 保存在 uploaded.<br>
 * 本次有的新设备, 上次统计上传没有上传, 这个需要在下次上传. pending ,等这一次网络请求后确认上传.
 * 
 * <p/>
 * <b>WARNING:</b> 它维护的数据可能在多个线程被访问, 所以访问需要同步.
 * 
 */

public class DeviceMonitor {

	private BlockingQueue deviceQueue;
	private DeviceCache cache;
	/**
	 * Batch claimed for the current upload; null when no upload is outstanding.
	 */
	private List pendingDevices = null;
	private DeviceWorker worker;

	private DeviceMonitor() {
		deviceQueue = new LinkedBlockingQueue();
		cache = new DeviceCache();
		cache.load();
	}

	public static DeviceMonitor getInstance() {
		if (DeviceMonitorHolder.instance == null) {
			synchronized (DeviceMonitorHolder.class) {
				if (DeviceMonitorHolder.instance == null) {
					DeviceMonitorHolder.instance = new DeviceMonitor();
				}
			}
		}
		return DeviceMonitorHolder.instance;
	}

	/*
	 * 检测是不是外接设备, 不支持检测时默认当做是外设处理.
	 */
	private boolean isExternal(InputDevice keyDevice) {
		boolean external = false;
		if (InputDeviceConfig.isJellyBeanOrAbove()) {
			external = (Boolean) ReflectUtil.invokeMethod(keyDevice,
					"isExternal", null, null);
		} else {
			external = true;
		}
		return external;
	}

	public void onKeyEvent(KeyEvent event) {
		if (event != null) {
			InputDevice device = event.getDevice();
			// Devices with an id of 0 or below are skipped, as are devices judged not external.
			if (device != null && device.getId() > 0 && isExternal(device)) {
				deviceQueue.add(device);
			}
		}
	}

	public void onReportFinished(boolean success) {
		if (success) {
			cache.markUploaded(pendingDevices);
			pendingDevices = null;
		} else {
			cache.restorePending(pendingDevices);
			pendingDevices = null;
		}
	}

	public String buildPendingReport() {
		String report = null;
		// Returns null while a batch is in flight or nothing is pending; toJson(false) leaves the
		// uploaded flag out of the report.
		if (pendingDevices == null && cache.hasPending()) {
			pendingDevices = cache.takePending();
			JSONArray array = new JSONArray();
			for (Iterator it = pendingDevices.iterator(); it.hasNext();) {
				DeviceRecord record = (DeviceRecord) it.next();
				array.put(record.toJson(false));
			}
			report = array.toString();
		}
		return report;
	}

	public boolean startWorker() {
		// Only one worker runs at a time; a second call returns false until stopWorker clears it.
		if (worker == null) {
			worker = new DeviceWorker(deviceQueue, cache);
			worker.start();
			return true;
		} else {
			return false;
		}
	}

	public boolean stopWorker() {
		if (worker != null) {
			worker.requestStop();
			// interrupt wakes the worker from its blocking take, because the stop flag is only
			// checked between devices.
			worker.interrupt();
			worker = null;
			return true;
		}
		return false;
	}
}
