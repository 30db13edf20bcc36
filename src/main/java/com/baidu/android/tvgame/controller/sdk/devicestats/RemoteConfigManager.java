/*
 * Handles the network side of device statistics and the remote input config. checkUpdate runs a
 * config query on TaskExecutor at most once per day and downloads a newer config file over
 * InputDeviceConfig's file. uploadStatistics sends DeviceMonitor's pending batch, and sendRequest
 * posts the outcome back through the Handler to settle that batch. Both requests carry a
 * Base64-encoded device string from buildDeviceInfo.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;

import com.baidu.android.tvgame.controller.sdk.SdkEnv;
import com.baidu.android.tvgame.controller.sdk.intercept.InputDeviceConfig;
import com.baidu.android.tvgame.controller.util.CallerLog;
import com.baidu.android.tvgame.controller.util.HttpUtil;
import com.baidu.android.tvgame.controller.util.PrefUtil;
import com.baidu.android.tvgame.controller.util.TaskExecutor;
import com.baidu.android.tvgame.controller.util.UrlBuilder;
import com.baidu.android.tvgame.controller.util.info.DeviceInfo;
import com.baidu.util.Base64Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 主要负责数据的网络请求-上传统计数据,远程更新配置数据 1.上传外部设备统计的json数据.
 * 2.获取远程设备配置信息 3.从服务器上获取相关的文件路径，并下载
 * 
 */
public class RemoteConfigManager {
	private Context context;
	private Handler handler;

	private RemoteConfigManager(Context context) {
		this.context = context;
		// The Handler binds to the Looper of the thread that first calls getInstance, so
		// SyncResultTask runs there.
		handler = new Handler();
	}

	public static RemoteConfigManager getInstance() {
		if (RemoteConfigHolder.instance == null) {
			synchronized (RemoteConfigHolder.class) {
				if (RemoteConfigHolder.instance == null) {
					RemoteConfigHolder.instance = new RemoteConfigManager(
							SdkEnv.getContext());
				}
			}
		}
		return RemoteConfigHolder.instance;
	}

	// 上传统计数据, 结果在主线程通知 DeviceMonitor
	void sendRequest(String url, String post) {
		// Stays -1 if the request or parsing throws, so any failure counts as unsuccessful.
		int errno = -1;
		JSONObject jobj = null;
		try {
			byte result[] = HttpUtil.postBytes(context, url, post);

			String sresult = new String(result);
			CallerLog.debug(sresult);
			jobj = new JSONObject(sresult);
			// A reply without an errno field reads as 0 and counts as success.
			errno = jobj.optInt("errno");
			if (errno != 0) {
				CallerLog.warn(errno + ":" + jobj.optString("error"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Posted in finally so every upload, failed or not, releases DeviceMonitor's in-flight
			// batch.
			handler.post(new SyncResultTask(this, errno));
		}
	}

	private boolean isVersionOutdated(int version) {
		// Example: with a local version of 3, a server dataver of 4 downloads, while a dataver of
		// 3 does not.
		return InputDeviceConfig.getInstance().getVersion() < version;
	}

	private void downloadIfNewer(String url, int version) {
		if (isVersionOutdated(version)) {
			downloadToFile(url);
		}
	}

	public void downloadToFile(String url) {
		// Writes to a temporary file first and renames it onto the config file only after the
		// download and close finish.
		String tmpFilename = "tmp" + System.currentTimeMillis();
		File file = null;
		FileOutputStream fos = null;
		try {
			file = context.getFileStreamPath(tmpFilename);
			fos = new FileOutputStream(file);
			HttpUtil.download(context, url, fos);
			fos.close();
			file.renameTo(InputDeviceConfig.getInstance().getConfigFile());
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ec) {

				}
			}

		}
	}

	final void handleUpdateResponse(String url) {
		try {
			byte result[] = HttpUtil.fetchBytes(context, url);
			String response = new String(result);
			CallerLog.debug(response);
			JSONObject jobj = new JSONObject(response);
			// Unlike in sendRequest, a missing errno here reads as -1 and counts as failure.
			int errno = jobj.optInt("errno", -1);
			if (errno == 0) {
				// Recorded before the data is checked, so a successful answer with no newer file
				// still starts the one-day wait.
				PrefUtil.putLong(context, "last_check_time", System
						.currentTimeMillis());
				JSONObject data = jobj.optJSONObject("data");
				if (data != null) {
					String urlString = data.optString("url");
					int dataver = data.optInt("dataver");
					CallerLog.debug(urlString);
					CallerLog.debug("version:" + dataver);
					if (urlString != null && urlString.length() > 0) {
						downloadIfNewer(urlString, dataver);
					}
				}
			} else {
				CallerLog.warn(errno + ":" + jobj.optString("error"));
			}
		} catch (Exception ec) {
			ec.printStackTrace();
		}
	}

	private String buildDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("android");
		sb.append("_");
		sb.append(DeviceInfo.getInstance().getSdkVersion());
		sb.append("_");
		// Joins six parts with underscores: platform, SDK version, a fixed segment, package name,
		// version name and version code, as in android_<sdk>_1-1-28-0_<package>_<name>_<code>.
		sb.append(1).append('-').append(1).append('-').append(28L)
				.append('-').append('0');
		sb.append("_");
		sb.append(context.getPackageName());
		sb.append("_");
		sb.append(PrefUtil.getVersionName(context));
		sb.append("_");
		sb.append(PrefUtil.getVersionCode(context));
		return sb.toString();
	}

	public void checkUpdate() {
		long lastCheckTime = PrefUtil.getLong(context, "last_check_time", 0L);
		// 如果距离上次检测的时间小于24小时，不进行网络请求
		if (System.currentTimeMillis() - lastCheckTime >= DateUtils.DAY_IN_MILLIS) {
			try {
				UrlBuilder urlBuilder = new UrlBuilder(context);
				String url = urlBuilder.setHost("http://tvg.example/")
						.setUri("/tvgame/sdk/conf").addCommonParams()
						.addParam("sgame",
								new String(Base64Encoder.B64Encode(buildDeviceInfo().getBytes())))
						.getUrl();
				TaskExecutor.execute(new ConfigResponseTask(this, url));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void uploadStatistics() {
		try {
			// buildPendingReport also claims the batch, so a null result means nothing is pending
			// or an upload is already running.
			String content = DeviceMonitor.getInstance().buildPendingReport();
			if (content != null && content.length() > 0) {
				UrlBuilder urlBuilder = new UrlBuilder(context);
				String url = urlBuilder.setHost("http://tvg.example/")
						.setUri("/tvgame/sdk/statistics").addCommonParams()
						.addParam("sgame",
								new String(Base64Encoder.B64Encode(buildDeviceInfo().getBytes())))
						.getUrl();
				TaskExecutor.execute(new StatisticsUploadTask(this, url,
						content));
			}
		} catch (Exception ec) {
			ec.printStackTrace();
		}
	}

}
