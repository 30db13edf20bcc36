/*
 * Keeps the known external devices in memory and in the gamepad_info preference as one JSON array.
 * The records are split into those the server has accepted and those still awaiting upload. load
 * rebuilds both lists, addDevice files each new record by its uploaded flag, takePending hands the
 * pending list to a report, and markUploaded or restorePending settles it afterwards. A key map
 * guarded by lock drops duplicate devices by DeviceRecord.key.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import android.content.Context;

import com.baidu.android.tvgame.controller.sdk.SdkEnv;
import com.baidu.android.tvgame.controller.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理缓存设备的策略 上传成功, 直接缓存设备信息保存到本地, 后续不再处理. 只处理失败的未上传设备.
 * 
 */
class DeviceCache {
	private Context context;
	private ArrayList uploadedDevices;
	private ArrayList pendingDevices;
	/**
	 * Maps each record key to its record across both lists; it is only touched while holding lock.
	 */
	private HashMap devices;
	private Object lock;

	public DeviceCache() {
		context = SdkEnv.getContext();
		uploadedDevices = new ArrayList();
		pendingDevices = new ArrayList();
		devices = new HashMap();
		lock = new Object();
	}

	public void load() {
		String json = PrefUtil.getString(context, "gamepad_info", "");
		if (json != null && json.length() >= 1) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0, j = array.length(); i < j; i++) {
					JSONObject obj = array.optJSONObject(i);
					DeviceRecord record = new DeviceRecord();
					record.fromJson(obj);
					addDevice(record);
				}

			} catch (JSONException jsonexception) {
				return;
			}
		}
	}

	public void addDevice(DeviceRecord record) {
		if (record != null) {
			String key = record.key();
			synchronized (lock) {
				if (devices.containsKey(key)) {
					return;
				}
				devices.put(key, record);
			}
			// An uploaded value of 0 means the server has not accepted the record yet, so it joins
			// the pending batch.
			if (record.uploaded == 0) {
				pendingDevices.add(record);
			} else {
				uploadedDevices.add(record);
			}
		}
	}

	public void restorePending(List devices) {
		if (devices != null) {
			for (Iterator it = devices.iterator(); it.hasNext();) {
				DeviceRecord record = (DeviceRecord) it.next();
				// A failed batch returns to pending with its flag reset, so the next report sends
				// it again.
				record.uploaded = 0;
				pendingDevices.add(record);
			}
		}
	}

	public void save() {
		JSONArray array = new JSONArray();
		for (Iterator it = uploadedDevices.iterator(); it.hasNext();) {
			DeviceRecord record = (DeviceRecord) it.next();
			array.put(record.toJson(true));
		}

		for (Iterator it = pendingDevices.iterator(); it.hasNext();) {
			DeviceRecord record = (DeviceRecord) it.next();
			array.put(record.toJson(true));
		}
		String json = array.toString();
		PrefUtil.putString(context, "gamepad_info", json);
	}

	public void markUploaded(List devices) {
		if (devices != null) {
			for (Iterator it = devices.iterator(); it.hasNext();) {
				DeviceRecord record = (DeviceRecord) it.next();
				record.uploaded = 1;
				uploadedDevices.add(record);
			}

		} else {
			return;
		}
		// Persists the new flags for both lists; a null list returns earlier without saving.
		save();
	}

	public boolean isKnown(DeviceRecord record) {
		synchronized (lock) {
			return devices.containsKey(record.key());
		}
	}

	public boolean hasPending() {
		return pendingDevices != null && pendingDevices.size() > 0;
	}

	/**
	 * Returns the live pending list and starts a fresh one, so the caller owns this batch and
	 * later additions go into the next one.
	 */
	public List takePending() {
		List list = pendingDevices;
		pendingDevices = new ArrayList();
		return list;
	}
}
