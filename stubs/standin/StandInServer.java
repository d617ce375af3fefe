// Stands in for the provider's API server: a small HTTPS server (reached through HTTP CONNECT) with state of its own.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves a JSON API on loopback, and each connection must open with HTTP CONNECT. The socket is
 * then turned into server-side TLS with a self-signed key that keytool makes once per JVM, and one
 * request is read and answered before the socket closes. The route method is synchronized on the
 * instance and dispatches on method and path. The subscription, server-location, IP, legal and
 * server-list endpoints need no token; the rest need a Bearer token from device or Google sign-in.
 * Users live only in memory, indexed by account, token and subscription token, and their daily
 * counters reset when the UTC date changes. Each listed VPN server gets a loopback port that
 * accepts and at once closes connections, so the generated share links reach nothing that speaks
 * their protocol.
 */
public final class StandInServer {
    public static final String HOST = "vpn-provider.example";
    public static final String PASSWORD = "standin";

    /** Settings: devices allowed in all, trial days for new devices (0 = no trial), daily data of the free plan,
     *  server and peer lists wrapped as {"success", "data"} (false: bare JSON arrays). */
    public volatile int deviceLimit = 10;
    public volatile int trialDays = 3;
    public volatile int dailyDataMb = 500;
    public volatile boolean wrapLists = true;

    public final int port;
    public final String trustStore;

    private static final Gson GSON = new Gson();
    private static final Object[][] PLACES = {
        {"vmess", "Frankfurt", "Germany", "DE", 50.11, 8.68},
        {"vless", "Amsterdam", "Netherlands", "NL", 52.37, 4.90},
        {"trojan", "Helsinki", "Finland", "FI", 60.17, 24.94},
        {"ss", "Warsaw", "Poland", "PL", 52.23, 21.01},
        {"socks", "Stockholm", "Sweden", "SE", 59.33, 18.07},
        {"wireguard", "Vienna", "Austria", "AT", 48.21, 16.37},
    };
    private static final String[] LEGAL = {
        "<h1>Privacy Policy</h1><p>We keep your device id, your account and your daily usage counters, nothing else.</p>",
        "<h1>Terms of Service</h1><p>Use the service lawfully. Free plans have a daily data limit.</p>",
        "<h1>License Agreement</h1><p>The app is licensed to you for personal use.</p>",
    };

    private static final class User {
        int id;
        String account, source, token, subToken, uuid, wgKey;
        Instant created = Instant.now(), trialStart, trialEnd, updated;
        long totalSec, todaySec, totalBytes, todayBytes;
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        final List<Map<String, Object>> peers = new ArrayList<>();
    }

    private static final class Vpn {
        int id, port;
        String proto, city, country, code, name, publicKey;
        double lat, lon;
    }

    private static final class Reply {
        final int code;
        final String type, body;
        Reply(int code, String type, String body) { this.code = code; this.type = type; this.body = body; }
    }

    private final SSLContext ssl;
    private final SecureRandom random = new SecureRandom();
    private final List<Vpn> vpns = new ArrayList<>();
    private final Map<String, User> byAccount = new HashMap<>(), byToken = new HashMap<>(), bySubToken = new HashMap<>();
    private int nextPeerId = 1;

    public static StandInServer start() throws Exception {
        return new StandInServer();
    }

    private StandInServer() throws Exception {
        File dir = keys();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        trustStore = new File(dir, "trust.p12").getPath();
        for (Object[] p : PLACES) {
            Vpn v = new Vpn();
            v.id = vpns.size() + 1;
            v.proto = (String) p[0]; v.city = (String) p[1]; v.country = (String) p[2]; v.code = (String) p[3];
            v.lat = (Double) p[4]; v.lon = (Double) p[5];
            v.name = v.city + " " + v.proto.toUpperCase();
            v.publicKey = key();
            ServerSocket s = listen();
            v.port = s.getLocalPort();
            daemon(() -> { while (true) s.accept().close(); });
            vpns.add(v);
        }
        ServerSocket api = listen();
        port = api.getLocalPort();
        daemon(() -> { while (true) { Socket c = api.accept(); daemon(() -> serve(c)); } });
    }

    /** Records usage of the user holding this auth token (as the VPN servers would report it). */
    public synchronized void addUsage(String token, int seconds, long bytes) {
        User u = byToken.get(token);
        roll(u);
        u.totalSec += seconds; u.todaySec += seconds; u.totalBytes += bytes; u.todayBytes += bytes;
        u.updated = Instant.now();
    }

    // ---- key stores: made once per JVM by the JDK's keytool, kept for later servers of the same JVM ----

    private static File keys() throws Exception {
        String known = System.getProperty("standin.keys");
        if (known != null && new File(known, "trust.p12").exists()) return new File(known);
        File dir = Files.createTempDirectory("standin").toFile();
        String server = new File(dir, "server.p12").getPath(), cert = new File(dir, "cert.der").getPath();
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
            "-keystore", server, "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "server", "-keystore", server, "-storepass", PASSWORD, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert, "-storetype", "PKCS12",
            "-keystore", new File(dir, "trust.p12").getPath(), "-storepass", PASSWORD);
        System.setProperty("standin.keys", dir.getPath());
        return dir;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // ---- sockets ----

    private interface Job { void run() throws Exception; }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> { try { job.run(); } catch (Exception ignored) { } });
        t.setDaemon(true);
        t.start();
    }

    private static ServerSocket listen() throws IOException {
        return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        for (String l = line(in); !l.isEmpty(); l = line(in)) {
            int i = l.indexOf(':');
            if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
        }
        return h;
    }

    /** CONNECT, then TLS as HOST, then one HTTP/1.1 request. */
    private void serve(Socket raw) throws Exception {
        try (raw) {
            InputStream rin = raw.getInputStream();
            String connect = line(rin);
            headers(rin);
            if (!connect.startsWith("CONNECT ")) {
                raw.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
            tls.setUseClientMode(false);
            InputStream in = tls.getInputStream();
            String[] request = line(in).split(" ");
            Map<String, String> h = headers(in);
            byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
            URI uri = URI.create(request[1]);
            Reply r = route(request[0], uri.getPath(), uri.getRawQuery(), h.get("authorization"),
                new String(body, StandardCharsets.UTF_8), raw.getInetAddress());
            byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
            OutputStream os = tls.getOutputStream();
            os.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
            tls.close();
        }
    }

    // ---- API ----

    private synchronized Reply route(String method, String path, String query, String auth, String body, InetAddress from) {
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        User u = auth == null ? null : byToken.get(auth.replaceFirst("^Bearer ", ""));
        roll(u);
        if (path.startsWith("/api/subscription/")) {
            User owner = bySubToken.get(path.substring("/api/subscription/".length()));
            return owner == null ? json(404, fail("unknown subscription")) : new Reply(200, "text/plain", links(owner));
        }
        if (path.startsWith("/api/mobile/config-owner/")) {
            User owner = bySubToken.get(path.substring("/api/mobile/config-owner/".length()));
            if (owner == null) return json(404, fail("unknown config token"));
            roll(owner);
            Map<String, Object> r = m("success", true, "typeName", typeName(owner), "typeDisplayName", displayName(owner),
                "subFeatures", features(owner), "isActive", true, "subscriptionType", type(owner));
            r.putAll(usage(owner));
            r.remove("lastUpdatedFormatted");
            return json(200, r);
        }
        switch (method + " " + path) {
            case "POST /api/mobile/auth/device": return authDevice(str(in, "deviceId"));
            case "POST /api/mobile/auth/google": {
                String account = "google:" + str(in, "idToken");
                User g = byAccount.get(account);
                boolean fresh = g == null;
                if (fresh) g = register(account, "google", 0);
                return json(200, authAnswer(g, fresh));
            }
            case "GET /api/mobile/server-location": {
                String name = query == null ? "" : URLDecoder.decode(query.replaceFirst("^name=", ""), StandardCharsets.UTF_8);
                for (Vpn v : vpns) {
                    if (v.name.equals(name)) return json(200, m("success", true, "latitude", v.lat, "longitude", v.lon,
                        "country", v.country, "city", v.city, "ip", InetAddress.getLoopbackAddress().getHostAddress()));
                }
                return json(404, fail("unknown server: " + name));
            }
            case "GET /api/mobile/ip-info":
                return json(200, m("ip", from.getHostAddress(), "location", from.isLoopbackAddress() ? "Local network" : "Unknown"));
            case "GET /api/mobile/legal-documents":
                return json(200, m("success", true, "privacyPolicy", LEGAL[0], "termsOfService", LEGAL[1], "licenseAgreement", LEGAL[2]));
            case "GET /api/telegram-miniapp/vpn/servers": {
                List<Object> list = new ArrayList<>();
                for (Vpn v : vpns) list.add(server(v));
                return json(200, wrapLists ? m("success", true, "data", list) : list);
            }
            default: break;
        }
        if (u == null) return json(401, fail("unauthorized"));
        switch (method + " " + path) {
            case "GET /api/mobile/vpn/config":
                return json(200, m("success", true, "subscriptionUrl", "https://" + HOST + "/api/subscription/" + u.subToken
                    + "#" + enc(((Map<?, ?>) displayName(u)).get("en").toString())));
            case "GET /api/mobile/subscription/status": {
                boolean on = trialActive(u);
                return json(200, m("status", on ? "trial" : u.trialEnd != null ? "trial_expired" : "none", "isActive", on,
                    "expiresAt", iso(u.trialEnd), "source", u.source, "mobileSubscription", mobileSub(u)));
            }
            case "POST /api/mobile/subscription/trial": {
                if (u.trialEnd != null) return json(409, fail("trial already used"));
                if (in.has("planId") && in.get("planId").getAsInt() != 1) return json(404, fail("unknown plan"));
                startTrial(u, 7);
                return json(200, m("success", true, "subscription", mobileSub(u)));
            }
            case "POST /api/mobile/subscription/verify-purchase":
                return json(402, fail("purchase not paid: Play billing is not available"));
            case "GET /api/mobile/subscription/detailed-status": return json(200, detailed(u));
            case "GET /api/mobile/usage/stats": return json(200, usage(u));
            case "GET /api/telegram-miniapp/vpn/peers": return json(200, wrapLists ? m("success", true, "data", u.peers) : u.peers);
            case "GET /api/telegram-miniapp/vpn/subscription": {
                int limit = dataLimit(u);
                return json(200, m("success", true, "data", m("id", u.id, "planName", ((Map<?, ?>) displayName(u)).get("en"),
                    "status", trialActive(u) ? "trial" : "active", "isActive", true, "startDate", iso(u.created),
                    "expiresAt", trialActive(u) ? iso(u.trialEnd) : null, "dailyDataMb", limit, "usedTodayMb", u.todayBytes / 1048576)));
            }
            case "POST /api/telegram-miniapp/vpn/peers": {
                int id = in.has("serverId") ? in.get("serverId").getAsInt() : 0;
                Vpn v = id >= 1 && id <= vpns.size() ? vpns.get(id - 1) : null;
                if (v == null) return json(404, fail("unknown server " + id));
                if (!v.proto.equals(str(in, "protocol"))) return json(400, fail(v.name + " does not offer " + str(in, "protocol")));
                Map<String, Object> server = server(v);
                Map<String, Object> peer = m("id", nextPeerId++, "name", str(in, "name") != null ? str(in, "name") : v.name + " #" + (u.peers.size() + 1),
                    "protocol", v.proto, "serverId", v.id, "server", server, "config", link(v, u), "createdAt", iso(Instant.now()));
                u.peers.add(peer);
                return json(200, m("success", true, "data", peer));
            }
            default: return json(404, fail("no such endpoint: " + method + " " + path));
        }
    }

    private Reply authDevice(String deviceId) {
        String account = "device:" + deviceId;
        User u = byAccount.get(account);
        if (u != null) return json(200, authAnswer(u, false));
        long devices = byAccount.keySet().stream().filter(a -> a.startsWith("device:")).count();
        if (devices >= deviceLimit) {
            return json(403, m("success", false, "error", "device_limit", "limit", deviceLimit, "current", devices,
                "message", "Device limit reached: " + devices + " of " + deviceLimit + " devices are registered"));
        }
        return json(200, authAnswer(register(account, "device", trialDays), true));
    }

    private User register(String account, String source, int trial) {
        User u = new User();
        u.id = byAccount.size() + 1;
        u.account = account; u.source = source;
        u.token = UUID.randomUUID().toString();
        u.subToken = UUID.randomUUID().toString().replace("-", "");
        u.uuid = UUID.randomUUID().toString();
        u.wgKey = key();
        if (trial > 0) startTrial(u, trial);
        byAccount.put(account, u); byToken.put(u.token, u); bySubToken.put(u.subToken, u);
        return u;
    }

    private static void startTrial(User u, int days) {
        u.trialStart = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        u.trialEnd = u.trialStart.plus(days, ChronoUnit.DAYS);
    }

    private Map<String, Object> authAnswer(User u, boolean fresh) {
        boolean on = trialActive(u);
        return m("success", true, "token", u.token, "isNewUser", fresh,
            "user", m("id", u.id, "email", "user" + u.id + "@mail.example", "name", "User " + u.id),
            "trial", u.trialEnd == null ? null : m("isTrialActive", on, "trialDays", daysLeft(u), "trialEndsAt", iso(u.trialEnd)),
            "hasActiveSubscription", on, "needsTrial", u.trialEnd == null, "subscription", mobileSub(u));
    }

    private static Map<String, Object> mobileSub(User u) {
        if (u.trialEnd == null) return null;
        long days = ChronoUnit.DAYS.between(u.trialStart, u.trialEnd);
        return m("id", u.id, "status", trialActive(u) ? "trial" : "trial_expired", "trialStartedAt", iso(u.trialStart),
            "trialEndsAt", iso(u.trialEnd), "plan", m("id", 1, "name", "Premium", "trialDays", days));
    }

    private Map<String, Object> detailed(User u) {
        int limit = dataLimit(u);
        long used = u.todayBytes / 1048576;
        boolean on = trialActive(u);
        return m("type", type(u), "expiresAt", on ? iso(u.trialEnd) : null, "isLimitExhausted", limit > 0 && used >= limit,
            "limits", m("speedLimitMbps", 0, "dailyDataMb", limit, "usedTodayMb", used, "remainingMb", Math.max(0, limit - used),
                "percentUsed", limit > 0 ? Math.min(100, used * 100 / limit) : 0,
                "resetsAt", iso(LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant())),
            "subscription", m("id", u.id, "status", on ? "trial" : "active", "startDate", iso(u.created),
                "endDate", on ? iso(u.trialEnd) : null, "trialEndDate", iso(u.trialEnd), "autoRenew", false, "source", u.source,
                "typeName", typeName(u), "typeDisplayName", displayName(u)),
            "subFeatures", features(u), "upgradeUrl", "https://vendor.example/vpn",
            "upgradeMessage", limit > 0 && used >= limit ? "Today's " + limit + " MB are used up. Upgrade for unlimited data." : null);
    }

    private List<Object> features(User u) {
        int limit = dataLimit(u);
        return List.of(
            m("id", 1, "name", "VPN traffic", "key", "vpn_traffic_mb", "description", "Daily VPN data",
                "limitType", limit > 0 ? "daily" : "unlimited", "limitValue", limit > 0 ? limit : null),
            m("id", 2, "name", "Devices", "key", "devices", "description", "Devices per account", "limitType", "count",
                "limitValue", deviceLimit));
    }

    private Map<String, Object> usage(User u) {
        return m("success", true, "totalTimeSeconds", u.totalSec, "todayTimeSeconds", u.todaySec,
            "totalVolumeBytes", String.valueOf(u.totalBytes), "todayVolumeBytes", String.valueOf(u.todayBytes),
            "lastUpdatedFormatted", u.updated == null ? null
                : DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC).format(u.updated) + " UTC");
    }

    private Map<String, Object> server(Vpn v) {
        int load = 0;
        for (User x : byAccount.values()) for (Map<String, Object> p : x.peers) if (p.get("serverId").equals(v.id)) load++;
        return m("id", v.id, "name", v.name, "country", v.country, "countryCode", v.code, "city", v.city,
            "protocol", v.proto, "isActive", true, "load", load);
    }

    /** The user's share links, one per server, as a BASE64 subscription body. */
    private String links(User u) {
        List<String> lines = new ArrayList<>();
        for (Vpn v : vpns) lines.add(link(v, u));
        return b64(String.join("\n", lines));
    }

    private static String link(Vpn v, User u) {
        String at = "@localhost:" + v.port, tag = "#" + enc(v.name);
        switch (v.proto) {
            case "vmess": return "vmess://" + b64(GSON.toJson(m("v", "2", "ps", v.name, "add", "localhost", "port", String.valueOf(v.port),
                "id", u.uuid, "aid", "0", "scy", "auto", "net", "tcp", "type", "none", "host", "", "path", "", "tls", "", "sni", "")));
            case "vless": return "vless://" + u.uuid + at + "?encryption=none&security=tls&sni=" + HOST + "&type=ws&host=" + HOST
                + "&path=%2Fws&flow=" + tag;
            case "trojan": return "trojan://" + u.subToken + at + "?security=tls&sni=" + HOST + "&type=tcp" + tag;
            case "ss": return "ss://" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("chacha20-ietf-poly1305:" + u.subToken).getBytes(StandardCharsets.UTF_8)) + at + tag;
            case "socks": return "socks://" + b64("user" + u.id + ":" + u.subToken) + at + tag;
            default: return "wireguard://" + enc(u.wgKey) + at + "?publickey=" + enc(v.publicKey) + "&address=10.0.0."
                + (u.id % 250 + 2) + "%2F32&mtu=1420" + tag;
        }
    }

    // ---- small helpers ----

    private static boolean trialActive(User u) {
        return u.trialEnd != null && u.trialEnd.isAfter(Instant.now());
    }

    private static long daysLeft(User u) {
        return Math.max(0, (ChronoUnit.SECONDS.between(Instant.now(), u.trialEnd) + 86399) / 86400);
    }

    private static String type(User u) { return trialActive(u) ? "trial" : "light"; }
    private static String typeName(User u) { return trialActive(u) ? "trial" : "free"; }
    private static Object displayName(User u) { return m("en", trialActive(u) ? "Trial" : "Free"); }
    private int dataLimit(User u) { return trialActive(u) ? 0 : dailyDataMb; }

    /** Starts a new day's counters when the UTC date has changed. */
    private static void roll(User u) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (u != null && !today.equals(u.day)) { u.day = today; u.todaySec = 0; u.todayBytes = 0; }
    }

    private String key() {
        byte[] k = new byte[32];
        random.nextBytes(k);
        return Base64.getEncoder().encodeToString(k);
    }

    private static String iso(Instant t) { return t == null ? null : t.truncatedTo(ChronoUnit.SECONDS).toString(); }
    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }
    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> fail(String error) { return m("success", false, "error", error); }

    private static Reply json(int code, Object o) { return new Reply(code, "application/json", GSON.toJson(o)); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
