package com.appypie.backend;

// Stand-in for the Appy Pie backend, a server that cannot be had here: a small HTTP server on loopback
// that does the work of the endpoints the app calls. It keeps what it receives in its data folder:
//   manifest.json            the app's newest manifest, handed out by Manifast.php getApp to the app of
//                            its appData.appId when its appData.version is newer than prevVersion
//   devices/<deviceId>.json  push tokens registered by Appypie.php addDeviceToken
//   facebook/<profileId>     the e-mail of a Facebook profile, answered by Appypie.php getUserByFacebookId
//   profiles/<email>.json    profiles updated by AppuserRegister.php
//   received/<n>.json        every other post and each accepted hyperlocal job (heading and catId
//                            needed): its path and fields, and the names of the files it carried
//   uploads/                 uploaded files; any file in the data folder is served by GET
// Start: mvn -q compile exec:exec [-Dbackend.port=8090 -Dbackend.data=backend-data]
// (org.json comes from android-all on the compile class path; a request is answered 500, never left
// hanging, when something is missing)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private final HttpServer server;
    private final File data;
    private int received;
    private final java.util.concurrent.atomic.AtomicInteger uploaded = new java.util.concurrent.atomic.AtomicInteger();

    private BackendServer(int port, File data) throws IOException {
        this.data = data;
        data.mkdirs();
        File[] kept = new File(data, "received").listFiles();
        received = kept == null ? 0 : kept.length;
        File[] files = new File(data, "uploads").listFiles();
        uploaded.set(files == null ? 0 : files.length);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    // port 0 takes a free port
    public static BackendServer start(int port, File data) throws IOException {
        return new BackendServer(port, data);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public File dataFolder() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File folder = new File(args.length > 1 ? args[1] : "backend-data");
        BackendServer backend = start(port, folder);
        System.out.println("Backend stand-in on " + backend.baseUrl() + ", data in " + folder.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET") && !path.startsWith("/mobile_api/")) {
                serveFile(exchange, path);
                return;
            }
            Request request = new Request(exchange);
            String answer;
            if (path.endsWith("/webservices/Manifast.php")) {
                answer = getApp(request.fields);
            } else if (path.endsWith("/webservices/Appypie.php")) {
                answer = appypie(request.fields);
            } else if (path.endsWith("/webservices/AppuserRegister.php")) {
                answer = updateProfile(request);
            } else if (path.endsWith("/mobile_api/pls.php") || path.endsWith("/mobile_api/m3u.php")) {
                answer = playlist(request.fields.get("username"));
            } else if (path.endsWith("/hyperlocal/mobile-add-job-data")) {
                answer = postJob(path, request);
            } else {
                keep(path, request);
                answer = new JSONObject().put("status", "success").put("msg", "Received").toString();
            }
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            // an Error too (org.json missing from the class path): the client gets an answer, not a hang
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // Hands out the stored manifest when it is newer than the version the app has, else nothing
    private String getApp(Map<String, String> fields) throws IOException, JSONException {
        File stored = new File(data, "manifest.json");
        if (!"getApp".equals(fields.get("method")) || !stored.exists()) {
            return "";
        }
        JSONObject manifest = new JSONObject(read(stored));
        if (!manifest.getJSONObject("appData").optString("appId").equals(fields.get("appId"))) {
            return "";
        }
        double storedVersion = number(manifest.getJSONObject("appData").optString("version"));
        return storedVersion > number(fields.get("prevVersion")) ? manifest.toString() : "";
    }

    private String appypie(Map<String, String> fields) throws IOException, JSONException {
        String method = String.valueOf(fields.get("method"));
        if (method.equals("addDeviceToken")) {
            File devices = new File(data, "devices");
            devices.mkdirs();
            write(new File(devices, fields.get("deviceId") + ".json"), new JSONObject(fields).toString(2));
            return new JSONObject().put("status", "success").toString();
        }
        if (method.equals("getUserByFacebookId")) {
            File user = new File(data, "facebook/" + fields.get("profileId"));
            return user.exists() ? new JSONObject().put("status", "success").put("email", read(user).trim()).toString() : "null";
        }
        return new JSONObject().put("status", "failure").put("msg", "Unknown method " + method).toString();
    }

    private String updateProfile(Request request) throws IOException, JSONException {
        if (!"updateProfile".equals(request.fields.get("actionType")) || request.fields.get("email") == null) {
            return new JSONObject().put("status", "failure").toString();
        }
        File stored = new File(data, "profiles/" + request.fields.get("email") + ".json");
        // without a new image the profile keeps the one it has
        String image = !request.files.isEmpty() ? baseUrl() + "/uploads/" + request.files.get(0)
                : stored.exists() ? new JSONObject(read(stored)).optString("image") : "";
        JSONObject profile = new JSONObject().put("name", request.fields.get("name")).put("email", request.fields.get("email")).put("image", image);
        stored.getParentFile().mkdirs();
        write(stored, profile.toString(2));
        return new JSONObject().put("status", "success").put("profileData", profile).toString();
    }

    // A job needs its heading and category; it is kept and answered with status "1", else "0"
    private String postJob(String path, Request request) throws IOException, JSONException {
        if (isBlank(request.fields.get("heading")) || isBlank(request.fields.get("catId"))) {
            return new JSONObject().put("status", "0").put("msg", "Heading and category are required").toString();
        }
        keep(path, request);
        return new JSONObject().put("status", "1").put("msg", "Job posted: " + request.fields.get("heading")).toString();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    // Reads the playlist at the given address and answers its stream addresses, one a line; nothing
    // when the playlist cannot be read
    private String playlist(String address) {
        String text;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            text = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
        StringBuilder streams = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.matches("(?i)file\\d+=.*")) {
                line = line.substring(line.indexOf('=') + 1).trim();
            }
            if (line.startsWith("http://") || line.startsWith("https://")) {
                streams.append(line).append('\n');
            }
        }
        return streams.toString();
    }

    private synchronized void keep(String path, Request request) throws IOException, JSONException {
        File folder = new File(data, "received");
        folder.mkdirs();
        JSONObject post = new JSONObject().put("path", path).put("fields", new JSONObject(request.fields)).put("files", new JSONArray(request.files));
        write(new File(folder, (++received) + ".json"), post.toString(2));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(data, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        if (!file.getPath().startsWith(data.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static double number(String version) {
        try {
            return Double.parseDouble(version.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // Whole or not at all, so that a run reading the data folder never sees half a file
    private static void write(File file, String text) throws IOException {
        File part = new File(file.getPath() + ".part");
        Files.write(part.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(part.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // A request's fields from its query, and from a JSON, form or multipart body; files go to uploads/
    private class Request {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> files = new ArrayList<>();

        Request(HttpExchange exchange) throws IOException, JSONException {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                form(query);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, json.get(key).toString());
                }
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String text) throws IOException {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] body, String boundary) throws IOException {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null) {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    File uploads = new File(data, "uploads");
                    uploads.mkdirs();
                    String stored = uploaded.incrementAndGet() + "_" + new File(fileName).getName();
                    Files.write(new File(uploads, stored).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                    files.add(stored);
                }
            }
        }

        private String attribute(String headers, String name) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }
    }
}
