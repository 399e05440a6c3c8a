/*
 * Stand-in server: replaces the app's backend, the emergency platform, the train/flight query
 * service, the parking service and the two SOAP services. It serves every path the app calls on
 * <host>:8080 (host from -Dstub.host, default 127.0.0.1), keeps its data in the JSON files of
 * stubs/data (-Dstub.data) and what the app sends in memory. Each area registers its paths from
 * its own class.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 8080;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final List<Route> routes = new ArrayList<>();
    private static final String RUNNING = "stubserver.running";
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(System.getProperty("stub.host", "127.0.0.1"));
        System.out.println("stand-in server on http://" + System.getProperty("stub.host", "127.0.0.1") + ":" + PORT + "/");
    }

    /**
     * Starts the server with this class loader's routes. Each Robolectric sandbox loads its own
     * copy of these classes, so the running server is kept in the JVM's properties: a copy that
     * is not the running one stops it and binds anew. A port bound by another process is left.
     */
    public static synchronized void start(String host) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (server != null && server == running) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        if (routes.isEmpty()) {
            HomeApi.register();
            NewsServerApi.register();
            AccountApi.register();
            SoapServerApi.register();
            TransportApi.register();
            ParkApi.register();
            ReportApi.register();
        }
        try {
            server = HttpServer.create(new InetSocketAddress(host, PORT), 0);
        } catch (BindException e) {
            return;
        }
        System.getProperties().put(RUNNING, server);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange http) throws IOException {
                dispatch(http);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void get(String pathRegex, Handler h) {
        routes.add(new Route("GET", Pattern.compile(pathRegex), h));
    }

    public static void post(String pathRegex, Handler h) {
        routes.add(new Route("POST", Pattern.compile(pathRegex), h));
    }

    private static void dispatch(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (r.method.equals(http.getRequestMethod()) && m.matches()) {
                    r.handler.handle(new Exchange(http, m));
                    return;
                }
            }
            send(http, 404, "text/plain", "not found: " + path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(http, 500, "text/plain", String.valueOf(e));
        } finally {
            http.close();
        }
    }

    static void send(HttpExchange http, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        http.sendResponseHeaders(status, bytes.length);
        OutputStream os = http.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Reads stubs/data/NAME (or the folder -Dstub.data names) as JSON. */
    public static JsonElement data(String name) {
        try {
            File f = new File(System.getProperty("stub.data", "stubs/data"), name);
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    /** One request: its path groups, query, form fields, multipart parts; and the reply. */
    public static final class Exchange {
        public final HttpExchange http;
        private final Matcher match;
        private byte[] body;
        private Map<String, String> form;
        private List<Part> parts;

        Exchange(HttpExchange http, Matcher match) {
            this.http = http;
            this.match = match;
        }

        public String group(int i) {
            return match.group(i);
        }

        public String query(String name) {
            return parseUrlEncoded(http.getRequestURI().getRawQuery()).get(name);
        }

        public byte[] body() throws IOException {
            if (body == null) {
                InputStream in = http.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        public String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        /** A urlencoded form field. */
        public String form(String name) throws IOException {
            if (form == null) {
                form = parseUrlEncoded(bodyText());
            }
            return form.get(name);
        }

        /** The parts of a multipart/form-data body, in order. */
        public List<Part> parts() throws IOException {
            if (parts == null) {
                parts = Part.parse(http.getRequestHeaders().getFirst("Content-Type"), body());
            }
            return parts;
        }

        public void json(Object o) throws IOException {
            send(http, 200, "application/json", o instanceof String ? (String) o : GSON.toJson(o));
        }

        public void html(String html) throws IOException {
            send(http, 200, "text/html", html);
        }

        public void xml(String xml) throws IOException {
            send(http, 200, "text/xml", xml);
        }

        public void status(int code, String text) throws IOException {
            send(http, code, "text/plain", text);
        }
    }

    /** One part of a multipart body: its name, file name (or null), content type and bytes. */
    public static final class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> list = new ArrayList<>();
            if (contentType == null || !contentType.contains("boundary=")) {
                return list;
            }
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
            byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, b, 0);
            while (pos >= 0) {
                int start = pos + b.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, b, headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                Part p = new Part();
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        p.name = attr(line, "name");
                        p.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;
                p.data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, p.data, 0, p.data.length);
                list.add(p);
                pos = next;
            }
            return list;
        }

        private static String attr(String line, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            if (from < 0) {
                return -1;
            }
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
