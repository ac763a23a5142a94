// Stand-in for the app's backend (AppConstants.serverHost), which can't be had here: one small HTTP
// server on the JDK's com.sun.net.httpserver that answers the app's own calls from the data files
// in stubs/server-data (system property stub.data): prayer times per zone and month (computed with
// adhan at the coordinate zones.csv gives each zone code), banners, the version check, token
// registration, the wallpaper, ringtone and salam lists, and the files those lists point at. Any
// other path answers "ok", so the connectivity check to www.google.com succeeds. It listens on the
// loopback address that api.sinar.test resolves to, port stub.port (default 80); the tests and the
// start map api.sinar.test and www.google.com to that address with -Djdk.net.hosts.file.
package stubserver;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class StubServer {

    private static final ZoneId MALAYSIA = ZoneId.of("Asia/Kuala_Lumpur");
    // The tokens and the running server live in the system properties, so that every class loader
    // of this class (Robolectric loads it again in its sandbox) shares them.
    @SuppressWarnings("unchecked")
    private static final List<String> tokens = (List<String>) System.getProperties()
            .computeIfAbsent("stubserver.tokens", key -> Collections.synchronizedList(new ArrayList<String>()));
    private static Path data;

    public static synchronized void start() {
        if (System.getProperties().get("stubserver.server") != null) return;
        HttpServer server;
        data = Paths.get(System.getProperty("stub.data", "stubs/server-data"));
        int port = Integer.parseInt(System.getProperty("stub.port", "80"));
        InetSocketAddress address;
        try {
            address = new InetSocketAddress(InetAddress.getByName("api.sinar.test"), port);
        } catch (IOException e) {
            address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        }
        try {
            server = HttpServer.create(address, 0);
        } catch (IOException e) {
            throw new IllegalStateException("Server stand-in cannot listen on " + address, e);
        }
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/api/prayer-times", StubServer::prayerTimes);
        server.createContext("/api/banners", exchange -> sendJson(exchange, list("appBanner", "banners.json")));
        server.createContext("/api/version", StubServer::version);
        server.createContext("/api/register", StubServer::register);
        server.createContext("/api/wallpapers", exchange -> sendJson(exchange, list("appContent", "wallpapers.json")));
        server.createContext("/api/ringtones", exchange -> sendJson(exchange, list("appContent", "ringtones.json")));
        server.createContext("/api/salams", exchange -> sendJson(exchange, list("appContent", "salams.json")));
        server.createContext("/files/", StubServer::file);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.getProperties().put("stubserver.server", server);
        System.out.println("Server stand-in listening on " + address + " with data from " + data.toAbsolutePath());
    }

    /** The device tokens /api/register received, in order. */
    public static List<String> registeredTokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // GET ?zone=Z&month=M&year=Y: {"zone":Z,"start":"01-MM-YYYY","prayer_times":[one entry a day]}
    private static void prayerTimes(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        int month;
        int year;
        try {
            month = Integer.parseInt(query.get("month"));
            year = Integer.parseInt(query.get("year"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "month and year must be numbers".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (month < 1 || month > 12 || year < 1900 || year > 2200) {
            send(exchange, 400, "text/plain", "month or year out of range".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String zone = query.getOrDefault("zone", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("zone", zone);
        answer.addProperty("start", String.format(Locale.US, "01-%02d-%04d", month, year));

        Coordinates coordinates = zoneCoordinates(zone);
        if (coordinates != null) {
            CalculationParameters parameters = CalculationMethod.SINGAPORE.getParameters();
            parameters.madhab = Madhab.SHAFI;
            SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
            time.setTimeZone(TimeZone.getTimeZone(MALAYSIA));
            JsonArray days = new JsonArray();
            LocalDate day = LocalDate.of(year, month, 1);
            for (; day.getMonthValue() == month; day = day.plusDays(1)) {
                PrayerTimes times = new PrayerTimes(coordinates, new DateComponents(year, month, day.getDayOfMonth()), parameters);
                JsonObject entry = new JsonObject();
                entry.addProperty("date", String.format(Locale.US, "%02d-%02d-%04d", day.getDayOfMonth(), month, year));
                entry.addProperty("imsak", format(time, new Date(times.fajr.getTime() - 10 * 60 * 1000)));
                entry.addProperty("subuh", format(time, times.fajr));
                entry.addProperty("syuruk", format(time, times.sunrise));
                entry.addProperty("zohor", format(time, times.dhuhr));
                entry.addProperty("asar", format(time, times.asr));
                entry.addProperty("maghrib", format(time, times.maghrib));
                entry.addProperty("isyak", format(time, times.isha));
                entry.addProperty("datestamp", String.valueOf(day.atStartOfDay(MALAYSIA).toEpochSecond()));
                days.add(entry);
            }
            answer.add("prayer_times", days);
        }
        sendJson(exchange, answer);
    }

    private static String format(SimpleDateFormat time, Date date) {
        return time.format(date).toLowerCase(Locale.US);
    }

    private static Coordinates zoneCoordinates(String zone) throws IOException {
        for (String line : Files.readAllLines(data.resolve("zones.csv"), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split(",");
            if (fields.length == 3 && fields[0].equals(zone)) {
                return new Coordinates(Double.parseDouble(fields[1]), Double.parseDouble(fields[2]));
            }
        }
        return null;
    }

    // {"getVersionNumber":"1.0"}: ValidFlag true with the data's versionNumber only when that is newer.
    private static void version(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        String latest = readData("version.json").getAsJsonObject().get("versionNumber").getAsString();
        JsonObject answer = new JsonObject();
        String posted = text(request, "getVersionNumber");
        if (posted != null && compareVersions(latest, posted) > 0) {
            answer.addProperty("ValidFlag", "true");
            answer.addProperty("versionNumber", latest);
        } else {
            answer.addProperty("ValidFlag", "false");
            answer.addProperty("OutputMessage", "Tiada versi baru");
        }
        sendJson(exchange, answer);
    }

    private static int compareVersions(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int difference = Integer.compare(number(partsA, i), number(partsB, i));
            if (difference != 0) return difference;
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length) return 0;
        String digits = parts[index].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // {"deviceToken":"..."}: keeps the token.
    private static void register(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        JsonObject answer = new JsonObject();
        String token = text(request, "deviceToken");
        if (token != null && !token.isEmpty()) {
            tokens.add(token);
            answer.addProperty("ValidFlag", "true");
        } else {
            answer.addProperty("ValidFlag", "false");
            answer.addProperty("OutputMessage", "deviceToken tiada");
        }
        sendJson(exchange, answer);
    }

    private static JsonObject list(String key, String fileName) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("ValidFlag", "true");
        answer.add(key, readData(fileName));
        return answer;
    }

    // GET /files/<name> from the data's files folder.
    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path path = data.resolve("files").resolve(name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") ? "-" : name);
        if (!Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".wav") ? "audio/wav"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(path));
    }

    // The data files start with a comment line, which Gson's lenient parsing skips.
    private static JsonElement readData(String fileName) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.resolve(fileName), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) return element.getAsJsonObject();
        } catch (RuntimeException e) {
            // Not JSON: treated as an empty request.
        }
        return new JsonObject();
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
