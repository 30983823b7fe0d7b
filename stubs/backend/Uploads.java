/*
 * Stand-in backend: the upload host whose URLs the server hands out (profile photo, chat photo,
 * random-call capture), and the picture hosts (CDN) the app loads photos from. It takes a
 * multipart POST, keeps each part in memory, and answers with the stored path as the body. GET
 * serves a stored path back, also as an HTTP proxy: the app's JVM sends its picture loads
 * (http://cdn.media.example/<path> and the like) here, and the https one (cdn.photos.example) as a
 * CONNECT tunnel, answered inside with the certificate in tls/cdn.p12, which that JVM trusts.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Uploads {

    /** What one upload URL is for: gets the stored path of each part, answers with the path the
     *  app reads back; runs holding the store's lock. */
    interface Target {
        String accept(Map<String, String> paths);
    }

    /** The password of tls/cdn.p12 (key and certificate of cdn.photos.example). */
    static final char[] CDN_PASSWORD = "changeit".toCharArray();

    private final Backend backend;
    private final ServerSocket http;
    private final SSLContext cdn;
    private final Map<String, Target> pending = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Uploads(Backend backend, int port, File tls) throws IOException {
        this.backend = backend;
        try (InputStream in = new FileInputStream(new File(tls, "cdn.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, CDN_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, CDN_PASSWORD);
            cdn = SSLContext.getInstance("TLS");
            cdn.init(factory.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        http = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept, "backend-http");
    }

    int port() {
        return http.getLocalPort();
    }

    void stop() {
        try {
            http.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable work, String name) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (true) {
            Socket socket;
            try {
                socket = http.accept();
            } catch (IOException e) {
                return; // stopped
            }
            daemon(() -> {
                try (Socket s = socket) {
                    handle(s, s.getInputStream(), s.getOutputStream());
                } catch (IOException | RuntimeException e) {
                    // the client went away or sent no HTTP
                }
            }, "backend-http-exchange");
        }
    }

    /** A one-time URL for the target. */
    String url(Target target) {
        String token = backend.store.randomId();
        pending.put(token, target);
        return "http://localhost:" + port() + "/upload/" + token;
    }

    /** One request a connection (answered with Connection: close). A CONNECT is answered inside
     *  its tunnel, over TLS as cdn.photos.example. */
    private void handle(Socket socket, InputStream in, OutputStream out) throws IOException {
        String[] request = line(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
        }
        if ("CONNECT".equals(request[0]) && !(socket instanceof SSLSocket)) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket tunnel = (SSLSocket) cdn.getSocketFactory().createSocket(socket, "localhost", socket.getPort(), false)) {
                tunnel.setUseClientMode(false);
                handle(tunnel, tunnel.getInputStream(), tunnel.getOutputStream());
            }
            return;
        }
        // The body is sized only by Content-Length, so a request sent with chunked transfer coding
        // is read here as having an empty body, where an HTTP/1.1 server must decode the chunks.
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        // The path of the request, or of the absolute URL a proxy gets; the app adds "&t=0" to
        // some photo URLs (no cache), which names no other file.
        String path = URI.create(request[1]).getPath().substring(1).split("&")[0];
        if ("GET".equals(request[0])) {
            byte[] file = files.get(path);
            reply(out, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        Target target = path.startsWith("upload/") ? pending.remove(path.substring(7)) : null;
        String type = headers.get("content-type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (target == null || b < 0) {
            reply(out, 404, new byte[0]);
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
            reply(out, 404, new byte[0]);
            return;
        }
        reply(out, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** A line of the request head, without its CRLF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("end of stream");
            }
            line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1).trim();
    }

    private static void reply(OutputStream out, int code, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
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
