/*
 * Sends HTTP requests through Apache HttpClient, choosing a route from the device's active
 * network. getNetType classifies that network; download (GET) and post (JSON POST) refuse to run
 * when it is UNAVAILABLE, route through the system proxy when it is PROXY, ask for gzip, and
 * stream a 200 response body, unzipped when needed, into the caller's stream. fetchBytes and
 * postBytes wrap them to return the body as a byte array. Checked exceptions leave all public
 * methods undeclared through sneakyThrow, so callers get IOException and others at runtime.
 */
package com.baidu.android.tvgame.controller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpUtil
 * 
 */
public class HttpUtil {

    /** Log tag */
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * The result starts as UNAVAILABLE and is only upgraded. A connected type named other than
     * WIFI or MOBILE comes back with that default type.
     */
    public static NetType getNetType(Context context) {
        NetType nt = new NetType();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Network is available or not
        if (ni == null || !ni.isConnected()) {
            return nt;
        }

        String currentNetworkTypeName = ni.getTypeName();
        if (currentNetworkTypeName.equalsIgnoreCase("WIFI")) {
            // Connected via Wifi
            nt.setType(NetType.WIFI);
            nt.setDescription(currentNetworkTypeName);
            return nt;
        } else if (currentNetworkTypeName.equalsIgnoreCase("MOBILE")) {
            // Connected via mobile network
            nt.setType(NetType.GPRS);
            // The extra info replaces the "unavailable" description only when present. A mobile
            // network without it keeps that default text.
            String extraInfo = ni.getExtraInfo();
            if (extraInfo != null) {
                nt.setDescription(extraInfo);
            }
            String proxyHost = android.net.Proxy.getDefaultHost();

            // A mobile network with a system default proxy host becomes PROXY, carrying that host
            // and port. Otherwise it stays GPRS.
            if (!TextUtils.isEmpty(proxyHost)) {
                // Proxy!
                nt.setType(NetType.PROXY);
                nt.setProxy(proxyHost);
                nt.setPort(android.net.Proxy.getDefaultPort());
            }
        }

        return nt;
    }

    /**
     * The caller owns out: the body is written into it but it is never flushed or closed here. Any
     * failure, including a non-200 status, an empty body or a missing network, is rethrown
     * unchanged.
     */
    public static void download(Context context, String url, OutputStream out) {
        if (out == null) {
            throw new IllegalArgumentException("Output stream is null");
        }

        try {
            NetType netType = getNetType(context);
            CallerLog.debug(netType.toString());

            if (netType.getType() == NetType.UNAVAILABLE) {
                throw new Exception("Network is not available.");
            }

            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            // Both connecting and waiting for data are limited to 30000 ms, so a stalled server
            // ends in a timeout exception, not a hang.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            // Reset connect with WAP proxy
            if (netType.getType() == NetType.PROXY) {
                HttpHost httpHost = new HttpHost(netType.getProxy(),
                        netType.getPort());
                // The proxy is set as the client's default route, so the request URL stays
                // absolute and the proxy forwards it.
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        httpHost);
            }

            // Config HttpGet
            final HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Accept-Encoding", "gzip");

            // Execute network request
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (null == httpResponse || null == httpResponse.getStatusLine()) {
                throw new IOException("No response");
            }

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    if (inputStream != null) {
                        // Check gzip
                        Header encoding = httpEntity.getContentEncoding();
                        // The server may ignore the gzip request, so the body is unzipped only
                        // when the entity's Content-Encoding contains "gzip". Otherwise it is
                        // copied as sent.
                        if (encoding != null
                                && encoding.getValue().indexOf("gzip") >= 0) {
                            inputStream = new GZIPInputStream(inputStream);
                        }

                        byte[] buffer = new byte[8192];
                        int readLen = 0;

                        // read returns -1 at end of stream. With an 8192-byte buffer it never
                        // returns 0, so the loop ends only there.
                        while ((readLen = inputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, readLen);
                        }

                        inputStream.close();

                        httpClient.getConnectionManager().shutdown();

                        return;

                    }
                }

                // Reached when a 200 response has no entity or no content stream. An empty body is
                // treated as an error, not as zero bytes.
                throw new IOException("Empty response content");
            } else {
                throw new Exception("get statusCode:" + statusCode);
            }
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler. The
            // original throwable, not a wrapper, reaches the caller.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same flow as download, but a POST with a UTF-8 JSON body. A null data sends no body while
     * still declaring the JSON content type.
     */
    public static void post(Context context, String url, String data,
            OutputStream out) {
        if (out == null) {
            throw new IllegalArgumentException("Output stream is null");
        }

        try {
            NetType netType = getNetType(context);

            CallerLog.debug(netType.toString());
            if (netType.getType() == NetType.UNAVAILABLE) {
                throw new Exception("Network is not available.");
            }

            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            // Reset connect with WAP proxy
            if (netType.getType() == NetType.PROXY) {
                HttpHost httpHost = new HttpHost(netType.getProxy(),
                        netType.getPort());
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        httpHost);
            }

            // Config HttpPost
            final HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.addHeader("Content-Type", "application/json; charset=UTF-8");

            if (data != null) {
                StringEntity entity = new StringEntity(data, "UTF-8");
                httpPost.setEntity(entity);
            }

            // Execute network request
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (null == httpResponse || null == httpResponse.getStatusLine()) {
                throw new IOException("No response");
            }

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    if (inputStream != null) {
                        // If the gzip
                        Header encoding = httpEntity.getContentEncoding();
                        if (encoding != null
                                && encoding.getValue().indexOf("gzip") >= 0) {
                            inputStream = new GZIPInputStream(inputStream);
                        }

                        byte[] buffer = new byte[8192];
                        int readLen = 0;

                        while ((readLen = inputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, readLen);
                        }

                        inputStream.close();

                        httpClient.getConnectionManager().shutdown();
                        return;
                    }
                }
                throw new IOException("Empty response content");
            } else {
                throw new Exception("post statusCode:" + statusCode);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The whole body is buffered in memory. If download throws, the exception propagates and no
     * partial bytes are returned.
     */
    public static byte[] fetchBytes(Context context, String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpUtil.download(context, url, out);
        byte[] bytes = out.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch never runs in practice.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] postBytes(Context context, String url, String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpUtil.post(context, url, data, out);
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown as-is. Callers
        // infer T as RuntimeException and need no throws clause.
        throw (T) thrown;
    }

}
