/*
 * Per-device key and axis remapping loaded once from device_config.json in the app's files
 * directory. getInstance builds the single instance lazily, and the constructor parses the file
 * into profiles keyed by resolveDeviceKey. Callers then look up a live InputDevice through
 * getDeviceKey, which derives its key the same way. SdkEnv.init must run before the first
 * getInstance call, since getConfigFile reads its context.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.SdkEnv;
import com.baidu.android.tvgame.controller.util.ExceptionUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The per-device key and axis maps, read from the config file that RemoteConfigManager downloads
 * (the format is in the README).
 */
public class InputDeviceConfig {
	private int version;
	private HashMap<String, DeviceProfile> profiles = new HashMap<String, DeviceProfile>();

	/**
	 * A missing file leaves version 0 and no profiles, the same state a failed parse ends in.
	 */
	private InputDeviceConfig() {
		File file = getConfigFile();
		if (file.exists()) {
			try {
				load(file);
			} catch (Exception e) {
				// load may already have stored some profiles before throwing, so the profiles are
				// cleared to keep a bad file all-or-nothing.
				ExceptionUtil.handle(e);
				version = 0;
				profiles.clear();
			}
		}
	}

	public static InputDeviceConfig getInstance() {
		// The second null check inside the lock stops two threads that both saw null from each
		// building an instance.
		if (InputDeviceConfigHolder.instance == null) {
			synchronized (InputDeviceConfigHolder.class) {
				if (InputDeviceConfigHolder.instance == null) {
					InputDeviceConfigHolder.instance = new InputDeviceConfig();
				}
			}
		}
		return InputDeviceConfigHolder.instance;
	}

	public static boolean isJellyBeanOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean supportsDescriptor() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean supportsVendorId() {
		// Vendor and product ids need API 19, while descriptors need API 16.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public int getVersion() {
		return version;
	}

	public File getConfigFile() {
		return new File(SdkEnv.getContext().getFilesDir(), "device_config.json");
	}

	/**
	 * Vendor and product ids where known, else the descriptor, else the name.
	 */
	public String resolveDeviceKey(int vendorId, int productId, String descriptor, String name) {
		// Ids win whenever either is nonzero, e.g. vendor 12 and product 34 give "12_34". An empty
		// or null descriptor falls through to the name.
		if (vendorId != 0 || productId != 0) {
			return vendorId + "_" + productId;
		}
		return descriptor != null && descriptor.length() > 0 ? descriptor : name;
	}

	public String getDeviceKey(InputDevice device) {
		// Older platforms pass 0 and "", so the key falls back to the descriptor or the name. A
		// file entry keyed by ids then never matches such a device.
		return resolveDeviceKey(supportsVendorId() ? device.getVendorId() : 0,
				supportsVendorId() ? device.getProductId() : 0,
				supportsDescriptor() ? device.getDescriptor() : "", device.getName());
	}

	public boolean isConfiguredDevice(InputDevice device) {
		return profiles.containsKey(getDeviceKey(device));
	}

	public SparseIntArray getKeyCodeMap(String key) {
		DeviceProfile profile = profiles.get(key);
		// Null for an unknown key, and also when the profile had no "keys" section.
		return profile == null ? null : profile.keyCodeMap;
	}

	public SparseArray getAxisCodeMap(String key) {
		DeviceProfile profile = profiles.get(key);
		// Null for an unknown key, and also when the profile had no "axes" section.
		return profile == null ? null : profile.axisMap;
	}

	private void load(File file) throws IOException, JSONException {
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			// The buffer is sized to the file length; readFully fills it exactly or throws
			// EOFException.
			in.readFully(bytes);
		} finally {
			// Closes the stream even when the read throws.
			in.close();
		}
		JSONObject root = new JSONObject(new String(bytes, "UTF-8"));
		// getJSONArray throws when "devices" is missing; the constructor catches that and resets.
		JSONArray devices = root.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			DeviceProfile profile = readProfile(devices.getJSONObject(i));
			// A later entry whose key matches an earlier one replaces it.
			profiles.put(resolveDeviceKey(profile.vendorId, profile.productId,
					profile.descriptor, profile.name), profile);
		}
		// Version is read only after every profile parsed, and a missing "version" also throws.
		version = root.getInt("version");
	}

	private static DeviceProfile readProfile(JSONObject obj) throws JSONException {
		DeviceProfile profile = new DeviceProfile();
		// optString gives "" and optInt gives 0 for absent fields, so a sparse entry falls back in
		// resolveDeviceKey.
		profile.name = obj.optString("name");
		profile.descriptor = obj.optString("descriptor");
		profile.vendorId = obj.optInt("vendor");
		profile.productId = obj.optInt("product");
		JSONObject keys = obj.optJSONObject("keys");
		if (keys != null) {
			profile.keyCodeMap = new SparseIntArray();
			for (Iterator it = keys.keys(); it.hasNext();) {
				String scanCode = (String) it.next();
				// Object keys are scan codes as decimal strings, e.g. {"304": 96} maps scan code
				// 304 to key code 96. A non-numeric key throws NumberFormatException, which the
				// constructor catches.
				profile.keyCodeMap.put(Integer.parseInt(scanCode), keys.getInt(scanCode));
			}
		}
		JSONArray axes = obj.optJSONArray("axes");
		if (axes != null) {
			profile.axisMap = new SparseArray();
			for (int i = 0; i < axes.length(); i++) {
				JSONObject axis = axes.getJSONObject(i);
				AxisMapping mapping = new AxisMapping();
				// Names are symbolic such as "AXIS_X"; MotionEvent.axisFromString returns -1 for
				// an unknown name.
				mapping.sourceAxis = MotionEvent.axisFromString(axis.getString("source"));
				mapping.targetAxis = MotionEvent.axisFromString(axis.getString("target"));
				// Absent "invert" means false, and a mapping without "range" keeps a null range.
				mapping.invert = axis.optBoolean("invert");
				JSONObject range = axis.optJSONObject("range");
				if (range != null) {
					mapping.range = new AxisRange();
					mapping.range.inMin = range.getDouble("inMin");
					mapping.range.inMax = range.getDouble("inMax");
					mapping.range.outMin = range.getDouble("outMin");
					mapping.range.outMax = range.getDouble("outMax");
				}
				// Keyed by source axis, so a second mapping for the same source replaces the
				// first.
				profile.axisMap.put(mapping.sourceAxis, mapping);
			}
		}
		return profile;
	}
}
