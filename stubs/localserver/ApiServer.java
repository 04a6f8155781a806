// Stands in for the app's API server: a small HTTP server on a free localhost port that speaks the
// app's protocol (index.php?r=/api/init, /api/gateway, /post/upload) and serves uploaded files,
// placeholder images and share pages; the update APK comes from its DownloadServer. State lives in memory, seeded from seed.json.
// It also hosts the IM service's side of the chat group (im/join, im/members, im/send), which the IM SDK stand-in calls.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static localserver.Store.obj;

/**
 * Start with {@code new ApiServer().start()}, point the client at {@link #baseUrl()}, stop with
 * {@link #stop()}. Each instance has its own state, fresh from the seed.
 */
public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private HttpServer http;
    private DownloadServer downloads;
    private ExecutorService executor;
    private Store store;
    private Gateway gateway;
    private String baseUrl;
    private String aesKey;
    private int devices;

    /** Starts on a free port of 127.0.0.1 and returns this server. */
    public synchronized ApiServer start() {
        try {
            store = new Store(Store.readSeed());
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        downloads = new DownloadServer(this::apk);
        gateway = new Gateway(store, baseUrl, downloads.baseUrl());
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) key.append(CHARS.charAt(store.random.nextInt(CHARS.length())));
        aesKey = key.toString();
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        log("listening at " + baseUrl);
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            downloads.stop();
            executor.shutdownNow();
            http = null;
            log("stopped " + baseUrl);
        }
    }

    /** The base URL the client resolves its paths against, e.g. http://127.0.0.1:41234/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** The SMS code last sent to a mobile number and not yet used, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile.replaceAll("\\D", ""));
        }
    }

    /** Starts a server and keeps it running; prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = new ApiServer().start();
        System.out.println(server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    private static void log(String line) {
        System.out.println("[api-server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = query(ex.getRequestURI().getRawQuery()).getOrDefault("r", "");
            if (path.endsWith("/index.php") && route.equals("/api/init")) {
                json(ex, init(ex));
            } else if (path.endsWith("/index.php") && route.equals("/api/gateway")) {
                json(ex, gatewayCall(ex));
            } else if (path.endsWith("/index.php") && route.equals("/post/upload")) {
                json(ex, upload(ex));
            } else if (path.startsWith("/im/") && ex.getRequestMethod().equals("POST")) {
                json(ex, imCall(ex, path.substring(4)));
            } else if (ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path);
            } else {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, envelope(500, "服务器错误: " + e, obj()));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static Map<String, Object> envelope(int err, String msg, Object data) {
        return obj("err", err, "msg", msg == null ? "" : msg, "data", data);
    }

    /** public_key = Base64 X.509 RSA key; answers the AES key encrypted with it (RSA/ECB/PKCS1). */
    private Map<String, Object> init(HttpExchange ex) throws IOException {
        Map<String, String> form = query(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(form.getOrDefault("public_key", ""))));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            String encrypted = Base64.getEncoder().encodeToString(rsa.doFinal(aesKey.getBytes(StandardCharsets.UTF_8)));
            int device;
            synchronized (this) {
                device = ++devices;
            }
            log("init: device " + device + " " + form.getOrDefault("device_info", ""));
            return envelope(0, "", obj("encrypted", encrypted, "device_id", device));
        } catch (Exception e) {
            return envelope(1, "公钥无效", obj());
        }
    }

    /** Raw body = Base64(AES/ECB/PKCS5 of the JSON {method, params}); answers plain {err, msg, data}. */
    private Map<String, Object> gatewayCall(HttpExchange ex) throws IOException {
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject request;
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            request = GSON.fromJson(new String(aes.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            return envelope(1, "请求无法解密，请重新打开应用", obj());
        }
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonObject params = request.has("params") && request.get("params").isJsonObject() ? request.getAsJsonObject("params") : null;
        String token = ex.getRequestHeaders().getFirst("X-Api-Key");
        return answer(method, () -> gateway.call(method, new Gateway.Params(params), token, ex.getRequestHeaders().getFirst("DEVICE")));
    }

    /** Plain JSON body {identifier, usersig, group_id, text}; answers plain {err, msg, data} as the gateway does. */
    private Map<String, Object> imCall(HttpExchange ex, String op) throws IOException {
        JsonObject params = GSON.fromJson(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        return answer("im/" + op, () -> gateway.im(op, new Gateway.Params(params)));
    }

    private Map<String, Object> answer(String method, Supplier<Object> call) {
        try {
            Object data;
            synchronized (store) {
                data = call.get();
            }
            log(method + " ok");
            return envelope(0, "", data);
        } catch (Gateway.ApiError e) {
            log(method + " err " + e.err + " " + e.getMessage());
            return envelope(e.err, e.getMessage(), obj());
        }
    }

    /** Multipart with a part named file; answers {file_id, file_url}. */
    private Map<String, Object> upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        synchronized (store) {
            if (!store.sessions.containsKey(String.valueOf(ex.getRequestHeaders().getFirst("X-Api-Key")))) {
                return envelope(403, "登录已过期，请重新登录", obj());
            }
        }
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return envelope(1, "请上传文件", obj());
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.UTF_8);
        for (int at = indexOf(body, boundary, 0); at >= 0; ) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String lower = head.toLowerCase();
            if (lower.contains("name=\"file\"")) {
                String name = "file.bin";
                int f = lower.indexOf("filename=\"");
                if (f >= 0) name = head.substring(f + 10, head.indexOf('"', f + 10)).replaceAll(".*[/\\\\]", "");
                String partType = "";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
                }
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                synchronized (store) {
                    Store.Upload up = gateway.store(data, name, partType);
                    log("upload " + name + " (" + data.length + " bytes) -> " + up.url);
                    return envelope(0, "", obj("file_id", up.id, "file_url", up.url));
                }
            }
            at = next;
        }
        return envelope(1, "请上传文件", obj());
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/files/")) {
            Store.Upload found = null;
            synchronized (store) {
                for (Store.Upload up : store.uploads.values()) if (up.name.equals(name)) found = up;
            }
            if (found != null) {
                send(ex, 200, found.contentType, found.data, null);
                return;
            }
        } else if (path.startsWith("/img/") && name.endsWith(".png")) {
            send(ex, 200, "image/png", placeholderPng(name), null);
            return;
        } else if (path.startsWith("/share/")) {
            String page = sharePage(path);
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
                return;
            }
        }
        send(ex, 404, "text/plain", ("not found " + path).getBytes(StandardCharsets.UTF_8), null);
    }

    private String sharePage(String path) {
        String[] parts = path.split("/");
        if (parts.length < 4) return null;
        synchronized (store) {
            String title;
            String text;
            if (parts[2].equals("post") && store.posts.containsKey(parts[3]) && !store.posts.get(parts[3]).deleted) {
                title = store.posts.get(parts[3]).title;
                text = store.posts.get(parts[3]).content;
            } else if (parts[2].equals("topic") && parts[3].matches("\\d+") && store.topics.containsKey(Integer.parseInt(parts[3]))) {
                title = "#" + store.topics.get(Integer.parseInt(parts[3])).title + "#";
                text = store.topics.get(Integer.parseInt(parts[3])).content;
            } else {
                return null;
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                    + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 96x96 PNG in a colour taken from the name, for the seed's images. */
    private static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The update package app.booted offers, or null for another name: a zip with a manifest naming
     * the version, and 320 KB of stored bytes so that it downloads for a few seconds.
     */
    private byte[] apk(String name) {
        if (!name.equals("school_speech-" + store.seed.app.version + ".apk")) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.melsanor.school_speech\" android:versionName=\"" + store.seed.app.version
                    + "\" xmlns:android=\"http://schemas.android.com/apk/res/android\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("res/raw/payload"));
            zip.write(new byte[320 * 1024]);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        log("download " + name);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String fileName) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (fileName != null) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
