// A stand-in for every outside host the app calls (REST API, sign-in service, Stripe, LemonWay, Cloudinary), written from the app's and its libraries' calls: one HTTPS server on 127.0.0.1:443 (and the same in plain HTTP on :80).
package fr.brinerex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes by Host header: api.*.example is the REST API, localhost the sign-in service, api.stripe.com
 * and sandbox-api.lemonway.fr billing, api/res.cloudinary.com the image host; any other host answers a
 * placeholder (an image for image paths, a small page otherwise). Listens on 127.0.0.1:443 (TLS, with the
 * key made by the build in target/stub-keystore.jks) and 127.0.0.1:80 (plain, same answers).
 */
public class StubServer {

    static final Gson GSON = new Gson();
    private static HttpsServer server;
    private static HttpServer plain;
    private static Store store;
    private static final ObjectName NAME = name();

    /**
     * Starts the server if this copy of the class is not serving yet (later calls only return the store).
     * A copy of this class in another class loader (another Robolectric sandbox, the start runner) that
     * holds the ports is stopped first, through the platform MBean server, and this copy takes over.
     */
    public static synchronized Store start() {
        if (server != null) {
            return store;
        }
        try {
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            for (ObjectName other : beans.queryNames(new ObjectName("fr.brinerex.stub:type=StubServer,*"), null)) {
                beans.invoke(other, "run", null, null);
            }
            if (store == null) {
                store = new Store();
            }
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream("target/stub-keystore.jks")) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("localhost"), 443), 50); // 127.0.0.1 by stubs/hosts
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
            // the same answers in plain HTTP on port 80, for the http:// URLs the app names (lorempixel.com, the FAQ page)
            plain = HttpServer.create(new InetSocketAddress(s.getAddress().getAddress(), 80), 50);
            plain.setExecutor(s.getExecutor());
            plain.createContext("/", StubServer::handle);
            plain.start();
            beans.registerMBean(new StandardMBean((Runnable) StubServer::stop, Runnable.class), NAME);
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    private static ObjectName name() {
        try {
            return new ObjectName("fr.brinerex.stub:type=StubServer,id=" + System.identityHashCode(StubServer.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store of the running server (null before start). */
    public static Store store() {
        return store;
    }

    /** Stops the server (its dispatcher threads otherwise keep a plain JVM alive). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            plain.stop(0);
            server = null;
            try {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(NAME);
            } catch (Exception ignored) {
            }
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            Req req = new Req(exchange);
            Res res;
            String host = req.host;
            if (host.startsWith("api.") && host.endsWith(".example")) {
                synchronized (store) {
                    res = Api.handle(store, req);
                }
            } else if (host.equals("localhost") || host.equals("127.0.0.1")) {
                synchronized (store) {
                    res = Auth.handle(store, req);
                }
            } else if (host.equals("api.stripe.com")) {
                res = Billing.stripe(req);
            } else if (host.equals("sandbox-api.lemonway.fr")) {
                res = Billing.lemonway(req);
            } else if (host.endsWith("cloudinary.com")) {
                res = Images.handle(req);
            } else {
                res = Images.placeholder(req);
            }
            byte[] body = res.body == null ? new byte[0] : res.body;
            for (Map.Entry<String, String> h : res.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                exchange.getResponseBody().write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** One request: host, method, path, decoded query parameters, headers, body. */
    public static class Req {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        final HttpExchange exchange;

        Req(HttpExchange exchange) throws Exception {
            this.exchange = exchange;
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty one when there is none). */
        public JsonObject json() {
            JsonElement e = new JsonParser().parse(text());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** Form fields of a url-encoded or multipart body, or the JSON body's top-level strings. */
        public Map<String, String> form() {
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Map.Entry<String, byte[]> part : Images.multipart(this).entrySet()) {
                    fields.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
                return fields;
            }
            return parseForm(text());
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    /** One answer: status, headers, body. */
    public static class Res {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            if (type != null) {
                headers.put("Content-Type", type);
            }
        }

        static Res json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Res(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Res text(int status, String type, String text) {
            return new Res(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Res redirect(String location) {
            Res res = new Res(302, null, null);
            res.headers.put("Location", location);
            return res;
        }
    }
}
