/*
 * Part of the stand-in of the app's backend server for runs and tests (not the real service).
 *
 * The app writes query values unencoded, so raw spaces and raw UTF-8 (Chinese text) arrive in
 * the request line. The JDK's HttpServer cuts the target at the first space and answers
 * "400 URISyntaxException" to raw non-ASCII bytes. This front door is the port the app talks
 * to: it reads one request head per connection, percent-encodes the bytes of the request target
 * that a URI cannot hold (a valid %XX escape is kept), asks for "Connection: close", and relays
 * the request and the reply between the client and the HttpServer behind it, byte for byte.
 * Absolute-form targets (proxy requests) pass through unchanged apart from that encoding.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

final class FrontDoor implements Closeable {

    private static final int MAX_HEAD = 64 * 1024;
    private static final String UNSAFE = "\"<>\\^`{|}#";

    private final ServerSocket socket;
    private final InetAddress host;
    private final int backendPort;
    private final ExecutorService pool;

    FrontDoor(InetAddress host, int backendPort, ExecutorService pool) throws IOException {
        this.host = host;
        this.backendPort = backendPort;
        this.pool = pool;
        this.socket = new ServerSocket(0, 64, host);
        pool.execute(this::acceptLoop);
    }

    int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket backend = new Socket(host, backendPort)) {
            client.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            byte[] head = readHead(in);
            if (head == null) {
                return;
            }
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write(rewrite(head));
            toBackend.flush();
            // The request body (if any) follows the head; pump it until either side closes.
            pool.execute(() -> {
                try {
                    in.transferTo(toBackend);
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            backend.getInputStream().transferTo(client.getOutputStream());
            client.getOutputStream().flush();
        } catch (IOException ignored) {
            // the client went away; nothing to answer
        }
    }

    /** Bytes up to and including the blank line, or null when the client sent nothing. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int newlines = 0;
        int c;
        while (head.size() < MAX_HEAD && (c = in.read()) != -1) {
            head.write(c);
            newlines = c == '\n' ? newlines + 1 : c == '\r' ? newlines : 0;
            if (newlines == 2) {
                return head.toByteArray();
            }
        }
        return head.size() == 0 ? null : head.toByteArray();
    }

    /** Encodes the request target, drops hop-by-hop connection headers, adds Connection: close. */
    static byte[] rewrite(byte[] head) {
        String text = new String(head, StandardCharsets.ISO_8859_1);
        String[] lines = text.split("\r?\n");
        String line = lines[0];
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder();
        if (first < 0) {
            out.append(line);
        } else {
            boolean hasVersion = last > first && line.startsWith("HTTP/", last + 1);
            String target = hasVersion ? line.substring(first + 1, last) : line.substring(first + 1);
            out.append(line, 0, first).append(' ').append(encodeTarget(target)).append(' ')
                    .append(hasVersion ? line.substring(last + 1) : "HTTP/1.0");
        }
        out.append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String lower = lines[i].toLowerCase(Locale.ROOT);
            if (lines[i].isEmpty() || lower.startsWith("connection:")
                    || lower.startsWith("proxy-connection:") || lower.startsWith("keep-alive:")) {
                continue;
            }
            out.append(lines[i]).append("\r\n");
        }
        out.append("Connection: close\r\n\r\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String encodeTarget(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i); // one char per byte (ISO-8859-1)
            boolean escape = c == '%' && isHex(target, i + 1) && isHex(target, i + 2);
            if (escape || (c > 0x20 && c < 0x7f && c != '%' && UNSAFE.indexOf(c) < 0)) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", (int) c));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }
}
