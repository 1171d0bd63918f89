/*
 * Stand-in for the web platform's site server, which can't be had here. It serves, on localhost at a
 * port chosen when it starts, what the app asks of the real one: the tordelor/*.json API (hello,
 * siteconfig, sites, locatesite, navigation, menus, outbound_link, login return), register/unregister under the
 * messaging module, the communicate proximity-messages API with its bearer token, and site pages
 * (HTML, a PDF, a calendar, a redirect, a page behind login and one behind HTTP basic auth) with
 * the response headers the app reads, and the Parse REST API's object saves (telemetry). Every answer is computed from the request and the small data
 * below. The app reaches it through its own setting (the saved site, LastRootServer), never a fixed address.
 */
package site;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SiteServer implements AutoCloseable {

    // ---- the site's data --------------------------------------------------------------------
    /** Sites by path prefix ("" is the main site): name, latitude, longitude, needs location, colour. */
    static final Object[][] SITES = {
            {"", "Main Campus", 42.3601, -71.0589, false, "#1b4f8a"},
            {"north", "North Campus", 44.4759, -73.2121, false, "#2e7d32"},
    };
    static final Map<String, String> USERS = Map.of("alice", "secret", "bob", "hunter2");
    static final String[] BASIC_AUTH = {"Staff area", "staff", "pass"};
    /** Users whose app locks after this many seconds in the background. */
    static final Map<String, Long> APP_LOCK = Map.of("bob", 1L);
    static final String MESSAGING_MODULE = "notifications";
    static final String[][] PAGES = {
            {"about", "About us", "The campus was founded long ago."},
            {"news", "News", "Classes start next week."},
            {"events", "Events", "Open day on Saturday."},
    };
    /** Proximity messages: id, title, body, link path, trigger, geofence radius (m). */
    static final Object[][] MESSAGES = {
            {"m-welcome", "Welcome to campus", "Enjoy your visit", "/page/about", "entering", 200.0},
    };

    // ---- state -------------------------------------------------------------------------------
    public final String baseUrl;
    /** "METHOD path?query" of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Views logged through the communicate API: "messageId device_id viewed_at". */
    public final List<String> views = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ObjectMapper json = new ObjectMapper();

    private SiteServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://localhost:" + http.getAddress().getPort();
    }

    /** Starts on the loopback interface at a free port. */
    public static SiteServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SiteServer server = new SiteServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    @Override
    public void close() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl);
    }

    // ---- routing -----------------------------------------------------------------------------
    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (ex.getRequestURI().getPath().startsWith(PARSE_CLASSES)) {
            parseObject(ex);
            return;
        }
        Map<String, String> q = parse(raw);
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            q.putAll(type.startsWith("multipart/form-data") ? multipart(body, type) : parse(body));
        }
        String path = ex.getRequestURI().getPath();
        Object[] site = SITES[0];
        for (Object[] s : SITES) {
            String prefix = (String) s[0];
            if (!prefix.isEmpty() && (path.equals("/" + prefix) || path.startsWith("/" + prefix + "/"))) {
                site = s;
                path = path.substring(prefix.length() + 1);
            }
        }
        String base = root(site);
        String session = cookie(ex, "session");
        String user = session == null ? null : sessions.get(session);
        try {
            if (path.startsWith("/communicate/")) {
                communicate(ex, path.substring("/communicate".length()), q);
            } else if (path.endsWith(".json")) {
                api(ex, site, base, user, path, q);
            } else {
                page(ex, site, base, user, path, q);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, Object[] site, String base, String user, String path,
                     Map<String, String> q) throws IOException {
        ObjectNode response = json.createObjectNode();
        switch (path) {
            case "/tordelor/hello.json": {
                boolean located = q.containsKey("_renvitro_lat") && !"@".equals(q.get("_renvitro_lat"));
                if (helloError(ex, located)) return;
                if ((Boolean) site[4] && !located) {
                    error(ex, 9, "Location required", "This site needs your location.");
                    return;
                }
                response.put("version", "2.13.0");
                response.put("appURL", baseUrl);
                response.put("rootURL", base);
                response.put("homeURL", base + "/home");
                response.put("authority", "default");
                response.put("authfailedURL", base + "/login");
                ArrayNode modules = response.putArray("modules");
                modules.addObject().put("id", "home");
                modules.addObject().put("id", MESSAGING_MODULE).put("parentId", "tordelor_messaging");
                response.putObject("capabilities").put("continuous-geolocation", false)
                        .put("outbound-links", "true");
                String device = ex.getRequestHeaders().getFirst("X-Tordelor-Device");
                ex.getResponseHeaders().add("X-Tordelor-Device",
                        device != null ? device : UUID.randomUUID().toString());
                break;
            }
            case "/tordelor/locatesite.json": {
                double lat = Double.parseDouble(q.getOrDefault("_renvitro_lat", "0"));
                double lon = Double.parseDouble(q.getOrDefault("_renvitro_lon", "0"));
                Object[] nearest = SITES[0];
                for (Object[] s : SITES) {
                    if (distance(lat, lon, s) < distance(lat, lon, nearest)) nearest = s;
                }
                if (nearest != site) {
                    String target = root(nearest);
                    ObjectNode prompt = response.putObject("prompt");
                    prompt.put("title", "Switch site?");
                    prompt.put("message", "You are near " + nearest[1] + ".");
                    prompt.put("cancelButtonTitle", "Stay");
                    prompt.put("cancelButtonURL", base + "/tordelor/hello.json");
                    prompt.put("confirmButtonTitle", "Switch");
                    prompt.put("confirmButtonWebURL", target + "?_renvitro_siteswitch="
                            + (((String) nearest[0]).isEmpty() ? "main" : nearest[0]));
                }
                response.putObject("summary").put("site", (String) nearest[1]);
                break;
            }
            case "/tordelor/siteconfig.json":
                response.putObject("styles").put("body_background_color", "#ffffff");
                response.put("navbar_background_color", (String) site[5]).put("navbar_text_color", "#ffffff")
                        .put("navbar_icon_style", "light").put("navmenu_background_color", "#fafafa")
                        .put("navmenu_text_color", "#212121").put("navmenu_link_color", (String) site[5])
                        .put("fullscreen_loader_background_color", (String) site[5])
                        .put("fullscreen_loader_foreground_color", "#ffffff")
                        .put("base_font_size", 16).put("standard_padding", 12).put("navbar_text_size", 18);
                break;
            case "/tordelor/navigation.json":
                response.set("navigationGroupLinks", tabs(base));
                response.put("siteHomeHasNavigationBar", true);
                response.putArray("menus").add(userMenu(base, user).put("id", "user"))
                        .add(navigationMenu(site, base).put("id", "navigation"));
                break;
            case "/tordelor/sites.json": {
                ObjectNode sites = response.putObject("sites");
                for (Object[] s : SITES) {
                    String id = ((String) s[0]).isEmpty() ? "main" : (String) s[0];
                    sites.putObject(id).put("title", (String) s[1])
                            .put("rootURL", root(s));
                }
                break;
            }
            case "/tordelor/menus.json":
                if ("user".equals(q.get("menu"))) {
                    response.set("user", userMenu(base, user));
                } else {
                    response.set("navigation", navigationMenu(site, base));
                }
                break;
            case "/tordelor/outbound_link.json":
                response.put("url", q.get("url"));
                break;
            case "/tordelor/loginreturn.json":
                loginReturn(ex, base, q);
                return;
            case "/" + MESSAGING_MODULE + "/register.json": {
                Map<String, String> device = devices.get(q.getOrDefault("device_id", ""));
                if (device == null || !device.get("pass_key").equals(q.get("pass_key"))) {
                    device = new ConcurrentHashMap<>();
                    device.put("device_id", UUID.randomUUID().toString());
                    device.put("pass_key", UUID.randomUUID().toString());
                    devices.put(device.get("device_id"), device);
                }
                device.put("device_token", q.getOrDefault("device_token", ""));
                device.put("token", UUID.randomUUID().toString());
                device.put("expires", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
                response.put("device_id", device.get("device_id"));
                response.put("pass_key", device.get("pass_key"));
                response.put("app_id", q.get("app_id"));
                response.put("target_type", "devices");
                response.put("messaging_url", baseUrl + "/communicate");
                response.put("token", device.get("token"));
                response.put("token_expires", 3600);
                break;
            }
            case "/" + MESSAGING_MODULE + "/unregister.json": {
                Map<String, String> device = devices.get(q.getOrDefault("device_id", ""));
                if (device == null || !device.get("pass_key").equals(q.get("pass_key"))) {
                    error(ex, 404, "Unknown device", "No such device is registered.");
                    return;
                }
                devices.remove(q.get("device_id"));
                break;
            }
            default:
                send(ex, 404, "application/json", "{\"error\":{\"code\":404,\"title\":\"Not found\"}}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        ObjectNode envelope = json.createObjectNode();
        envelope.set("response", response);
        hashes(site, base, user).forEach(envelope::put);
        sendJson(ex, 200, envelope);
    }

    private void error(HttpExchange ex, int code, String title, String message) throws IOException {
        ObjectNode envelope = json.createObjectNode();
        envelope.putObject("error").put("code", code).put("title", title).put("message", message);
        sendJson(ex, 200, envelope);
    }

    /** The state hashes for the API envelope and the page headers. */
    private Map<String, String> hashes(Object[] site, String base, String user) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("stateHash", hash(site[0] + "|" + user));
        h.put("deployHash", hash("2.13.0"));
        h.put("navigationMenuAPIHash", hash(navigationMenu(site, base).toString()));
        h.put("userMenuAPIHash", hash(userMenu(base, user).toString()));
        h.put("siteConfigAPIHash", hash(site[1] + "|" + site[5]));
        h.put("unreadMessageCount", String.valueOf(Math.max(0, MESSAGES.length - views.size())));
        return h;
    }

    private ObjectNode navigationMenu(Object[] site, String base) {
        ObjectNode menu = json.createObjectNode();
        menu.put("title", (String) site[1]);
        menu.putObject("logo").put("url", base + "/files/logo.png");
        ObjectNode section = menu.putArray("sections").addObject().put("title", "Explore");
        ArrayNode items = section.putArray("items");
        for (String[] p : PAGES) {
            items.addObject().put("link", base + "/page/" + p[0]).put("title", p[1])
                    .put("subtitle", p[2]).put("description", p[2]).put("tag", p[0]);
        }
        menu.putObject("searchSection").put("title", "Search the site").put("hint", "Search")
                .put("searchUrl", base + "/search").put("queryParameter", "q");
        menu.putObject("footer").put("text", site[1] + " app").put("url", base + "/page/about")
                .put("html", "<p>" + site[1] + "</p>").put("height", 48);
        return menu;
    }

    private ObjectNode userMenu(String base, String user) {
        ObjectNode menu = json.createObjectNode();
        menu.put("title", user != null ? user : "Guest");
        menu.putObject("profile").put("imageUrl", base + "/files/profile.png");
        ArrayNode items = menu.putArray("sections").addObject().put("title", "Account").putArray("items");
        if (user != null) {
            items.addObject().put("link", base + "/secure").put("title", "My page");
            items.addObject().put("link", base + "/logout").put("title", "Sign out");
        } else {
            items.addObject().put("link", base + "/login").put("title", "Sign in");
        }
        return menu;
    }

    // ---- pages -------------------------------------------------------------------------------
    private void page(HttpExchange ex, Object[] site, String base, String user, String path,
                      Map<String, String> q) throws IOException {
        switch (path) {
            case "":
            case "/":
            case "/home": {
                StringBuilder links = new StringBuilder();
                for (String[] p : PAGES) {
                    links.append("<li><a href=\"").append(base).append("/page/").append(p[0]).append("\">")
                            .append(p[1]).append("</a></li>");
                }
                html(ex, site, base, user, (String) site[1], "<ul>" + links
                        + "<li><a href=\"https://www.example.org/\">External site</a></li>"
                        + "<li><a href=\"" + base + "/files/guide.pdf\">Guide (PDF)</a></li>"
                        + "<li><a href=\"" + base + "/files/events.ics\">Events calendar</a></li>"
                        + "<li><a href=\"" + base + "/secure\">My page</a></li>"
                        + "<li><a href=\"" + base + "/staff\">Staff area</a></li>"
                        + "<li><a href=\"" + base + "/old-about\">Old link</a></li>"
                        + "<li><a href=\"mailto:info@example.org\">Contact</a></li>"
                        + "<li><a href=\"kgobridge://console/log?message=home+loaded\">Log</a></li>"
                        + "<li><a href=\"kgobridge://page/statechange?statehash=" + hash(site[0] + "|" + user)
                        + "\">Refresh state</a></li>"
                        + "</ul><form method=\"post\" action=\"" + base + "/search\">"
                        + "<input name=\"q\"><input type=\"submit\" value=\"Search\"></form>");
                return;
            }
            case "/old-about":
                redirect(ex, base + "/page/about");
                return;
            case "/search": {
                String term = q.getOrDefault("q", "");
                StringBuilder found = new StringBuilder();
                for (String[] p : PAGES) {
                    if (!term.isEmpty() && (p[1] + " " + p[2]).toLowerCase().contains(term.toLowerCase())) {
                        found.append("<li><a href=\"").append(base).append("/page/").append(p[0]).append("\">")
                                .append(p[1]).append("</a></li>");
                    }
                }
                html(ex, site, base, user, "Search: " + term, "<ul>" + found + "</ul>");
                return;
            }
            case "/secure":
                if (user == null) {
                    redirect(ex, base + "/login?_kgologin_from_url=" + enc(base + "/secure"));
                } else {
                    html(ex, site, base, user, "My page", "<p>Signed in as " + user + ".</p>");
                }
                return;
            case "/staff": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String expected = "Basic " + Base64.getEncoder().encodeToString(
                        (BASIC_AUTH[1] + ":" + BASIC_AUTH[2]).getBytes(StandardCharsets.UTF_8));
                if (!expected.equals(auth)) {
                    ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + BASIC_AUTH[0] + "\"");
                    send(ex, 401, "text/html", "<html><body>Authorization required</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    html(ex, site, base, user, "Staff area", "<p>Staff only.</p>");
                }
                return;
            }
            case "/login": {
                String from = q.getOrDefault("_kgologin_from_url", base + "/home");
                String name = q.get("user");
                if (name != null && q.getOrDefault("password", "").equals(USERS.get(name))) {
                    String ticket = UUID.randomUUID().toString();
                    tickets.put(ticket, "login:" + name);
                    redirect(ex, base + "/login/done?_kgologin_action=login&_kgologin_authority=default"
                            + "&_kgologin_return_api=" + enc(base + "/tordelor/loginreturn.json?ticket=" + ticket)
                            + "&_kgologin_from_url=" + enc(from) + "&_kgologin_success_url=" + enc(from)
                            + "&_kgologin_failure_url=" + enc(base + "/login"));
                } else {
                    html(ex, site, base, user, "Sign in", (name != null ? "<p>Wrong user name or password.</p>" : "")
                            + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"" + base + "/login\">"
                            + "<input type=\"hidden\" name=\"_kgologin_from_url\" value=\"" + from + "\">"
                            + "<input name=\"user\"><input name=\"password\" type=\"password\">"
                            + "<input type=\"submit\" value=\"Sign in\"></form>");
                }
                return;
            }
            case "/logout": {
                sessions.remove(String.valueOf(cookie(ex, "session")));
                ex.getResponseHeaders().add("Set-Cookie", "session=; Path=/; Max-Age=0");
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, "logout:" + user);
                redirect(ex, base + "/login/done?_kgologin_action=logout&_kgologin_authority=default"
                        + "&_kgologin_return_api=" + enc(base + "/tordelor/loginreturn.json?ticket=" + ticket)
                        + "&_kgologin_success_url=" + enc(base + "/home"));
                return;
            }
            // ---- a file behind the staff area's Basic auth (downloads carry the credentials)
            case "/staff/handbook.pdf":
                if (!("Basic " + Base64.getEncoder().encodeToString((BASIC_AUTH[1] + ":" + BASIC_AUTH[2])
                        .getBytes(StandardCharsets.UTF_8))).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + BASIC_AUTH[0] + "\"");
                    send(ex, 401, "text/html", "<html><body>Authorization required</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
                }
                return;
            case "/files/guide.pdf": {
                String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                        + "2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"guide.pdf\"");
                send(ex, 200, "application/pdf", pdf.getBytes(StandardCharsets.US_ASCII));
                return;
            }
            case "/files/events.ics": {
                StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//" + site[1] + "//EN\r\n");
                for (String[] p : PAGES) {
                    ics.append("BEGIN:VEVENT\r\nUID:").append(p[0]).append("@site\r\nSUMMARY:").append(p[1])
                            .append("\r\nDESCRIPTION:").append(p[2]).append("\r\nEND:VEVENT\r\n");
                }
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"events.ics\"");
                send(ex, 200, "text/calendar", ics.append("END:VCALENDAR\r\n").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/portal":
            case "/login/external":
            case "/login/handoff":
                externalLogin(ex, site, base, user, path, q);
                return;
            default:
                if (path.equals("/" + MESSAGING_MODULE)) {
                    html(ex, site, base, user, "Messages", "<p>" + MESSAGES[0][1] + "</p>");
                    return;
                }
                if (path.startsWith(LOGIN_TOKEN_API)) {
                    loginToken(ex, base, path.substring(LOGIN_TOKEN_API.length()));
                    return;
                }
                if (path.startsWith("/login/done")) {
                    html(ex, site, base, user, "Signing in", "<p>Returning to the app.</p>");
                    return;
                }
                for (String[] p : PAGES) {
                    if (path.equals("/page/" + p[0])) {
                        html(ex, site, base, user, p[1], "<p>" + p[2] + "</p><a href=\"" + base
                                + "/home\">Home</a> <a href=\"kgobridge://navigation/back\">Back</a>");
                        return;
                    }
                }
                send(ex, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void html(HttpExchange ex, Object[] site, String base, String user, String title, String body)
            throws IOException {
        byte[] bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + hash(new String(bytes, StandardCharsets.UTF_8)) + "\"";
        Map<String, String> h = hashes(site, base, user);
        ex.getResponseHeaders().add("ETag", etag);
        ex.getResponseHeaders().add("x-tordelor-page-statehash", h.get("stateHash"));
        ex.getResponseHeaders().add("x-tordelor-page-navigationmenuapihash", h.get("navigationMenuAPIHash"));
        ex.getResponseHeaders().add("x-tordelor-page-usermenuapihash", h.get("userMenuAPIHash"));
        ex.getResponseHeaders().add("x-tordelor-page-siteconfigapihash", h.get("siteConfigAPIHash"));
        ex.getResponseHeaders().add("x-tordelor-page-unreadmessagecount", h.get("unreadMessageCount"));
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", bytes);
    }

    // ---- communicate API ---------------------------------------------------------------------
    private void communicate(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> device = null;
        for (Map<String, String> d : devices.values()) {
            if (auth.equals("Bearer " + d.get("token"))
                    && Long.parseLong(d.get("expires")) > System.currentTimeMillis() / 1000) {
                device = d;
            }
        }
        if (device == null) {
            send(ex, 401, "application/json", "{\"errors\":[{\"status\":\"401\"}]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.split("/");
        // /api/applications/:slug/:target_type/proximity/messages[/:id/views]
        if (parts.length == 7 && "messages".equals(parts[6]) && "GET".equals(ex.getRequestMethod())) {
            ObjectNode body = json.createObjectNode();
            ArrayNode data = body.putArray("data");
            for (Object[] m : MESSAGES) {
                ObjectNode item = data.addObject().put("id", (String) m[0]).put("type", "proximity_message");
                ObjectNode attributes = item.putObject("attributes");
                attributes.put("start_at", "2020-01-01T00:00:00Z").put("end_at", "2099-12-31T23:59:59Z")
                        .put("foreground_only", false).put("trigger_when", (String) m[4])
                        .put("trigger_distance_in_meters", (Double) m[5]).put("minimum_recurring_seconds", 3600);
                attributes.putObject("content").put("title", (String) m[1]).put("body", (String) m[2])
                        .put("link", baseUrl + m[3]);
                ObjectNode relationships = item.putObject("relationships");
                relationships.putObject("beacons").putArray("data");
                relationships.putObject("geofences").putArray("data").addObject()
                        .put("id", "g-" + m[0]).put("type", "geofence");
                ObjectNode meta = item.putObject("meta");
                meta.putObject("beacons").putArray("data");
                ObjectNode geometry = meta.putObject("geofences").putArray("data").addObject()
                        .put("id", "g-" + m[0]).put("type", "geofence")
                        .putObject("attributes").putObject("geometry").put("type", "Circle").put("radius", (Double) m[5]);
                geometry.putArray("coordinates").add((Double) SITES[0][3]).add((Double) SITES[0][2]);
            }
            sendJson(ex, 200, body);
        } else if (parts.length == 9 && "views".equals(parts[8]) && "POST".equals(ex.getRequestMethod())) {
            views.add(parts[7] + " " + q.get("device_id") + " " + q.get("viewed_at"));
            send(ex, 201, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- site roots (site location) ------------------------------------------------------------
    /**
     * A site's root URL: the main site at the server's URL, another under its prefix at the
     * loopback address's number, so that no site's root lies under another's (the app switches
     * only to a site whose root is outside the current one).
     */
    private String root(Object[] site) {
        return ((String) site[0]).isEmpty() ? baseUrl : "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + http.getAddress().getPort() + "/" + site[0];
    }

    // ---- login return API ---------------------------------------------------------------------
    /**
     * Answers a login or logout ticket with the bare object the app reads (no envelope): the
     * result (action, success, status 1 while signed in), the user and what the app keeps of
     * them (logout token, attributes, app-lock timeout), the page to return to, and on logout
     * the actions to take. A login also starts the session.
     */
    private void loginReturn(HttpExchange ex, String base, Map<String, String> q) throws IOException {
        String[] ticket = tickets.getOrDefault(q.getOrDefault("ticket", ""), "login:").split(":", 2);
        tickets.remove(q.getOrDefault("ticket", ""));
        String who = ticket[1].isEmpty() || "null".equals(ticket[1]) ? null : ticket[1];
        boolean login = "login".equals(ticket[0]);
        ObjectNode response = json.createObjectNode();
        response.put("action", ticket[0]).put("authority", "default").put("success", who != null);
        response.put("status", login && who != null ? 1 : 0).put("userId", who).put("loginUrl", base + "/login");
        response.put("title", who != null ? "Signed " + (login ? "in" : "out") : "Sign-in failed");
        response.put("message", who != null ? (login ? "Welcome, " : "Goodbye, ") + who + "." : "The sign-in has expired.");
        response.put("buttonText", "OK");
        String back = login ? q.getOrDefault("_kgologin_from_url", base + "/home") : base + "/home";
        response.put("returnUrl", back).put("rootUrl", back);
        if (who != null && login) {
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, who);
            ex.getResponseHeaders().add("Set-Cookie", "session=" + sid + "; Path=/");
            response.put("token", Base64.getEncoder().encodeToString((who + ":" + sid).getBytes(StandardCharsets.UTF_8)));
            response.put("sessionKey", sid);
            response.putObject("userAttributes").put("name", who);
            if (APP_LOCK.containsKey(who)) response.put("appLockTimeout", APP_LOCK.get(who));
            offerLoginToken(response, base, who);
        } else if (who != null) {
            response.putArray("actions").add("clearSessionData");
        }
        sendJson(ex, 200, response);
    }

    // ---- login token API (biometric login) ----------------------------------------------------
    /** The path of the login token API; a token follows it (the app keeps only the path). */
    static final String LOGIN_TOKEN_API = "/tordelor/logintoken/";
    /** Login tokens handed out with a login: token -> user. */
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();

    /** A login offers biometric sign-in: the user's login token API. */
    private void offerLoginToken(ObjectNode response, String base, String who) {
        String token = UUID.randomUUID().toString();
        loginTokens.put(token, who);
        response.put("biometricEnabled", true).put("biometricToken", base + LOGIN_TOKEN_API + token);
    }

    /**
     * Signs the token's user in without the form: a login ticket, as the form gives, that returns
     * to the user's page. An unknown token leads to the sign-in form.
     */
    private void loginToken(HttpExchange ex, String base, String token) throws IOException {
        String who = loginTokens.get(token);
        if (who == null) {
            redirect(ex, base + "/login");
            return;
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, "login:" + who);
        redirect(ex, base + "/login/done?_kgologin_action=login&_kgologin_authority=default"
                + "&_kgologin_return_api=" + enc(base + "/tordelor/loginreturn.json?ticket=" + ticket)
                + "&_kgologin_from_url=" + enc(base + "/secure") + "&_kgologin_success_url=" + enc(base + "/secure"));
    }

    // ---- sign-in in the browser (the app's login tab) -----------------------------------------
    /**
     * A page whose login runs in the browser, not in the app: the login link asks for the external
     * browser. Signed in there, the browser is sent back to the app's deep link tordelor://login,
     * whose url is the hand-off page; the app opens it and is redirected, like the in-app login,
     * to the login callback with a ticket for the return API.
     */
    private void externalLogin(HttpExchange ex, Object[] site, String base, String user, String path,
                               Map<String, String> q) throws IOException {
        String from = q.getOrDefault("_kgologin_from_url", base + "/portal");
        if (path.equals("/portal") && user != null) {
            html(ex, site, base, user, "Portal", "<p>Signed in as " + user + ".</p>");
        } else if (path.equals("/portal")) {
            redirect(ex, base + "/login/external?_kgologin_authority=default&_renvitro_externalbrowser=1"
                    + "&_kgologin_from_url=" + enc(base + "/portal"));
        } else if (path.equals("/login/handoff")) {
            redirect(ex, base + "/login/done?_kgologin_action=login&_kgologin_authority=default"
                    + "&_kgologin_return_api=" + enc(base + "/tordelor/loginreturn.json?ticket=" + q.get("ticket"))
                    + "&_kgologin_from_url=" + enc(from) + "&_kgologin_success_url=" + enc(from));
        } else if (q.get("user") != null && q.getOrDefault("password", "").equals(USERS.get(q.get("user")))) {
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, "login:" + q.get("user"));
            redirect(ex, "tordelor://login?_kgologin_action=login&_kgologin_from_url=" + enc(from) + "&url="
                    + enc(base + "/login/handoff?ticket=" + ticket + "&_kgologin_from_url=" + enc(from)));
        } else {
            html(ex, site, base, user, "Sign in", "<form method=\"post\"><input name=\"user\">"
                    + "<input name=\"password\" type=\"password\"><input type=\"submit\" value=\"Sign in\"></form>");
        }
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> multipart(String body, String type) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String raw : body.split("--" + type.replaceAll(".*boundary=", ""))) {
            String part = raw.replace("\r\n", "\n");
            int name = part.indexOf("name=\""), value = part.indexOf("\n\n");
            if (name >= 0 && value > name) {
                map.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 2).replaceAll("\r?\n$", ""));
            }
        }
        return map;
    }

    // ---- Parse REST API: the telemetry backend that the app's Parse stand-in saves objects to --
    static final String PARSE_CLASSES = "/parse/classes/";
    /** Objects saved through the Parse REST API: "ClassName {json}". */
    public final List<String> parseObjects = Collections.synchronizedList(new ArrayList<>());

    private void parseObject(HttpExchange ex) throws IOException {
        String className = ex.getRequestURI().getPath().substring(PARSE_CLASSES.length());
        if (!"POST".equals(ex.getRequestMethod()) || className.isEmpty()) {
            send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        parseObjects.add(className + " " + json.readTree(ex.getRequestBody()));
        ObjectNode created = json.createObjectNode().put("objectId", UUID.randomUUID().toString().substring(0, 10))
                .put("createdAt", java.time.Instant.now().toString());
        sendJson(ex, 201, created);
    }

    // ---- helpers -----------------------------------------------------------------------------
    private static double distance(double lat, double lon, Object[] site) {
        return Math.hypot(lat - (Double) site[2], lon - (Double) site[3]);
    }

    private static String hash(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- the main screen's tabs ------------------------------------------------------------
    /** The site's tabs (navigation.json's navigationGroupLinks): home and the messaging module. */
    private ArrayNode tabs(String base) {
        ArrayNode tabs = json.createArrayNode();
        tabs.addObject().put("id", "home").put("title", "Home").put("link", base + "/home").put("tabName", "home");
        tabs.addObject().put("id", "messaging").put("title", "Messages").put("link", base + "/" + MESSAGING_MODULE)
                .put("tabName", "messages");
        return tabs;
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String c : header.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void sendJson(HttpExchange ex, int code, ObjectNode body) throws IOException {
        send(ex, code, "application/json", json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- hello errors (a test's setting) -------------------------------------------------------
    /** An error code that hello answers with: 9 (location required) only while no position is sent. 0: none. */
    public volatile int helloError;

    private boolean helloError(HttpExchange ex, boolean located) throws IOException {
        if (helloError == 0 || (helloError == 9 && located)) return false;
        if (helloError == 9) error(ex, 9, "Location required", "This site needs your location.");
        else error(ex, helloError, "Site unavailable", "The site is down for maintenance.");
        return true;
    }
}
