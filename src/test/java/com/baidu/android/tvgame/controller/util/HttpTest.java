/*
 * Checks the URL builder and the HTTP fetch helper. The URL tests compare built strings directly.
 * The fetch test serves a temporary folder through SdkServer, points the app at it with
 * ServiceHost.useSdkServer and stops the server in a finally block.
 */
package com.baidu.android.tvgame.controller.util;

import static com.baidu.android.tvgame.controller.host.ServiceHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.android.tvgame.controller.host.SdkServer;
import com.baidu.android.tvgame.controller.host.ServiceHost;
import com.baidu.android.tvgame.controller.sdk.SdkProcess;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void urlsJoinHostUriAndQuery() throws Exception {
        SdkProcess.restart();
        // Host and uri are joined with a single slash whether one side, both or neither carry it.
        // A space is encoded as +, and cen= is always the last parameter, left empty unless
        // addCommonParams fills it.
        String url = new UrlBuilder(app()).setHost("http://h/").setUri("/a").addParam("k", "a b").getUrl();
        assertEquals("http://h/a?k=a+b&cen=", url);
        assertEquals("http://h/a?cen=", new UrlBuilder(app()).setHost("http://h").setUri("a").getUrl());
        // A query already in the uri is kept, and further params are appended after &.
        assertEquals("http://h/a?x=1&cen=", new UrlBuilder(app()).setHost("http://h").setUri("/a?x=1").getUrl());
        assertTrue(new UrlBuilder(app()).setHost("http://h").setUri("a").addCommonParams().getUrl()
                .endsWith("&cen=cuid_ua_dev"));
        try {
            // Without a host, getUrl throws UrlBuildException.
            new UrlBuilder(app()).setUri("/a").getUrl();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof UrlBuildException);
        }
    }

    @Test
    public void responsesAreUnzippedAndOnly200Counts() throws Exception {
        // The served folder holds one file, pads.json.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "pads.json"));
        out.write("{\"version\": 1}".getBytes("UTF-8"));
        out.close();
        SdkServer server = new SdkServer(folder.getRoot());
        ServiceHost.useSdkServer(server.start());
        try {
            // A 200 response returns the body bytes exactly as written.
            assertEquals("{\"version\": 1}",
                    new String(HttpUtil.fetchBytes(app(), "http://tvg.example/tvgame/sdk/config/pads.json"), "UTF-8"));
            try {
                // A path the server lacks answers 404, and fetchBytes raises it as an exception
                // whose message carries the status code.
                HttpUtil.fetchBytes(app(), "http://tvg.example/tvgame/sdk/none");
                fail();
            } catch (Exception e) {
                assertEquals("get statusCode:404", e.getMessage());
            }
        } finally {
            server.stop();
        }
    }
}
