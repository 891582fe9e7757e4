// Stands in for the servers the SDK names: one HTTP server on 127.0.0.1 for tests and the example.
package com.microblink.standin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.services.ServiceGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * One small HTTP server on 127.0.0.1 and a free port that answers for every host the SDK names.
 * <p>
 * {@link #start()} starts it (once; later calls return the same address), registers the built-in
 * endpoints and sets the system property {@value ServiceGenerator#STAND_IN_PROPERTY}, which makes
 * {@code ServiceGenerator} send every request here with the original host in the
 * {@value ServiceGenerator#ORIGINAL_HOST_HEADER} header. Requests without that header name the host
 * as their first path segment ({@code http://127.0.0.1:port/licensing.example/api/...}).
 * <p>
 * Endpoints are routed by original host and path: {@link #route(String, String, Handler)}; a path
 * ending in {@code *} matches every path with that prefix. A later route for the same host and path
 * replaces the earlier one (and gets it back, to restore it). Unrouted requests get 404. Every request is recorded
 * ({@link #received(String, String)}). Data files are read from {@link #data(String)} (the
 * directory named by the system property {@value #DATA_PROPERTY}, {@code stubs/data} by default);
 * endpoints store what they receive under {@link #storage()}.
 */
public final class StandInServer {

    public static final String DATA_PROPERTY = "blink.standin.data";

    /** Answers one request. */
    public interface Handler {
        @NonNull
        Reply handle(@NonNull Request request) throws Exception;
    }

    @Nullable
    private static HttpServer server;
    @Nullable
    private static File storage;
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    /** Starts the server if needed and points ServiceGenerator at it; returns its base URL. */
    @NonNull
    public static synchronized String start() {
        if (server == null) {
            try {
                HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                created.createContext("/", StandInServer::exchange);
                created.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stand-in-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                storage = Files.createTempDirectory("stand-in").toFile();
                StartEndpoints.register();
                LinuxEndpoints.register();
                MerchantEndpoints.register();
                ReceiptEndpoints.register();
                created.start();
                server = created;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(ServiceGenerator.STAND_IN_PROPERTY, url);
        return url;
    }

    /** Stops the server; ServiceGenerator then sends requests to the hosts the code names. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(ServiceGenerator.STAND_IN_PROPERTY);
    }

    /**
     * Routes requests for the host and path (a trailing * matches a prefix) to the handler.
     *
     * @return the handler it replaces, or null; route it again to restore it.
     */
    @Nullable
    public static Handler route(@NonNull String host, @NonNull String path, @NonNull Handler handler) {
        return routes.put(key(host, path), handler);
    }

    /** Every request received so far, oldest first. */
    @NonNull
    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received for the host and path so far, oldest first. */
    @NonNull
    public static List<Request> received(@NonNull String host, @NonNull String path) {
        List<Request> matching = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.host.equalsIgnoreCase(host) && request.path.equals(path)) {
                    matching.add(request);
                }
            }
        }
        return matching;
    }

    /** A data file of the stand-in servers. */
    @NonNull
    public static File data(@NonNull String name) {
        return new File(System.getProperty(DATA_PROPERTY, "stubs/data"), name);
    }

    /** Where endpoints store what they receive (a fresh temporary directory per start). */
    @NonNull
    public static synchronized File storage() {
        if (storage == null) {
            throw new IllegalStateException("stand-in server not started");
        }
        return storage;
    }

    private static String key(String host, String path) {
        return host.toLowerCase(Locale.ROOT) + (path.startsWith("/") ? path : "/" + path);
    }

    @Nullable
    private static Handler handler(String host, String path) {
        Handler exact = routes.get(key(host, path));
        if (exact != null) {
            return exact;
        }
        String wanted = key(host, path);
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> entry : routes.entrySet()) {
            String route = entry.getKey();
            if (route.endsWith("*") && wanted.startsWith(route.substring(0, route.length() - 1))
                    && route.length() > bestLength) {
                best = entry.getValue();
                bestLength = route.length();
            }
        }
        return best;
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            received.add(request);
            Handler handler = handler(request.host, request.path);
            reply = handler == null
                    ? Reply.text(404, "no stand-in for " + request.host + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.text(500, e.toString());
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** One received request. */
    public static final class Request {

        private final String method;
        private final String host;
        private final String path;
        private final Map<String, List<String>> query;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            String original = exchange.getRequestHeaders().getFirst(ServiceGenerator.ORIGINAL_HOST_HEADER);
            if (original != null) {
                host = original;
                path = decode(rawPath);
            } else {
                int slash = rawPath.indexOf('/', 1);
                host = decode(slash < 0 ? rawPath.substring(1) : rawPath.substring(1, slash));
                path = slash < 0 ? "/" : decode(rawPath.substring(slash));
            }
            query = fields(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }

        @NonNull
        public String method() {
            return method;
        }

        /** The host the SDK sent the request to. */
        @NonNull
        public String host() {
            return host;
        }

        @NonNull
        public String path() {
            return path;
        }

        /** The first value of the query parameter, or null. */
        @Nullable
        public String query(@NonNull String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Nullable
        public String header(@NonNull String name) {
            List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @NonNull
        public byte[] body() {
            return body.clone();
        }

        @NonNull
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The fields of a form-URL-encoded body, each with all its values in order. */
        @NonNull
        public Map<String, List<String>> form() {
            return fields(new String(body, StandardCharsets.ISO_8859_1));
        }

        /** The parts of a multipart body, in order. */
        @NonNull
        public List<Part> parts() {
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return Collections.emptyList();
            }
            String boundary = type.substring(at + "boundary=".length()).replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0 || headersStart > body.length) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.add(new Part(partHeaders, content));
                start = next;
            }
            return parts;
        }

        /** The first part with the name, or null. */
        @Nullable
        public Part part(@NonNull String name) {
            for (Part part : parts()) {
                if (name.equals(part.name())) {
                    return part;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static Map<String, List<String>> fields(@Nullable String encoded) {
            Map<String, List<String>> fields = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return fields;
            }
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String name = decode(equals < 0 ? pair : pair.substring(0, equals));
                String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
                fields.computeIfAbsent(name, ignored -> new ArrayList<>()).add(value);
            }
            return fields;
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** One part of a multipart body. */
    public static final class Part {

        private final Map<String, String> headers = new LinkedHashMap<>();
        private final byte[] content;

        Part(String rawHeaders, byte[] content) {
            for (String line : rawHeaders.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            this.content = content;
        }

        /** The name of the form field. */
        @Nullable
        public String name() {
            return disposition("name");
        }

        /** The file name, for a file part. */
        @Nullable
        public String fileName() {
            return disposition("filename");
        }

        @NonNull
        public byte[] content() {
            return content.clone();
        }

        @NonNull
        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }

        @Nullable
        private String disposition(String attribute) {
            String disposition = headers.get("content-disposition");
            if (disposition == null) {
                return null;
            }
            for (String piece : disposition.split(";")) {
                String trimmed = piece.trim();
                if (trimmed.startsWith(attribute + "=")) {
                    return trimmed.substring(attribute.length() + 1).replace("\"", "");
                }
            }
            return null;
        }
    }

    /** The answer to a request. */
    public static final class Reply {

        private final int status;
        private final byte[] body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        @NonNull
        public static Reply json(int status, @NonNull String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        @NonNull
        public static Reply text(int status, @NonNull String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        @NonNull
        public static Reply bytes(int status, @NonNull String contentType, @NonNull byte[] body) {
            return new Reply(status, contentType, body.clone());
        }

        /** Adds a response header. */
        @NonNull
        public Reply header(@NonNull String name, @NonNull String value) {
            headers.put(name, value);
            return this;
        }
    }
}
