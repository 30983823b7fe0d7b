/*
 * Stand-in backend: the upload host whose URLs the server hands out (profile photo, chat photo,
 * random-call capture). It takes a multipart POST, keeps each part in memory, and answers with the
 * stored path as the body. GET serves a stored path back.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Uploads {

    /** What one upload URL is for: gets the stored path of each part, answers with the path the
     *  app reads back; runs holding the store's lock. */
    interface Target {
        String accept(Map<String, String> paths);
    }

    private final Backend backend;
    private final HttpServer http;
    private final Map<String, Target> pending = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Uploads(Backend backend, int port) throws IOException {
        this.backend = backend;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    /** A one-time URL for the target. */
    String url(Target target) {
        String token = backend.store.randomId();
        pending.put(token, target);
        return "http://localhost:" + port() + "/upload/" + token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file = files.get(path);
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        Target target = path.startsWith("upload/") ? pending.remove(path.substring(7)) : null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (target == null || b < 0) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        Map<String, String> paths = new LinkedHashMap<>();
        String folder = "u/" + backend.store.randomId().substring(0, 16) + "/";
        for (Map.Entry<String, byte[]> part : parts(body, type.substring(b + 9).replace("\"", "")).entrySet()) {
            files.put(folder + part.getKey(), part.getValue());
            paths.put(part.getKey(), folder + part.getKey());
        }
        String answer;
        try {
            synchronized (backend.store) {
                answer = target.accept(paths);
            }
        } catch (RuntimeException e) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body by their field name. */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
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
