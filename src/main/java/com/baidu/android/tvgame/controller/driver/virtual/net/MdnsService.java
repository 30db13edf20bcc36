/*
 * Advertises and looks up services over multicast DNS on the Wi-Fi interface with JmDNS. The
 * constructor works out the local IPv4 address from the Wi-Fi connection info, derives a host id
 * from it and acquires a multicast lock so the device receives multicast packets. A single JmDNS
 * instance is created lazily on first use and shared by registerService, queryService and
 * closeJmDns. release frees the lock, closes JmDNS and drops the context.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class MdnsService {

    private Context context;
    private JmDNS jmdns = null;
    private InetAddress address;
    private String hostId;
    private String serviceName;

    private WifiManager.MulticastLock multicastLock = null;

    public MdnsService(Context context, String serviceName) {
        this.context = context;
        // A null or empty name falls back to the default prefix.
        if (TextUtils.isEmpty(serviceName)) {
            this.serviceName = "TVGame_service";
        } else {
            this.serviceName = serviceName;
        }
        address = getLocalAddress();
        hostId = address.toString().replace(".", "").substring(1);
        WifiManager wifiManager = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("TVMultiLock");
        // With reference counting on, each acquire needs its own release; this single acquire is
        // paired with the one release in release().
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    /**
     * Synchronized so that concurrent callers share one instance. Returns null if there is no
     * address or creation throws, in which case the next call tries again.
     */
    private synchronized JmDNS getJmDns() {
        try {
            if (jmdns == null && address != null) {
                jmdns = JmDNS.create(address, "TVGame" + hostId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jmdns;
    }

    private InetAddress getLocalAddress() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        byte[] ips = new byte[] {
                (byte) (ipAddress & 0xff),
                (byte) ((ipAddress >> 8) & 0xff),
                (byte) ((ipAddress >> 16) & 0xff),
                (byte) ((ipAddress >> 24) & 0xff)
        };
        InetAddress inetAddress = null;
        try {
            // A four-byte array is a valid length, so the null path is reached only if this call
            // throws.
            inetAddress = InetAddress.getByAddress(ips);
        } catch (UnknownHostException e) {

            e.printStackTrace();
        }
        return inetAddress;
    }

    private void closeJmDns() {
        // getJmDns creates an instance if none exists, so closing may first open one.
        JmDNS jmDns = getJmDns();
        if (jmDns != null) {
            try {
                jmDns.close();
                // The field is cleared only after a successful close; if close throws, the old
                // instance is kept.
                jmdns = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public ServiceInfo queryService(String type) {
        JmDNS jmDns = getJmDns();
        if (jmDns == null) {
            return null;
        }
        // The argument is used as the instance name under the fixed _http._tcp.local. type, not as
        // a service type.
        return jmDns.getServiceInfo("_http._tcp.local.", type);
    }

    public void release() {
        if (multicastLock != null) {
            // Releasing a reference-counted lock that is not held throws, hence the check.
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
            multicastLock = null;
        }
        closeJmDns();
        context = null;
    }

    /**
     * @param port
     * @return
     */
    public boolean registerService(int port) {
        JmDNS jmDns = getJmDns();
        if (jmDns == null) {
            return false;
        }
        try {
            // These device properties are published as the service's TXT record.
            Map map = new HashMap();
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("device", Build.DEVICE);
            map.put("module", Build.MODEL);
            // Appending the host id makes the instance name unique per address, for example
            // TVGame_service19216815. Weight and priority are 0, and true marks the service as
            // persistent.
            ServiceInfo serviceInfo = ServiceInfo.create("_http._tcp.local.",
                    serviceName + hostId, port, 0, 0, true, map);
            jmDns.registerService(serviceInfo);
            return true;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
