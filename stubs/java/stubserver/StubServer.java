/*
 * Stand-in for the app's back-end server, which cannot be had here. Written from the app's callers:
 * HttpUtil (every endpoint in HttpUrl that it calls, through HttpNew), RetrofitHelper/EmployeeService
 * (UrlConfig.EMPLOYER_GET_TIME_RECORDS_DETAIL) and the activities and fragments that read the
 * answers. It serves 127.0.0.1 only and computes every answer from one data file, kept in memory
 * (employerRegisterWorkspot changes it; the file itself is never written).
 *
 * Data file (JSON, UTF-8). Before parsing, the literals ${today} and ${yesterday} are replaced by
 * LocalDate.now() (JVM default zone) and the day before, as yyyy-MM-dd.
 * {
 *   "company":   { "name": "...", "encodedLogo": "<base64 PNG or empty>",
 *                  "enterprise": true },            // false: punch details answer enterpriseCompanyOnly
 *   "users":     [ { "id": 9001, "username": "...", "email": "...",
 *                    "passwordMd5": "<lowercase hex MD5>", "displayName": "...", "cwsManager": true } ],
 *   "employees": [ { "id": 1, "name": "...", "department": "...", "position": "...",
 *                    "status": { "<yyyy-MM-dd>": "in" | "late" | "early" | "rest" | "off"
 *                                (or an array of these) } } ],
 *   "timeRecords": [ { "employmentId": 1, "timeSheetDate": "<yyyy-MM-dd>", "shiftInstruction": "...",
 *                      "punches": { "WORK_IN" | "LUNCH_OUT" | "LUNCH_IN" | "WORK_OUT" | "OT_IN" | "OT_OUT":
 *                          { "ori": "<time, e.g. 2024-05-02T09:05:00+08:00, or MISSED>",
 *                            "record": "<punch time; default: ori, or empty when ori is MISSED>",
 *                            "abnormal": 0, "need": true, "label": "", "recordId": 101 } } } ],
 *                      // a punch left out is sent as not needed, with empty strings and zeros
 *   "details":   [ { "recordId": 101, "employmentId": 1, "gpsLat": 22.3, "gpsLong": 114.17,
 *                    "address": "...", "recordTime": "...", "ipAddress": "...",
 *                    "encodedImage": "<base64 PNG or empty>", "ssid": "..." } ],
 *   "workSpots": [ { "id": 501, "approved": 1, "registered": false, "irev": 1, "userId": 9001,
 *                    "timestamp": "...", "address": "", "regDate": "", "gpsLat": 0, "gpsLong": 0,
 *                    "remarks": "",
 *                    "workspot": { "id": 1, "timestamp": "...", "approved": 1, "irev": 1, "userId": 9001,
 *                                  "name": "...", "code": "WS-001", "uuid": "...", "major": "100",
 *                                  "minor": "1", "f1": "...", "f2": "...", "f3": "..." } } ],
 *                    // "listed": false keeps a spot out of employerGetWorkspotList (its beacon is still
 *                    // found by employerCheckWorkspot) until it is registered;
 *                    // keys left out are sent as "" / 0 / false; employerRegisterWorkspot's workspotId
 *                    // is the nested workspot's id (the app sends getWorkSpot().getId())
 *   "appVersions": [ { "app": "boss", "appOS": "android", "version": "1.0.1",
 *                      "description": { "E": "...", "TC": "...", "SC": "..." } } ],
 *   "countries": { "<caller's IP address>": "<country code>" }
 * }
 *
 * Endpoints: POST /<name> for every name in HttpUrl that HttpUtil calls (all but employerGetTimeRecords)
 * and POST /employerGetTimeRecordDetail (JSON body, possibly empty); GET /testGetCountryFromIP.
 * All but employerLogin, checkAppVersion,
 * employerResetPassword and testGetCountryFromIP need "Authorization: Bearer <token>" with a token
 * from employerLogin that has not been logged out, or they answer 401 with an empty body. An unknown
 * path answers 404, a wrong method 405, a body that is not a JSON object 400.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final DateTimeFormatter ISO_SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    /**
     * Endpoints that answer without a token.
     */
    private static final List<String> PUBLIC = Arrays.asList(
            "employerLogin", "checkAppVersion", "employerResetPassword", "testGetCountryFromIP");

    /**
     * Every POST endpoint; testGetCountryFromIP is the only GET.
     */
    private static final List<String> POSTS = Arrays.asList(
            "employerLogin", "employerLogout", "employerGetWhosIn", "employerGetWhosLate",
            "employerGetWhosEarlyLeave", "employerGetWhosRest", "employerGetWhosOff",
            "employerGetWorkspotList", "employerCheckWorkspot", "employerRegisterWorkspot",
            "employerResetPassword", "employerGetCompany", "employerGetTimeRecords2",
            "checkAppVersion", "employerGetTimeRecordDetail");

    private static final String GET_COUNTRY = "testGetCountryFromIP";

    /**
     * Punch kinds as named in the data file, and the key stem HttpUtil reads for each.
     */
    private static final String[][] PUNCHES = {
            {"WORK_IN", "workIn"}, {"WORK_OUT", "workOut"}, {"LUNCH_IN", "lunchIn"},
            {"LUNCH_OUT", "lunchOut"}, {"OT_IN", "otIn"}, {"OT_OUT", "otOut"}};

    /**
     * Keys of a work spot as WorkSpotFromWeb reads them, and of its nested workspot, with their
     * types: s string, l whole number, d decimal, b boolean.
     */
    private static final String[][] SPOT_KEYS = {
            {"timestamp", "s"}, {"id", "l"}, {"approved", "l"}, {"address", "s"}, {"registered", "b"},
            {"irev", "l"}, {"userId", "l"}, {"regDate", "s"}, {"gpsLat", "d"}, {"gpsLong", "d"},
            {"remarks", "s"}};
    private static final String[][] BEACON_KEYS = {
            {"timestamp", "s"}, {"id", "l"}, {"approved", "l"}, {"minor", "s"}, {"irev", "l"},
            {"userId", "l"}, {"name", "s"}, {"f1", "s"}, {"f2", "s"}, {"f3", "s"}, {"code", "s"},
            {"uuid", "s"}, {"major", "s"}};

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    /**
     * Live sign-in tokens and the user each belongs to.
     */
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StubServer(HttpServer server, ExecutorService executor, JSONObject data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
    }

    /**
     * Loads the data file and listens on 127.0.0.1:port. Returns
     * once the server accepts connections.
     */
    public static StubServer start(int port, File dataFile) {
        try {
            JSONObject data = load(dataFile);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            final StubServer stubServer = new StubServer(server, executor, data);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    stubServer.handle(exchange);
                }
            });
            server.setExecutor(executor);
            server.start();
            return stubServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stops at once and frees the port.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static JSONObject load(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        LocalDate today = LocalDate.now();
        text = text.replace("${today}", today.toString()).replace("${yesterday}", today.minusDays(1).toString());
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /**
     * One answer: HTTP status and a JSON body (null for none).
     */
    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Reply ok(Object json) {
        return new Reply(200, json.toString());
    }

    private static Reply status(String status, String message) throws JSONException {
        JSONObject json = new JSONObject().put("status", status);
        if (message != null) {
            json.put("message", message);
        }
        return ok(json);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith("/") ? path.substring(1) : path;
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = answer(name, exchange.getRequestMethod(), new String(body, StandardCharsets.UTF_8), exchange);
            }
        } catch (Exception e) {
            reply = new Reply(500, null);
        }
        try {
            byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 0) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    private Reply answer(String name, String method, String body, HttpExchange exchange) throws JSONException {
        boolean isGet = GET_COUNTRY.equals(name);
        if (!isGet && !POSTS.contains(name)) {
            return new Reply(404, null);
        }
        if (!method.equalsIgnoreCase(isGet ? "GET" : "POST")) {
            return new Reply(405, null);
        }
        JSONObject request;
        try {
            request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new Reply(400, null);
        }
        String token = bearer(exchange.getRequestHeaders().getFirst("Authorization"));
        JSONObject user = token == null ? null : tokens.get(token);
        if (!PUBLIC.contains(name) && user == null) {
            return new Reply(401, null);
        }

        switch (name) {
            case "employerLogin":
                return login(request);
            case "employerLogout":
                tokens.remove(token);
                return status("success", null);
            case "employerGetCompany":
                return company(user);
            case "employerGetWhosIn":
                return whos(request, "in");
            case "employerGetWhosLate":
                return whos(request, "late");
            case "employerGetWhosEarlyLeave":
                return whos(request, "early");
            case "employerGetWhosRest":
                return whos(request, "rest");
            case "employerGetWhosOff":
                return whos(request, "off");
            case "employerGetTimeRecords2":
                return timeRecords(request);
            case "employerGetTimeRecordDetail":
                return timeRecordDetail(request);
            case "employerGetWorkspotList":
                return workSpotList();
            case "employerCheckWorkspot":
                return checkWorkSpot(request);
            case "employerRegisterWorkspot":
                return registerWorkSpot(request);
            case "employerResetPassword":
                return resetPassword(request);
            case "checkAppVersion":
                return appVersion(request);
            case GET_COUNTRY:
                return country(exchange);
            default:
                return new Reply(404, null);
        }
    }

    // ---- the endpoints ----

    private Reply login(JSONObject request) throws JSONException {
        String userName = request.optString("username", "");
        String md5 = request.optString("password", "");
        for (JSONObject user : list("users")) {
            if (user.optString("username", "").equalsIgnoreCase(userName) && !userName.isEmpty()
                    && user.optString("passwordMd5", "").equalsIgnoreCase(md5)) {
                String token = newToken();
                tokens.put(token, user);
                return ok(new JSONObject().put("macAuthToken", token));
            }
        }
        return status("fail", "loginFail");
    }

    private Reply company(JSONObject user) throws JSONException {
        JSONObject company = object("company");
        return ok(new JSONObject()
                .put("name", company.optString("name", ""))
                .put("encodedLogo", company.optString("encodedLogo", ""))
                .put("userName", user.optString("displayName", user.optString("username", "")))
                .put("cwsManager", user.optBoolean("cwsManager", false)));
    }

    /**
     * The employees whose status on the request's date (its first 10 characters) includes the
     * given one, narrowed by searchText (case-insensitive part of name or department).
     */
    private Reply whos(JSONObject request, String wanted) throws JSONException {
        String date = day(request.optString("date", ""));
        String search = request.optString("searchText", "").toLowerCase(Locale.ROOT);
        JSONArray result = new JSONArray();
        for (JSONObject employee : list("employees")) {
            JSONObject statuses = employee.optJSONObject("status");
            if (statuses == null || date.isEmpty() || !statuses.has(date)) {
                continue;
            }
            boolean matches = false;
            JSONArray many = statuses.optJSONArray(date);
            if (many != null) {
                for (int i = 0; i < many.length(); i++) {
                    matches |= wanted.equalsIgnoreCase(many.optString(i, ""));
                }
            } else {
                matches = wanted.equalsIgnoreCase(statuses.optString(date, ""));
            }
            String name = employee.optString("name", "");
            String department = employee.optString("department", "");
            if (matches && (search.isEmpty() || name.toLowerCase(Locale.ROOT).contains(search)
                    || department.toLowerCase(Locale.ROOT).contains(search))) {
                result.put(new JSONObject()
                        .put("id", employee.optLong("id"))
                        .put("name", name)
                        .put("department", department)
                        .put("position", employee.optString("position", "")));
            }
        }
        return ok(result);
    }

    /**
     * One employee's time records from fromDate to toDate (first 10 characters, both included),
     * flattened into the keys HttpUtil.getEmployeeTimeRecords reads.
     */
    private Reply timeRecords(JSONObject request) throws JSONException {
        long employmentId = longOf(request, "employmentId");
        String from = day(request.optString("fromDate", ""));
        String to = day(request.optString("toDate", ""));
        JSONArray result = new JSONArray();
        for (JSONObject record : list("timeRecords")) {
            String sheetDate = day(record.optString("timeSheetDate", ""));
            if (longOf(record, "employmentId") != employmentId || sheetDate.isEmpty()
                    || (!from.isEmpty() && sheetDate.compareTo(from) < 0)
                    || (!to.isEmpty() && sheetDate.compareTo(to) > 0)) {
                continue;
            }
            JSONObject out = new JSONObject()
                    .put("tsDate", LocalDate.parse(sheetDate).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
                    .put("timeSheetDate", record.optString("timeSheetDate", ""))
                    .put("shiftInstruction", record.optString("shiftInstruction", ""));
            JSONObject punches = record.optJSONObject("punches");
            for (String[] kind : PUNCHES) {
                JSONObject punch = punches == null ? null : punches.optJSONObject(kind[0]);
                String stem = kind[1];
                String cap = Character.toUpperCase(stem.charAt(0)) + stem.substring(1);
                String ori = punch == null ? "" : punch.optString("ori", "");
                String recordTime = punch == null ? "" : punch.optString("record", "MISSED".equals(ori) ? "" : ori);
                out.put("ori" + cap, ori)
                        .put("ori" + cap + "Record", recordTime)
                        .put("ori" + cap + "RecordId", punch == null || !punch.has("recordId") ? 0L : longOf(punch, "recordId"))
                        .put("abnormal" + cap, punch == null ? 0 : punch.optInt("abnormal", 0))
                        .put(stem + "Need", punch != null && punch.optBoolean("need", true))
                        .put(stem + "Label", punch == null ? "" : punch.optString("label", ""));
            }
            result.put(out);
        }
        return ok(result);
    }

    /**
     * {"status","message","data"} with data the punch detail as a JSON string, as RetrofitHelper
     * reads it; the failures carry their reason in message.
     */
    private Reply timeRecordDetail(JSONObject request) throws JSONException {
        long employmentId = longOf(request, "employmentId");
        long recordId = longOf(request, "recordId");
        if (find("employees", "id", employmentId) == null) {
            return status("fail", "noSuchEmployment");
        }
        if (!object("company").optBoolean("enterprise", false)) {
            return status("fail", "enterpriseCompanyOnly");
        }
        for (JSONObject detail : list("details")) {
            if (longOf(detail, "recordId") == recordId && longOf(detail, "employmentId") == employmentId) {
                JSONObject out = new JSONObject()
                        .put("gpsLat", detail.optDouble("gpsLat", 0))
                        .put("gpsLong", detail.optDouble("gpsLong", 0))
                        .put("address", detail.optString("address", ""))
                        .put("recordTime", detail.optString("recordTime", ""))
                        .put("ipAddress", detail.optString("ipAddress", ""))
                        .put("encodedImage", detail.optString("encodedImage", ""))
                        .put("ssid", detail.optString("ssid", ""));
                return ok(new JSONObject().put("status", "success").put("message", "").put("data", out.toString()));
            }
        }
        return status("fail", "invalidRecord");
    }

    private Reply workSpotList() throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject spot : list("workSpots")) {
            if (!spot.optBoolean("listed", true)) {
                continue;
            }
            JSONObject out = copy(spot, SPOT_KEYS);
            out.put("workspot", beacon(spot));
            result.put(out);
        }
        return ok(result);
    }

    /**
     * The nested workspot whose beacon matches: uuid ignoring case, major, minor and f1 to f3
     * exactly; {} when none does.
     */
    private Reply checkWorkSpot(JSONObject request) throws JSONException {
        String uuid = request.optString("uuid", "");
        for (JSONObject spot : list("workSpots")) {
            JSONObject beacon = beacon(spot);
            if (!uuid.isEmpty() && uuid.equalsIgnoreCase(beacon.optString("uuid", ""))
                    && sameText(request, beacon, "major") && sameText(request, beacon, "minor")
                    && sameText(request, beacon, "f1") && sameText(request, beacon, "f2")
                    && sameText(request, beacon, "f3")) {
                return ok(beacon);
            }
        }
        return ok(new JSONObject());
    }

    /**
     * Registers (or renames and moves) the spot whose nested workspot has id workspotId. A name
     * that is blank, or a position that is missing (HttpUtil leaves it out when it is not a
     * number), fails too.
     */
    private Reply registerWorkSpot(JSONObject request) throws JSONException {
        long workspotId = longOf(request, "workspotId");
        JSONObject target = null;
        for (JSONObject spot : list("workSpots")) {
            JSONObject beacon = spot.optJSONObject("workspot");
            if (beacon != null && longOf(beacon, "id") == workspotId) {
                target = spot;
            }
        }
        if (target == null || !request.has("workspotId")) {
            return status("fail", "noSuchWorkspot");
        }
        String name = request.optString("name", "");
        double lat = request.optDouble("gpsLat", Double.NaN);
        double lng = request.optDouble("gpsLong", Double.NaN);
        if (name.trim().isEmpty() || Double.isNaN(lat) || Double.isNaN(lng)) {
            return status("fail", "invalidData");
        }
        String now = OffsetDateTime.now().format(ISO_SECONDS);
        target.put("remarks", name)
                .put("gpsLat", lat)
                .put("gpsLong", lng)
                .put("address", request.optString("address", ""))
                .put("registered", true)
                .put("listed", true)
                .put("regDate", now)
                .put("timestamp", now)
                .put("irev", target.optLong("irev", 0) + 1);
        return status("success", null);
    }

    private Reply resetPassword(JSONObject request) throws JSONException {
        String email = request.optString("email", "").trim();
        for (JSONObject user : list("users")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.optString("email", ""))) {
                return status("success", "mailSent");
            }
        }
        return status("fail", "noSuchUser");
    }

    private Reply appVersion(JSONObject request) throws JSONException {
        String app = request.optString("app", "");
        String os = request.optString("appOS", "");
        String lang = request.optString("langCode", "");
        for (JSONObject entry : list("appVersions")) {
            if (app.equalsIgnoreCase(entry.optString("app", "")) && os.equalsIgnoreCase(entry.optString("appOS", ""))) {
                JSONObject descriptions = entry.optJSONObject("description");
                String description = "";
                if (descriptions != null) {
                    description = descriptions.has(lang) ? descriptions.optString(lang, "") : descriptions.optString("E", "");
                }
                return ok(new JSONObject()
                        .put("version", entry.optString("version", ""))
                        .put("description", description));
            }
        }
        return ok(new JSONObject().put("version", ""));
    }

    private Reply country(HttpExchange exchange) throws JSONException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        JSONObject countries = object("countries");
        return ok(new JSONObject().put("country", countries.optString(address, "unknown")));
    }

    // ---- helpers ----

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The token of an "Authorization: Bearer xyz" header, or null.
     */
    private static String bearer(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String value = header.substring(7).trim();
        return value.isEmpty() ? null : value;
    }

    /**
     * The yyyy-MM-dd part of a date or date-time string, or "" when it has none.
     */
    private static String day(String text) {
        return text.length() >= 10 ? text.substring(0, 10) : "";
    }

    /**
     * A whole number whether the JSON holds it as a number or as a string ("101", 101.0); -1 when
     * missing or not a number.
     */
    private static long longOf(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return -1;
                }
            }
        }
        return -1;
    }

    private static boolean sameText(JSONObject a, JSONObject b, String key) {
        return a.optString(key, "").equals(b.optString(key, ""));
    }

    /**
     * The listed keys of a stored object, each present: "" / 0 / false when left out.
     */
    private static JSONObject copy(JSONObject from, String[][] keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String[] key : keys) {
            switch (key[1]) {
                case "l":
                    out.put(key[0], from.has(key[0]) ? longOf(from, key[0]) : 0L);
                    break;
                case "d":
                    out.put(key[0], from.optDouble(key[0], 0));
                    break;
                case "b":
                    out.put(key[0], from.optBoolean(key[0], false));
                    break;
                default:
                    out.put(key[0], from.optString(key[0], ""));
                    break;
            }
        }
        return out;
    }

    private static JSONObject beacon(JSONObject spot) throws JSONException {
        JSONObject beacon = spot.optJSONObject("workspot");
        return copy(beacon == null ? new JSONObject() : beacon, BEACON_KEYS);
    }

    private JSONObject object(String key) {
        JSONObject json = data.optJSONObject(key);
        return json == null ? new JSONObject() : json;
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    private JSONObject find(String listKey, String idKey, long id) {
        for (JSONObject item : list(listKey)) {
            if (longOf(item, idKey) == id) {
                return item;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
