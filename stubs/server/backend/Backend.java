package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement's core (test code, not part of the app): an HTTP server on 127.0.0.1 that
 * takes the app's requests (proxy form, absolute URI; any host) and routes them by path.
 * <ul>
 * <li>POST: form-urlencoded or multipart/form-data params; the reply is
 * {"result":int,"message":string,"data":...}. A request whose accessToken names no user gets
 * result 2. Uploaded file parts are stored as {@code <hex>_<n>.<ext>}.</li>
 * <li>GET /&lt;stored name&gt; (any host, query ignored) serves a stored upload.</li>
 * </ul>
 * Each area (accounts, posts, ...) is one class with a constructor taking the Backend that registers
 * its endpoints with {@link #on}; it is created in the constructor below. Endpoints run one at a
 * time, holding the Backend's lock.
 */
public class Backend {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One endpoint: returns the reply's data (or a {@link Reply}); throws {@link Fail} for result != 0. */
    public interface Endpoint {
        Object handle(Call call);
    }

    /** A reply with a result other than 0: 1 = failure with a message to show, 2 = log in again. */
    public static class Fail extends RuntimeException {
        final int result;

        public Fail(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    /** Data plus extra top-level keys (e.g. resultNums). */
    public static class Reply {
        final Object data;
        final Map<String, Object> extra = new LinkedHashMap<String, Object>();

        public Reply(Object data) {
            this.data = data;
        }

        public Reply put(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    /** One request: its path, text params and uploaded files. */
    public class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** file param name -> stored name (served at /name) */
        public final Map<String, String> files = new LinkedHashMap<String, String>();

        Call(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        /** The user the accessToken names; result 2 if none. */
        public State.User user() {
            State.User u = state.userByToken(params.get("accessToken"));
            if (u == null) {
                throw new Fail(2, "登录已过期，请重新登录");
            }
            return u;
        }
    }

    public final State state = new State();
    public final Gson gson = new Gson();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
    /** path -> the params of the last request to it (tests read what the app sent) */
    public final Map<String, Map<String, String>> sent = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Random random = new Random();
    private HttpServer server;
    /** users, codes and seed records; other areas and tests reach them here */
    public final Accounts accounts;
    public final Settings settings;
    /** stored posts (read by the topics area) */
    public final Posts posts;
    /** magazines and the posts in them */
    public final Magazines magazines;
    /** topic and people search, and the search screen's counts */
    public final Search search;
    /** praise, comments, votes, shares, reports and moderation of posts */
    public final PostActions postActions;
    /** app settings and device reports */
    public final AppInfo app;
    /** follows, blocks and the people lists (its new-follower counts are read by the messages area) */
    public final Friends friends;
    /** notices, broadcasts and unread counts */
    public final Messages messages;
    public final Groups groups;
    /** songs and videos of music and video posts */
    public final Media media;

    public Backend() {
        accounts = new Accounts(this);
        posts = new Posts(this);
        magazines = new Magazines(this);
        postActions = new PostActions(this);
        new Topics(this);
        friends = new Friends(this);
        search = new Search(this);
        app = new AppInfo(this);
        settings = new Settings(this);
        groups = new Groups(this);
        messages = new Messages(this);
        media = new Media(this);
    }

    public Backend on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
        return this;
    }

    /** Starts on a free port; returns the port. */
    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    exchange(ex);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(t).getBytes(UTF8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes of a stored upload, or null. */
    public byte[] upload(String name) {
        return uploads.get(name);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] file = uploads.get(name);
            if (file == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, 200, type != null ? type : "application/octet-stream", file);
            }
            return;
        }
        Call call = new Call(path);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
        } else {
            for (String pair : new String(body, UTF8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        sent.put(path, call.params);
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) {
            System.err.println("backend: no endpoint " + path);
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject reply = new JsonObject();
        Object data = null;
        int result = 0;
        String message = "";
        synchronized (this) {
            try {
                if (call.params.containsKey("accessToken")) {
                    call.user();
                }
                data = endpoint.handle(call);
            } catch (Fail f) {
                result = f.result;
                message = f.getMessage();
            }
        }
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        if (data instanceof Reply) {
            for (Map.Entry<String, Object> e : ((Reply) data).extra.entrySet()) {
                reply.add(e.getKey(), gson.toJsonTree(e.getValue()));
            }
            data = ((Reply) data).data;
        }
        reply.add("data", gson.toJsonTree(data));
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
    }

    private void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past CRLF, or past "--" at the end
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerAttribute(headers, "name");
            String fileName = headerAttribute(headers, "filename");
            if (fileName == null) {
                call.params.put(name, new String(content, UTF8));
            } else {
                call.files.put(name, store(fileName, content));
            }
            pos = next;
        }
    }

    /** Keeps an upload under a new name with the file name's extension (or one from the bytes). */
    public String store(String fileName, byte[] content) {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fileName);
        String ext = m.find() ? m.group(1).toLowerCase()
                : content.length > 3 && (content[0] & 0xff) == 0xff && (content[1] & 0xff) == 0xd8 ? "jpg"
                : content.length > 3 && content[1] == 'P' && content[2] == 'N' && content[3] == 'G' ? "png"
                : content.length > 3 && content[0] == 'G' && content[1] == 'I' && content[2] == 'F' ? "gif" : "dat";
        String name;
        synchronized (uploads) {
            name = String.format("%08x_%d.%s", random.nextInt(), uploads.size() + 1, ext);
            uploads.put(name, content);
        }
        return name;
    }

    private static String headerAttribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
