// Part of the stand-in for the campus server: a small local HTTP server that replaces the school's
// mobile API (m.campus.example / m.school.example / oa.campus.example) for tests and manual runs.
package campus.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The stand-in server. The app reaches it through the JVM proxy properties http.proxyHost and
 * http.proxyPort, so requests arrive with absolute URLs; routing uses the path only.
 *
 * <p>Paths containing {@value #API_PATH} go to the JSON handler registered under the last path
 * segment (the method name, exact case); other paths go to the raw handler with the longest
 * matching path prefix. All handler calls and {@link #reset()} run under one lock, so APIs can keep
 * plain, unsynchronized state.
 */
public final class CampusServer {

    public static final String API_PATH = "/mobile/hsydpt/sjjk/";

    /** Answers a JSON API call; returning null gives the 404 reply. */
    public interface JsonHandler {
        JsonElement handle(Req req) throws Exception;
    }

    /** Answers a non-API path (pages, images, attachments); returning null gives the 404 reply. */
    public interface RawHandler {
        Raw handle(Req req) throws Exception;
    }

    /** A raw reply: bytes and their content type; a streamed one goes out chunked, with no length. */
    public static final class Raw {
        public final String contentType;
        public final byte[] body;
        public boolean streamed;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static CampusServer instance;

    /** Every API of the stand-in, one line each; registered in this order, UsersApi first. */
    private final Api[] apis = {
        new UsersApi(),
        new CardApi(),
        new MailApi(),
        new VersionApi(),
        new BusApi(),
        new SyllabusApi(),
        new NoticeApi(),
        new WeiboApi(),
        new FinanceApi(),
        new DirectoryApi(),
        new MeetingApi(),
        new NewsApi(),
        new HomeApi(),
    };

    private final Map<String, JsonHandler> jsonHandlers = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> rawHandlers = new ConcurrentHashMap<>();
    private final Object lock = new Object();
    private HttpServer http;

    private CampusServer() {
    }

    /** Starts the server once per class loader (later calls re-apply the proxy properties). */
    public static synchronized CampusServer start() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            CampusServer server = new CampusServer();
            for (Api api : server.apis) {
                api.register(server);
            }
            server.reset();
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the campus stand-in", e);
            }
            server.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "campus-stub");
                t.setDaemon(true);
                return t;
            }));
            server.http.createContext("/", server::serve);
            server.http.start();
            instance = server;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Re-seeds the state of every API from the data files. */
    public void reset() {
        synchronized (lock) {
            for (Api api : apis) {
                api.reset();
            }
        }
    }

    /** Registers the handler of an API method (the last path segment after {@value #API_PATH}). */
    public void json(String method, JsonHandler h) {
        jsonHandlers.put(method, h);
    }

    /** Registers the handler of every non-API path starting with pathPrefix. */
    public void raw(String pathPrefix, RawHandler h) {
        rawHandlers.put(pathPrefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = Req.from(ex);
            int status = 200;
            boolean streamed = false;
            String type;
            byte[] body;
            try {
                if (req.path().contains(API_PATH)) {
                    JsonHandler h = jsonHandlers.get(req.method());
                    JsonElement reply = null;
                    if (h != null) {
                        synchronized (lock) {
                            reply = h.handle(req);
                        }
                    }
                    if (reply == null) {
                        status = 404;
                        reply = Stub.fail("404", "no such method");
                    }
                    type = "application/json; charset=utf-8";
                    body = Stub.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                } else {
                    RawHandler h = rawHandler(req.path());
                    Raw reply = null;
                    if (h != null) {
                        synchronized (lock) {
                            reply = h.handle(req);
                        }
                    }
                    if (reply == null) {
                        status = 404;
                        type = "application/json; charset=utf-8";
                        body = Stub.GSON.toJson(Stub.fail("404", "no such method"))
                                .getBytes(StandardCharsets.UTF_8);
                    } else {
                        type = reply.contentType;
                        body = reply.body;
                        streamed = reply.streamed;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                type = "application/json; charset=utf-8";
                JsonObject reply = Stub.fail("500", String.valueOf(e));
                body = Stub.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            ex.sendResponseHeaders(status, head ? -1 : streamed ? 0 : body.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private RawHandler rawHandler(String path) {
        String best = null;
        for (String prefix : rawHandlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : rawHandlers.get(best);
    }
}
