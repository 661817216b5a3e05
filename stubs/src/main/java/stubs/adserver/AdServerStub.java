// Stand-in for the ad network's server (not the real service): a small local HTTP server that
// answers ad requests with the canned data in resources/adserver/, serves its images and records
// stat hits and log reports.
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in ad server on 127.0.0.1. Point the SDK at it with the system properties
 * {@code adman.host} = {@link #getHost()} and {@code adman.logger.url} = {@link #getLogUrl()}.
 * <ul>
 * <li>{@code GET /<slotId>/?...}: the resource {@code /adserver/slot<slotId>.json} with every
 * {@code ${host}} replaced by {@link #getHost()}; an unknown slot gets {@code {"version":"2.0"}}.</li>
 * <li>{@code GET /img/<name>.png}: the image from {@code /adserver/img/}.</li>
 * <li>{@code GET /stat/...} and {@code GET /event/...}: recorded, empty 200.</li>
 * <li>{@code POST /log/}: body and {@code X-Sentry-Auth} header recorded, empty 200.</li>
 * </ul>
 */
public class AdServerStub {

    private static final Pattern SLOT_PATH = Pattern.compile("/(\\d+)/");
    private static final Pattern IMAGE_PATH = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.png");
    private static final String NO_SECTIONS = "{\"version\":\"2.0\"}";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> adRequests = new ArrayList<String>();
    private final List<String> hits = new ArrayList<String>();
    private final List<String> logBodies = new ArrayList<String>();
    private final List<String> logAuthHeaders = new ArrayList<String>();
    private volatile boolean failing;

    private AdServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts a server on the given port of 127.0.0.1; 0 picks a free port.
     */
    public static AdServerStub start(int port) {
        try {
            return new AdServerStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The ad host, e.g. "http://127.0.0.1:8080/", with a trailing slash.
     */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The logging endpoint: {@link #getHost()} + "log/".
     */
    public String getLogUrl() {
        return getHost() + "log/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * While true, ad-data requests answer HTTP 500.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /**
     * Path and query of every ad-data request, oldest first.
     */
    public List<String> getAdRequests() {
        return copy(adRequests);
    }

    /**
     * Path and query of every GET under /stat/ or /event/, oldest first.
     */
    public List<String> getHits() {
        return copy(hits);
    }

    public List<String> getLogBodies() {
        return copy(logBodies);
    }

    /**
     * The X-Sentry-Auth header of each log POST (null where it was missing).
     */
    public List<String> getLogAuthHeaders() {
        return copy(logAuthHeaders);
    }

    /**
     * Empties every record.
     */
    public void clear() {
        synchronized (this) {
            adRequests.clear();
            hits.clear();
            logBodies.clear();
            logAuthHeaders.clear();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String pathAndQuery = query == null ? path : path + "?" + query;

        Matcher slot = SLOT_PATH.matcher(path);
        Matcher image = IMAGE_PATH.matcher(path);
        if (method.equals("GET") && slot.matches()) {
            record(adRequests, pathAndQuery);
            if (failing) {
                send(exchange, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = readResource("/adserver/slot" + slot.group(1) + ".json");
            String json = data == null ? NO_SECTIONS
                    : new String(data, StandardCharsets.UTF_8).replace("${host}", getHost());
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && image.matches()) {
            byte[] png = readResource("/adserver/img/" + image.group(1) + ".png");
            if (png == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", png);
            }
        } else if (method.equals("GET") && (path.startsWith("/stat/") || path.startsWith("/event/"))) {
            record(hits, pathAndQuery);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (method.equals("POST") && path.startsWith("/log/")) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            synchronized (this) {
                logBodies.add(body);
                logAuthHeaders.add(exchange.getRequestHeaders().getFirst("X-Sentry-Auth"));
            }
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = AdServerStub.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private synchronized void record(List<String> list, String entry) {
        list.add(entry);
    }

    private synchronized List<String> copy(List<String> list) {
        return new ArrayList<String>(list);
    }

    /**
     * Runs the server until killed. Port from args[0], default 8080.
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AdServerStub stub = start(port);
        System.out.println("Stand-in ad server at " + stub.getHost());
        System.out.println("Point the SDK at it with:");
        System.out.println("  -Dadman.host=" + stub.getHost());
        System.out.println("  -Dadman.logger.url=" + stub.getLogUrl());
    }
}
