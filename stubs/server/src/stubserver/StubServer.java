/*
 * Stand-in for the school's backend, which can't be had here: a small HTTP server that answers the
 * app's form POSTs to <base>/<path> with JSON computed from its own data (the seed files in
 * stubs/server/data plus what the app sends while it runs), and serves the files it names by URL.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The path under which the app's requests arrive, as in the address the app is given. */
    public static final String SERVICE = "/service/";
    public static final String FILES = "/files/";

    private static StubServer shared;

    private final HttpServer http;
    private final File dataDir;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    public Db db;

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        reset();
        for (Endpoints group : new Endpoints[]{new Accounts(), new Lookups(), new Notices(), new Media(),
                new Classwork(), new Studies(), new Office()}) {
            group.register(this);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** One server for the whole JVM, on a free port, started on first use. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer(0, new File(System.getProperty("stubserver.data", "stubs/server/data")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    /** Starts the server on the given port (8080 if none) and keeps it running. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port, new File(System.getProperty("stubserver.data", "stubs/server/data")));
        System.out.println("Stub server at " + server.url());
    }

    /** The base address to give the app, with its trailing slash. */
    public String url() {
        return base() + SERVICE;
    }

    /** The address under which a file of the data folder (or an upload) is served. */
    public String fileUrl(String name) {
        return base() + FILES + name;
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets what the app has sent and starts again from the seed data. */
    public synchronized void reset() {
        try {
            db = new Db(dataDir, this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        uploads.clear();
    }

    /** Answers the path with this endpoint from now on; gives the one it replaces, to put back. */
    public Endpoint add(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    /** Keeps an uploaded file and gives the URL it is served under. */
    public synchronized String store(String name, byte[] data) {
        String key = "uploads/" + (uploads.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, data);
        return fileUrl(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(FILES)) {
                serveFile(exchange, path.substring(FILES.length()));
            } else if (path.startsWith(SERVICE) && "POST".equals(exchange.getRequestMethod())) {
                Endpoint endpoint = endpoints.get(path.substring(SERVICE.length()));
                if (endpoint == null) {
                    send(exchange, 404, "text/plain", "No such service".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                Request request = new Request(db, exchange.getRequestHeaders().getFirst("Content-Type"),
                        readAll(exchange.getRequestBody()));
                JSONObject answer;
                synchronized (this) {
                    answer = endpoint.handle(request);
                }
                send(exchange, 200, "application/json", ascii(answer.toString()).getBytes(StandardCharsets.US_ASCII));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = uploads.get(name);
        }
        File file = new File(new File(dataDir, "files"), name);
        if (data == null && !name.contains("..") && file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
        } else {
            String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            send(exchange, 200, type, data);
        }
    }

    /** Answers go out as ASCII: anything else goes as \\u escapes. */
    static String ascii(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
