// Stand-in server for the app's back ends (properties file, auth API, biz API, app API, shop API, CMS, flyer,
// offers, dialog config): one com.sun.net.httpserver server on 127.0.0.1 with in-memory data that changes
// with the calls made during a run. Not a copy of any real service.
package at.billa.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry point. URL prefixes: /properties/ /auth/ /biz/ /app/ /shop/ /newapp/ /cms/ /flyer/ /offers/ /dialog/ /web/ (plus the
 * image paths /downloadsrc/Aktionsbilder/ and /files/artikel/ of the app's image templates). Run with
 * -Dstubs.log=true to print one line per request.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8089;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    final Auth auth = new Auth();
    final Biz biz = new Biz(this);
    final Cms cms = new Cms();
    final Feeds feeds = new Feeds(this);
    final Props props = new Props(this);
    final Shop shop = new Shop(this);
    final ShopA shopA = new ShopA(this);
    final ShopB shopB = new ShopB(this);
    public final ShopC shopC = new ShopC(this);
    final ShopStores shopStores = new ShopStores(this);
    final ShopW1 shopW1 = new ShopW1(this);
    final ShopOrders shopOrders = new ShopOrders(this);
    public final ShopCheckout shopCheckout = new ShopCheckout(this); // shop: checkout
    final ShopCatalogue shopCatalogue = new ShopCatalogue(this);
    public final NewApp newApp = new NewApp(this);
    public final NewAppCheckout newAppCheckout = new NewAppCheckout(this);
    final NewAppCheckoutSteps newAppCheckoutSteps = new NewAppCheckoutSteps(this); // newest checkout's steps (h11)
    public final NewAppScreens newAppScreens = new NewAppScreens(this);
    final NewAppLists newAppLists = new NewAppLists(); // newest shopping list: categories, articles (h9a)
    final NewAppWallet newAppWallet = new NewAppWallet(this); // newest: wallet and order history (h9b)
    public final NewAppFind newAppFind = new NewAppFind(this); // newest search, my products, store finder (h10a)
    final NewAppAccount newAppAccount = new NewAppAccount(); // newest account screens (h10b)

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Publishes an app release: the dialog config (/dialog/config.json) announces its versionCode and day. */
    public synchronized void publishAppRelease(int versionCode, java.time.LocalDate releaseDay) {
        feeds.releaseVersion = versionCode;
        feeds.releaseDate = releaseDay;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server for the legacy app listening on " + server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req q = new Req(ex);
            // Routing runs under the server's own lock, so although the pool has eight threads,
            // only one request at a time reads or changes the in-memory data, and
            // publishAppRelease waits on the same lock.
            synchronized (this) {
                r = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = Resp.error(500, 500, "internal error: " + e);
        }
        if (Boolean.getBoolean("stubs.log")) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
        }
        Headers h = ex.getResponseHeaders();
        if (r.type != null) {
            h.set("Content-Type", r.type);
        }
        h.putAll(r.headers);
        // A length of -1 tells HttpServer that no body follows, so empty bodies and HEAD requests
        // send headers only.
        boolean empty = r.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, empty ? -1 : r.body.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body);
            }
        }
        ex.close();
    }

    private Resp route(Req q) {
        String p = q.path;
        if (p.startsWith("/newapp/api/v1/lists/")) return newAppLists.handle(q, p.substring(7)); // h9a
        if (p.startsWith("/properties/")) {
            return props.serve(q);
        } else if (p.startsWith("/auth/")) {
            return auth.handle(q, p.substring(5), biz);
        } else if (p.startsWith("/biz/")) {
            return biz.handle(q, p.substring(4));
        } else if (p.startsWith("/app/")) {
            return biz.stores(q, p.substring(4));
        } else if (p.startsWith("/shop/")) {
            return shop.handle(q, p.substring(5));
        } else if (p.startsWith("/newapp/")) {
            return newApp.handle(q, p.substring(7));
        } else if (p.startsWith("/cms/")) {
            return cms.handle(q, p.substring(4), auth);
        }
        return feeds.handle(q);
    }

    /** The base URL the client used (its Host header), so the properties point back where it came from. */
    String base(Req q) {
        String host = q.headers.getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl : "http://" + host + "/";
    }

    // ---- small helpers shared by the handlers ----

    static String iso(Instant i) {
        return i.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static String iso(Date d) {
        return iso(d.toInstant());
    }

    static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) {
            return null;
        }
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            g[i] = m.group(i);
        }
        return g;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                m.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** One request: method, decoded path, query, headers, body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            return parseForm(text());
        }

        /** The body as JSON, or null when it is empty or not JSON. */
        JsonElement json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                return e.isJsonNull() ? null : e;
            } catch (RuntimeException e) {
                return null;
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, java.util.List<String>> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, Object value) {
            return new Resp(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok(Object value) {
            return json(200, value);
        }

        static Resp text(int status, String type, String text) {
            return new Resp(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp bytes(String type, byte[] data) {
            return new Resp(200, type, data);
        }

        static Resp noContent() {
            return new Resp(204, null, new byte[0]);
        }

        /** The error body the biz/app APIs answer with: {"code","message"}. */
        static Resp error(int status, int code, String message) {
            return json(status, map("code", code, "message", message));
        }

        static Resp notFound(String what) {
            return error(404, 404, "not found: " + what);
        }
    }
}
