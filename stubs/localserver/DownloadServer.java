// Part of the API server stand-in: the host the update APK is downloaded from. A plain HTTP/1.1
// file host on its own localhost port that honours Range requests (206 with Content-Range) and sends
// at a steady rate, as a download over a phone's link takes a while. It writes its headers as they
// are usually spelt (Content-Length, Content-Range), which the JDK's HTTP server cannot do.
package localserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DownloadServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** Bytes sent per tenth of a second. */
    private static final int CHUNK = 8 * 1024;

    private final ServerSocket socket;
    /** The file of a name, or null when there is none. */
    private final Function<String, byte[]> files;

    DownloadServer(Function<String, byte[]> files) {
        this.files = files;
        try {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(this::acceptAll, "download-server");
        accept.setDaemon(true);
        accept.start();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptAll() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "download-server");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String range = null;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
            }
            String path = request.length > 1 ? request[1] : "";
            byte[] data = path.startsWith("/download/") ? files.apply(path.substring(10)) : null;
            OutputStream out = c.getOutputStream();
            if (data == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            int from = 0;
            int to = data.length - 1;
            Matcher m = range == null ? null : RANGE.matcher(range);
            String head;
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                if (from > to) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + data.length
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                head = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + data.length + "\r\n";
            } else {
                head = "HTTP/1.1 200 OK\r\n";
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            out.write((head + "Content-Type: application/vnd.android.package-archive\r\nContent-Disposition: attachment; filename=\""
                    + name + "\"\r\nAccept-Ranges: bytes\r\nContent-Length: " + (to - from + 1) + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            if (!request[0].equals("HEAD")) {
                for (int at = from; at <= to; at += CHUNK) {
                    out.write(data, at, Math.min(CHUNK, to - at + 1));
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException dropped) {
            // the client closed the connection, or the server stopped
        }
    }
}
