package com.quaronex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.ApiResponse;
import com.quaronex.app.api.DTLRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend API server, which can't be had here: answers every path of
 * UserApi and DeviceApi (and the profile-picture upload) on 127.0.0.1 with the
 * {status, data, message} envelope, from the in-memory state in Backend, and serves the pictures
 * and the pages that the server constants name. Requests whose dtl-version names an app version
 * below minAppVersion get HTTP 467 (forced upgrade).
 */
public final class StubApiServer {

    static final Logger LOG = Logger.getLogger(StubApiServer.class.getName());
    /** The app's DateAdapter writes and reads this form first. */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static StubApiServer forApp;
    private final HttpServer http;
    private final Backend backend;
    private final int minAppVersion;
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JsonPrimitive(format.format(date));
    }).create();

    public StubApiServer(int port, int minAppVersion) throws IOException {
        this.minAppVersion = minAppVersion;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend = new Backend(getBaseUrl());
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Starts a server on a free port of this machine and points the app's base-URL setting at it,
     * once per JVM: tests share it. It has to run before ApiHttpClient is loaded (its
     * BASE_URL_PROPERTY is a constant, so naming it here loads nothing). Returns the base URL.
     */
    public static synchronized String startForApp() throws IOException {
        if (System.getProperty(ApiHttpClient.BASE_URL_PROPERTY) == null) {
            forApp = new StubApiServer(0, 0);
            System.setProperty(ApiHttpClient.BASE_URL_PROPERTY, forApp.getBaseUrl());
        }
        return System.getProperty(ApiHttpClient.BASE_URL_PROPERTY);
    }

    /** How the team posts an info message to a user of the server that startForApp started. */
    public static void postInfoMessage(long userId, String message, String image, String textMessage) {
        forApp.backend.postInfoMessage(userId, message, image, textMessage);
    }

    /** Runs beside the app: port as the first argument (default 8000), minimum app version second. */
    public static void main(String[] args) throws IOException {
        StubApiServer server = new StubApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        LOG.info("Stand-in API server at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String version = exchange.getRequestHeaders().getFirst("dtl-version");
            if (version != null && Integer.parseInt(version.substring(version.lastIndexOf(':') + 1)) < minAppVersion) {
                send(exchange, DTLRequest.STATUS_CODE_FORCED_UPGRADE, "text/plain", "Please upgrade the app".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("pictures/")) {
                byte[] picture = backend.picture(path);
                send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
                return;
            }
            if (path.startsWith("pages/")) {
                String page = backend.page(path);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<>();
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                readMultipart(contentType, body, params, files);
            }
            Map<String, Object> envelope;
            try {
                synchronized (backend) {
                    envelope = Backend.obj("status", ApiResponse.STATUS_SUCCESS, "data", backend.call(path, params, files));
                }
            } catch (Backend.Refusal refusal) {
                envelope = Backend.obj("status", 0, "message", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Backend.UnknownPath e) {
            send(exchange, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Failed: " + exchange.getRequestURI(), e);
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void decode(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Fields go into params, file parts (those with a filename) into files, by part name. */
    private static void readMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so file bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) {
                files.put(name.group(1), value);
            } else {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }
}
