// Stand-in for the SDK's server (the maker's, not rebuilt): the JDK's HTTP server on 127.0.0.1. The SDK
// reaches it as its HTTP proxy (http.proxyHost, http.proxyPort on a mobile connection), so it sees the
// SDK's absolute URIs. It answers from what it holds:
//   /tvgame/sdk/conf           errno 0 and data {url, dataver} of the newest config file in its folder
//   /tvgame/sdk/config/NAME    that config file
//   /tvgame/sdk/statistics     keeps the posted device records, errno 0
// and keeps every request, which requests() lists. Responses are gzipped where the request accepts it.
//
// Usage: SdkServer FOLDER   (prints its port, then each request)
package com.baidu.android.tvgame.controller.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class SdkServer {
    /** A request as the server saw it. */
    public static class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + "?" + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");

    private final File folder;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();

    public SdkServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
                new String(readAll(exchange.getRequestBody()), "UTF-8"));
        synchronized (this) {
            requests.add(request);
        }
        byte[] answer = null;
        try {
            if (path.equals("/tvgame/sdk/conf")) {
                answer = conf(exchange.getRequestURI().getHost()).getBytes("UTF-8");
            } else if (path.startsWith("/tvgame/sdk/config/")) {
                File file = new File(folder, path.substring("/tvgame/sdk/config/".length()));
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else if (path.equals("/tvgame/sdk/statistics")) {
                answer = "{\"errno\": 0}".getBytes("UTF-8");
            }
        } catch (IOException e) {
            answer = ("{\"errno\": 2, \"error\": \"" + e.getMessage() + "\"}").getBytes("UTF-8");
        }
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (answer != null && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(answer);
            gzip.close();
            answer = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    /** The newest config file: its version is the file's own "version". */
    private String conf(String host) throws IOException {
        String data = "";
        int newest = 0;
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            Matcher version = VERSION.matcher(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
            if (version.find() && Integer.parseInt(version.group(1)) > newest) {
                newest = Integer.parseInt(version.group(1));
                data = "\"dataver\": " + newest + ", \"url\": \"http://" + host + "/tvgame/sdk/config/"
                        + files[i].getName() + "\"";
            }
        }
        return "{\"errno\": 0, \"data\": {" + data + "}}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        SdkServer server = new SdkServer(new File(args[0]));
        System.out.println("SdkServer listens on 127.0.0.1:" + server.start());
        for (int seen = 0;; Thread.sleep(500)) {
            List<Request> requests = server.requests();
            for (; seen < requests.size(); seen++) {
                System.out.println(requests.get(seen));
            }
        }
    }
}
