/*
 * Robolectric tests for the SDK's reports of external gamepads and its download of device config,
 * run against an SdkServer that serves files from a temporary folder and records each request.
 * Keys dispatched through an InputInterceptor make new devices known; a report goes to the
 * statistics path as a JSON array body with query parameters, and what was uploaded is kept in the
 * gamepad_info preference. SdkProcess.restart rebuilds the holder singletons while preferences
 * stay, which lets a test simulate a new process.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

import static com.baidu.android.tvgame.controller.host.ServiceHost.app;
import static com.baidu.android.tvgame.controller.host.ServiceHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.baidu.android.tvgame.controller.host.SdkServer;
import com.baidu.android.tvgame.controller.host.ServiceHost;
import com.baidu.android.tvgame.controller.sdk.SdkProcess;
import com.baidu.android.tvgame.controller.sdk.intercept.InputDeviceConfig;
import com.baidu.android.tvgame.controller.sdk.intercept.InputInterceptor;
import com.baidu.android.tvgame.controller.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatsTest {
    @Rule
    public TemporaryFolder configs = new TemporaryFolder();
    private SdkServer server;

    @Before
    public void start() throws Exception {
        SdkProcess.restart();
        server = new SdkServer(configs.getRoot());
        ServiceHost.useSdkServer(server.start());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A key from an external pad, as a game hands it to the SDK. */
    private static KeyEvent keyFrom(int vendorId, String name) {
        // Device id and vendor id are both vendorId, product is always 654 and the descriptor
        // comes from the name, so calls with the same arguments describe the same pad.
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(vendorId).setName(name).setVendorId(vendorId)
                .setProductId(654).setDescriptor("descriptor-" + name).setExternal(true).build();
        KeyEvent key = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, vendorId, 0);
        shadowOf(key).setDevice(pad);
        return key;
    }

    private List<SdkServer.Request> reports(int count) throws Exception {
        // Waits for exactly count statistics requests; an extra report makes the wait time out
        // rather than pass.
        assertTrue(idleUntil(() -> server.requests("/tvgame/sdk/statistics").size() == count, 10000));
        return server.requests("/tvgame/sdk/statistics");
    }

    private static String param(SdkServer.Request request, String name) throws Exception {
        // Splits the raw query on & and URL-decodes the value whose key equals name; returns null
        // when the parameter is absent.
        for (String pair : request.query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void newExternalDevicesAreReportedOnce() throws Exception {
        InputInterceptor interceptor = new InputInterceptor(app());
        interceptor.dispatchKeyEvent(keyFrom(1118, "Pad"));
        SdkServer.Request report = reports(1).get(0);
        JSONArray devices = new JSONArray(report.body);
        assertEquals(1, devices.length());
        assertEquals(1118, devices.getJSONObject(0).getInt("vendor"));
        assertEquals(654, devices.getJSONObject(0).getInt("product"));
        assertEquals("Pad", devices.getJSONObject(0).getString("name"));
        assertEquals("descriptor-Pad", devices.getJSONObject(0).getString("descriptor"));
        assertEquals(0, devices.getJSONObject(0).getInt("support"));
        assertEquals("tvgame", param(report, "app"));
        assertEquals("cuid_ua_dev", param(report, "cen"));
        // sgame is Base64, decoded with flags 0, and must begin with the fixed prefix shown.
        assertTrue(new String(Base64.decode(param(report, "sgame"), 0)).startsWith("android_35_1-1-28-0_"));
        // Waits until the saved device list marks the pad as uploaded, so the restart below finds
        // it in preferences.
        assertTrue(idleUntil(() -> PrefUtil.getString(app(), "gamepad_info", "").contains("\"uploaded\":1"), 10000));
        interceptor.finish();

        // After a simulated restart the known pad is dispatched again with a new one, and the
        // second report must list only the new pad.
        SdkProcess.restart();
        interceptor = new InputInterceptor(app());
        interceptor.dispatchKeyEvent(keyFrom(1118, "Pad"));
        interceptor.dispatchKeyEvent(keyFrom(2000, "手柄"));
        devices = new JSONArray(reports(2).get(1).body);
        assertEquals(1, devices.length());
        assertEquals("手柄", devices.getJSONObject(0).getString("name"));
        interceptor.finish();
    }

    @Test
    public void aFailedReportKeepsItsDevicesForTheNext() throws Exception {
        server.stop();
        InputInterceptor interceptor = new InputInterceptor(app());
        interceptor.dispatchKeyEvent(keyFrom(1118, "Pad"));
        // With the server stopped, waits until no device list has been saved while a pending
        // report can still be built.
        assertTrue(idleUntil(() -> PrefUtil.getString(app(), "gamepad_info", "").isEmpty()
                && DeviceMonitor.getInstance().buildPendingReport() != null, 10000));
        // Marks the report failed, which the test expects to keep its device pending.
        DeviceMonitor.getInstance().onReportFinished(false);

        server = new SdkServer(configs.getRoot());
        ServiceHost.useSdkServer(server.start());
        interceptor.dispatchKeyEvent(keyFrom(2000, "Other"));
        // The single report after the server returns carries both the failed pad and the new one.
        assertEquals(2, new JSONArray(reports(1).get(0).body).length());
        interceptor.finish();
    }

    @Test
    public void theCacheKeepsUploadedDevicesAndRestoresPendingOnes() {
        DeviceCache cache = new DeviceCache();
        DeviceRecord pad = new DeviceRecord();
        pad.vendorId = 1118;
        pad.productId = 654;
        cache.addDevice(pad);
        // takePending empties the pending set and restorePending puts the taken records back;
        // markUploaded then makes them known and no longer pending.
        List taken = cache.takePending();
        assertFalse(cache.hasPending());
        cache.restorePending(taken);
        assertTrue(cache.hasPending());
        cache.markUploaded(cache.takePending());

        // A new cache loaded from preferences sees the pad as known with nothing pending, so
        // markUploaded persists its records.
        DeviceCache loaded = new DeviceCache();
        loaded.load();
        assertTrue(loaded.isKnown(pad));
        assertFalse(loaded.hasPending());
    }

    @Test
    public void aNewerConfigIsDownloadedAtMostDaily() throws Exception {
        byte[] config = "{\"version\": 3, \"devices\": [{\"vendor\": 1118, \"product\": 654}]}".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(new File(configs.getRoot(), "pads.json"));
        out.write(config);
        out.close();
        // Creating and finishing an interceptor is enough to start a config check that downloads
        // pads.json into the local config file.
        new InputInterceptor(app()).finish();
        File file = InputDeviceConfig.getInstance().getConfigFile();
        assertTrue(idleUntil(() -> file.exists(), 10000));
        assertTrue(Arrays.equals(config, Files.readAllBytes(file.toPath())));
        SdkProcess.restart();
        assertEquals(3, InputDeviceConfig.getInstance().getVersion());

        new InputInterceptor(app()).finish();
        // A second interceptor within the same day does not query the conf path again.
        assertEquals(1, server.requests("/tvgame/sdk/conf").size());
        // Setting the last check to 25 hours ago, 90,000,000 ms, lets checkUpdate query again.
        PrefUtil.putLong(app(), "last_check_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        RemoteConfigManager.getInstance().checkUpdate();
        assertTrue(idleUntil(() -> server.requests("/tvgame/sdk/conf").size() == 2, 10000));
        // Gives any further download time to arrive; pads.json is still fetched once, since the
        // server's version is not newer than the saved 3.
        Thread.sleep(200);
        assertEquals(1, server.requests("/tvgame/sdk/config/pads.json").size());
    }
}
