/*
 * Value object for one input device, saved to JSON for the preference cache and the statistics
 * report, and identified by a key built from its ids, descriptor and name.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import com.baidu.android.tvgame.controller.sdk.intercept.InputDeviceConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个设备对象主要用于存储设备信息.
 * 可转换为json对象持久化存储, 也可以从json对象还原.
 */
class DeviceRecord implements Cloneable {
	String descriptor;
	int productId;
	int vendorId;

	String name;

	/**
	 * Set to 1 by markUploaded and to 0 by restorePending or when a new record is first stored.
	 */
	int uploaded;
	int support;

	protected DeviceRecord copy() {
		try {
			return (DeviceRecord) super.clone();
		} catch (CloneNotSupportedException cloneNotSupportedException) {
			throw new AssertionError();
		}
	}

	/**
	 * hasUpload adds the uploaded flag, which the cache keeps and the report omits. putOpt skips a
	 * null descriptor or name, and a JSONException yields null.
	 */
	public JSONObject toJson(boolean hasUpload) {
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.putOpt("vendor", vendorId);
			obj.putOpt("product", productId);
			obj.putOpt("descriptor", descriptor);
			obj.putOpt("name", name);
			obj.put("support", support);

			if (hasUpload) {
				obj.put("uploaded", uploaded);
			}
		} catch (JSONException e) {
			obj = null;
		}
		return obj;
	}

	/**
	 * Missing ints read as 0 and missing strings as empty, so an entry without an uploaded field
	 * loads as pending.
	 */
	public void fromJson(JSONObject obj) {
		vendorId = obj.optInt("vendor");
		productId = obj.optInt("product");
		descriptor = obj.optString("descriptor");
		name = obj.optString("name");
		support = obj.optInt("support");
		uploaded = obj.optInt("uploaded");
	}

	public String key() {
		return InputDeviceConfig.getInstance().resolveDeviceKey(vendorId,
				productId, descriptor, name);
	}

	@Override
	protected Object clone() {
		return copy();
	}
}
