/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * speaks the app's protocol (POST bodies are a JSON string holding the request JSON encrypted with
 * the server key, answers are encrypted the same way) and serves pages, items, packs and sticker
 * files from its own data in stubs/backend/data. Tests and the start command run it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final File DATA = new File("stubs/backend/data");

    /** Tokens it issued, with the version code each device registered with. */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** Every feedback it took: the request JSON (token, id, feedback_type, value). */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** The path of every request it got, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Devices registered with an older version code are answered 426 (update required). */
    public volatile int minVersionCode;

    private final String key;
    private final HttpServer server;
    private final JsonObject data;

    public BackendServer(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(new File(DATA, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", url())).getAsJsonObject();
        // Boxes and sliders name their items by id.
        for (JsonElement item : data.getAsJsonArray("items")) {
            for (String group : new String[]{"box", "slider"}) {
                JsonObject holder = item.getAsJsonObject().getAsJsonObject(group);
                if (holder != null) {
                    JsonArray resolved = new JsonArray();
                    holder.getAsJsonArray("items").forEach(id -> resolved.add(item(id.getAsLong())));
                    holder.add("items", resolved);
                }
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Where the app finds sticker files: asset base + pack identifier + "/" + file name. */
    public String assetBaseUrl() {
        return url() + "files/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if (path.startsWith("/files/")) {
                File file = new File(new File(DATA, "files"), path.substring("/files/".length()));
                if (path.contains("..") || !file.isFile()) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            JsonObject request = JsonParser.parseString(decrypt(new Gson().fromJson(read(exchange), String.class))).getAsJsonObject();
            JsonElement answer;
            if (path.equals("/api/device/")) {
                answer = register(request);
            } else {
                String token = string(request, "token");
                if (token == null || !tokens.containsKey(token)) {
                    send(exchange, 401, new byte[0]);
                    return;
                }
                if (tokens.get(token) < minVersionCode) {
                    send(exchange, 426, new byte[0]);
                    return;
                }
                answer = answer(path, request);
            }
            if (answer == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private JsonElement register(JsonObject device) {
        String token = UUID.randomUUID().toString();
        int versionCode = device.has("version_code") ? device.get("version_code").getAsInt() : 0;
        tokens.put(token, versionCode);
        JsonObject registration = new JsonObject();
        registration.addProperty("device_id", token);
        registration.addProperty("push_token", string(device, "push_token"));
        registration.addProperty("version_code", versionCode);
        return registration;
    }

    private JsonElement answer(String path, JsonObject request) {
        long id = request.has("id") ? request.get("id").getAsLong() : 0;
        switch (path) {
            case "/api/device_config/":
                return data.get("config");
            case "/api/get_page/":
                return page(request.has("parent_id") ? request.get("parent_id").getAsLong() : 0, id, string(request, "search_text"));
            case "/api/get_item/":
                return item(id);
            case "/api/feedback/":
                feedback.add(request);
                return new JsonArray();
            case "/api/send_sticker_url/":
                return packsOfLink(string(request, "url"));
            default:
                return null;
        }
    }

    /** Page number id (1 for the first; 0 asks for the first too) of a parent page, or a search. */
    private JsonElement page(long parentId, long number, String searchText) {
        List<JsonElement> items = new ArrayList<>();
        long next = 0;
        if (searchText != null && !searchText.isEmpty()) {
            String query = searchText.toLowerCase(Locale.ROOT);
            for (JsonElement item : data.getAsJsonArray("items")) {
                JsonObject sticker = item.getAsJsonObject().getAsJsonObject("sticker_item");
                if (sticker != null && sticker.getAsJsonObject("sticker_pack").get("name").getAsString()
                        .toLowerCase(Locale.ROOT).contains(query)) {
                    items.add(item);
                }
            }
        } else {
            JsonObject parent = data.getAsJsonObject("pages").getAsJsonObject(String.valueOf(parentId));
            if (parent == null) {
                return null;
            }
            JsonArray numbered = parent.getAsJsonArray("pages");
            int index = (int) Math.max(number, 1) - 1;
            if (index < numbered.size()) {
                for (JsonElement element : numbered.get(index).getAsJsonArray()) {
                    items.add(element.isJsonPrimitive() ? item(element.getAsLong()) : element);
                }
                next = index + 1 < numbered.size() ? index + 2 : 0;
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("id", number);
        page.addProperty("next_page", next);
        page.add("items", new Gson().toJsonTree(items));
        return page;
    }

    private JsonObject item(long id) {
        for (JsonElement item : data.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The packs a link ".../addstickers/<identifier>[,<identifier>…]" names. */
    private JsonElement packsOfLink(String link) {
        JsonArray packs = new JsonArray();
        int at = link == null ? -1 : link.indexOf("/addstickers/");
        if (at < 0) {
            return packs;
        }
        List<String> names = Arrays.asList(link.substring(at + "/addstickers/".length()).split("[,/]"));
        for (JsonElement item : data.getAsJsonArray("items")) {
            JsonObject sticker = item.getAsJsonObject().getAsJsonObject("sticker_item");
            if (sticker != null && names.contains(sticker.getAsJsonObject("sticker_pack").get("identifier").getAsString())) {
                packs.add(sticker.get("sticker_pack"));
            }
        }
        return packs;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private SecretKeySpec secret() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /** The app's scheme: a random block, then the text, AES/CBC; the first cipher block serves as IV. */
    public String encrypt(String text) throws Exception {
        byte[] block = new byte[16];
        new SecureRandom().nextBytes(block);
        byte[] plain = new byte[16 + text.getBytes(StandardCharsets.UTF_8).length];
        System.arraycopy(block, 0, plain, 0, 16);
        System.arraycopy(text.getBytes(StandardCharsets.UTF_8), 0, plain, 16, plain.length - 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret(), new IvParameterSpec(block));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(plain));
    }

    public String decrypt(String text) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret(), new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
        return new String(cipher.doFinal(Arrays.copyOfRange(bytes, 16, bytes.length)), StandardCharsets.UTF_8);
    }
}
