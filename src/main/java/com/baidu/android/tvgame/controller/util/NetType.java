/*
 * Mutable holder for the network state filled in by HttpUtil.getNetType. A fresh instance reads as
 * UNAVAILABLE, described "unavailable", with null proxy and port 0. Proxy host and port are set
 * only for PROXY. toString gives a debug line such as "NetType [type=1(WIFI), proxy=null,
 * port=0]", with the numeric type code followed by the description.
 */
package com.baidu.android.tvgame.controller.util;

/**
 * NetType, describe the current network status.
 */
public class NetType {

    /** Unavailable */
    public static final int UNAVAILABLE = 0;

    /** WIFI */
    public static final int WIFI = 1;

    /** General network */
    public static final int GPRS = 2;

    /** Through the proxy network */
    public static final int PROXY = 3;

    /** Type */
    private int type = UNAVAILABLE;

    /** Proxy host */
    private String proxy = null;

    /** Proxy port */
    private int port = 0;

    /** Network description */
    private String description = "unavailable";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getProxy() {
        return proxy;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "NetType [type=" + type + "(" + description + ")"
                + ", proxy=" + proxy + ", port=" + port + "]";
    }

}
