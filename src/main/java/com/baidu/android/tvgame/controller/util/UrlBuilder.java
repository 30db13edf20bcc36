/*
 * Builds request URLs fluently: setHost and setUri are required, and the add methods collect query
 * parameters in a map. addCommonParams adds the standard device and app values. cuid, ua and dev
 * also record their names in a "cen" parameter sent with every URL. getUrl joins host and uri with
 * exactly one slash, UTF-8 encodes all parameters plus cen, and appends them with "?" or "&". It
 * throws UrlBuildException, undeclared, when host or uri is empty.
 */
package com.baidu.android.tvgame.controller.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Logger;
import com.baidu.android.tvgame.controller.util.info.AppInfo;
import com.baidu.android.tvgame.controller.util.info.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP Url builder ,used to build http url for server .
 * */
public class UrlBuilder {

    private String host;
    private String uri;
    /**
     * Raw map: getUrl casts every value to String, so non-String values fail there. A repeated key
     * keeps only the last value, and query order follows HashMap iteration, not insertion.
     */
    private HashMap params = new HashMap();
    private String cenValue = "";
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private Context context;

    /**
     * AppInfo and DeviceInfo instances are captured once, so later add calls read values from
     * these same objects.
     */
    public UrlBuilder(Context context) {
        this.context = context;
        appInfo = AppInfo.getInstance();
        deviceInfo = DeviceInfo.getInstance();
    }

    /**
     * Append param name to cen
     * */
    private String appendCenKey(String cen, String key) {

        // Example: "" plus "cuid" gives "cuid", then "ua" gives "cuid_ua", then "dev" gives
        // "cuid_ua_dev". Underscores inside a key become hyphens, so "_" only ever separates
        // names.
        return TextUtils.isEmpty(cen) ? key.replace("_","-")
                : (cen + "_" + key.replace("_","-"));
    }

    public UrlBuilder addCommonParams() {
        addCuid();
        addReserved();
        addUa();
        addDev();
        addFrom();
        addCfrom();
        addPackage();
        addApp();
        return this;
    }

    /**
     * set host for url
     * */
    public UrlBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * set uri for url
     * */
    public UrlBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public UrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder addCuid() {
        params.put("cuid", appInfo.getCuid());
        // Unlike the map entry, cen is appended again on each call, so calling addCuid twice lists
        // "cuid" twice.
        cenValue = appendCenKey(cenValue, "cuid");
        return this;
    }

    public UrlBuilder addReserved() {
        return this;
    }

    public UrlBuilder addUa() {
        params.put("ua", appInfo.getUa());
        cenValue = appendCenKey(cenValue, "ua");
        return this;
    }

    public UrlBuilder addDev() {
        params.put("dev", deviceInfo.getDevice());
        cenValue = appendCenKey(cenValue, "dev");
        return this;
    }

    public UrlBuilder addFrom() {
        params.put("from", appInfo.getFrom());
        return this;
    }

    public UrlBuilder addCfrom() {
        params.put("cfrom", appInfo.getCfrom());
        return this;
    }

    public UrlBuilder addPackage() {
        params.put("package", context.getPackageName());
        return this;
    }

    public UrlBuilder addApp() {
        params.put("app", "tvgame");
        return this;
    }

    @SuppressWarnings("unchecked")
    public String getUrl() {
        try {
            String url = null;
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(uri)) {
                Logger.log("UrlBuilder", "host or request uri is empty");
                throw new UrlBuildException("host or request uri is empty");
            }
            String baseUrl;
            if (host.endsWith("/") && uri.startsWith("/")) {
                baseUrl = host + uri.substring(1);
            } else {
                if (!host.endsWith("/") && !uri.startsWith("/")) {
                    baseUrl = host + "/" + uri;
                } else {
                    baseUrl = host + uri;
                }
            }
            List<NameValuePair> kvs = new LinkedList<NameValuePair>();

            Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                kvs.add(new BasicNameValuePair(entry.getKey(), (String) entry
                        .getValue()));
            }

            // cen is added last, after the map entries, even when empty. So kvs is never empty and
            // url is always set below.
            kvs.add(new BasicNameValuePair("cen", cenValue));
            if (kvs.size() > 0) {
                String query = URLEncodedUtils.format(kvs, "UTF-8");
                // If the uri already carries a query string, the new parameters are appended with
                // "&" instead.
                if (baseUrl.indexOf("?") < 0) {
                    url = baseUrl + "?" + query;
                } else {
                    url = baseUrl + "&" + query;
                }
            }
            TvLog.debug("UrlBuilder", "getUrl(): " + url);
            return url;
        } catch (Throwable e) {
            // Rethrows unchanged, so callers see UrlBuildException or a ClassCastException from a
            // non-String value without a throws clause here.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
