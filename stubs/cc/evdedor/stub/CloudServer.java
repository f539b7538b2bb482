// Stands in for the cloud: the host of WebConstant.C1_BASE_URL and the passport host
// (WebConstant.PASSPORT_BASE_URL, used by UserObservables), both served by one server on 127.0.0.1
// (OkHttp MockWebServer). It keeps in memory the users (by phone), the SMS codes it sent, the
// sessions (cookie "token", or the token query value), profiles and avatars, feedback issues, app,
// device and system firmware releases with their files, C2 devices (uuid, SN), car brands and
// series, audio albums with their media, and every upload (activations, logs, reports). Answers are
// the HttpResponse envelope {code, data, error}: code 0 on success; a 4xxxx code comes with HTTP
// status code / 100 (40031 → 400, 40100 → 401, 40400 → 404), a 2xxxx code with HTTP 200.
package cc.evdedor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class CloudServer {
    /** The release type of C1 device packages (check-update requests without a type). */
    public static final String C1 = "C1";
    private static final int NOT_LOGGED_IN = 40100;
    private static final int WRONG_USER_OR_PASSWORD = 40031;
    private static final int WRONG_CODE = 40032;
    private static final int NOT_FOUND = 40400;
    private static final int BAD_REQUEST = 40000;
    private static final int WECHAT_NOT_BOUND = 20223;

    /** A user; the profile fields are the ones the app reads and sets. */
    public static class User {
        public final int id;
        public final String phone;
        public final String createdTime;
        public volatile String password;
        public volatile String openid;
        public volatile String nickname, motto, country, province, city, language, email, fullname, headimgurl;
        public volatile int sex;
        public volatile int loginTimes;
        public volatile String updatedTime;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
            this.createdTime = now();
            this.updatedTime = createdTime;
            this.country = this.province = this.city = ""; // no region chosen yet
        }
    }

    /** A feedback issue with its attachments (part name → bytes). */
    public static class Issue {
        public final int id;
        public final int userId;
        public final String createdTime = now();
        public String contactName, contactPhone, content;
        public final Map<String, byte[]> attachments = new LinkedHashMap<>();

        Issue(int id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /**
     * Something the app sent: kind is "activate", "c2-log", "upgrade-log", "device-log",
     * "diagnose" or "avatar"; key the device (uuid or id) or user it is about; json the body of a
     * JSON post; fileName and data the file of a multipart one.
     */
    public static class Upload {
        public final String kind, key, json, fileName;
        public final byte[] data;
        final Map<String, Object> record;

        Upload(String kind, String key, String json, String fileName, byte[] data, Map<String, Object> record) {
            this.kind = kind;
            this.key = key;
            this.json = json;
            this.fileName = fileName;
            this.data = data;
            this.record = record;
        }
    }

    private static class Release {
        String type, version, note, path, md5, createdTime = now();
        int id, versionCode;
        long size;
        boolean forced;
    }

    private static class Brand {
        int id;
        String name;
        final List<int[]> series = new ArrayList<>();      // id, length, width, height
        final List<String> seriesNames = new ArrayList<>();
    }

    private static class Album {
        int id;
        String key, updatedTime = now();
        Map<String, String> names;
        boolean published;
        final List<Field> fields = new ArrayList<>();
    }

    private static class Field {
        String key, mediaName;
        Map<String, String> names;
        boolean required, customizable;
        Integer mediaId;
        byte[] media;
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 1;

    private final Map<String, User> users = new LinkedHashMap<>();             // by phone
    private final Map<String, List<String[]>> codes = new LinkedHashMap<>();   // phone → unused {code, operation}
    private final Map<String, String> lastCodes = new LinkedHashMap<>();       // phone → last code sent
    private final Map<String, User> sessions = new ConcurrentHashMap<>();      // token → user
    private final List<Issue> issues = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    private final List<Release> releases = new ArrayList<>();                 // type "apk", C1, "C2L", ...
    private final Map<String, Release> systemFw = new LinkedHashMap<>();      // by model
    private final Map<String, String[]> devices = new LinkedHashMap<>();      // uuid → {sn, license_sn, model}
    private final List<Brand> brands = new ArrayList<>();
    private final List<Album> albums = new ArrayList<>();
    private final Map<String, String> about = new LinkedHashMap<>();

    public CloudServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (CloudServer.this) {
                    try {
                        return answer(request).setHeadersDelay(latencyMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
                    } catch (RuntimeException e) {
                        return fail(BAD_REQUEST, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
        setAbout("", "", "", "", "");
    }

    private volatile long latencyMillis;

    /** Delays the head of every answer by this many milliseconds, as a real network does (0: none). */
    public void setLatency(long millis) {
        latencyMillis = millis;
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The value for the setting C1_BASE_URL: "http://127.0.0.1:port", no trailing slash, as its default. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The value for the setting PASSPORT_BASE_URL (the same server), no trailing slash, as its default. */
    public String passportUrl() {
        return baseUrl();
    }

    // ---- accessors for tests -----------------------------------------------------------------

    /** The last SMS code sent to phone (used or not), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** A registered user; password may be null (the user signs in by code). */
    public synchronized User addUser(String phone, String password) {
        User user = userOf(phone, true);
        user.password = password;
        return user;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized List<Issue> issues() {
        return new ArrayList<>(issues);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** A file served at path (a help page, any download). */
    public void putFile(String path, byte[] data, String contentType) {
        files.put(path, data);
        fileTypes.put(path, contentType);
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void setAbout(String helpline, String serviceEmail, String wechat, String weibo, String weiboUrl) {
        about.put("helpline", helpline);
        about.put("service_email", serviceEmail);
        about.put("wechat", wechat);
        about.put("weibo", weibo);
        about.put("weibo_url", weiboUrl);
    }

    /** Releases an app version; returns the apk's path (relative to baseUrl()). */
    public synchronized String putAppRelease(int versionCode, byte[] apk, String changeLog, boolean forced) {
        Release r = release("apk", String.valueOf(versionCode), changeLog, "/oss/apk/app-" + versionCode + ".apk", apk);
        releases.add(r);
        r.versionCode = versionCode;
        r.forced = forced;
        return r.path;
    }

    /**
     * Releases a device package of type C1 (or "C2L", ...); its mpk id is the last number of the
     * version ("1.0.12" → 12). Returns the package's path.
     */
    public synchronized String addDeviceRelease(String type, String version, String releaseNote, byte[] pkg) {
        Release r = release(type, version, releaseNote, "/oss/mpk/" + type + "/" + version + ".mpk", pkg);
        releases.add(r);
        r.id = mpkId(version);
        return r.path;
    }

    /** Releases a system firmware for a model ("c1"); returns its path. */
    public synchronized String putSystemFw(String model, String version, byte[] firmware) {
        Release r = release("sysfw", version, null, "/oss/sysfw/" + model + "/" + version + ".bin", firmware);
        systemFw.put(model, r);
        return r.path;
    }

    /** A C2 device the cloud knows: its uuid, serial number, licence SN and model (C2L, C2M). */
    public synchronized void addDevice(String uuid, String sn, String licenseSn, String model) {
        devices.put(uuid, new String[]{sn, licenseSn, model});
    }

    public synchronized void addCarBrand(int id, String name, byte[] logo) {
        Brand b = new Brand();
        b.id = id;
        b.name = name;
        brands.add(b);
        if (logo != null) {
            putFile("/oss/vehicle/brands/" + id + ".jpg", logo, "image/jpeg");
        }
    }

    /** Sizes in mm. */
    public synchronized void addCarSeries(int brandId, int id, String name, int length, int width, int height) {
        Brand b = brand(brandId);
        b.series.add(new int[]{id, length, width, height});
        b.seriesNames.add(name);
    }

    /** names: locale ("zh_CN", "en_GB") → name. Returns the album id. */
    public synchronized int addAudioAlbum(String key, Map<String, String> names, boolean published) {
        Album a = new Album();
        a.id = nextId++;
        a.key = key;
        a.names = names;
        a.published = published;
        albums.add(a);
        return a.id;
    }

    /** A field (a prompt) of an album; media null leaves it unset. Returns the media id or -1. */
    public synchronized int addAudioField(int albumId, String fieldKey, Map<String, String> names, byte[] media,
                                          boolean required, boolean customizable) {
        Field f = new Field();
        f.key = fieldKey;
        f.names = names;
        f.required = required;
        f.customizable = customizable;
        if (media != null) {
            f.mediaId = nextId++;
            f.mediaName = fieldKey + ".aac";
            f.media = media;
            putFile("/oss/v2/download/audio/media/" + f.mediaId + ".aac", media, "audio/aac");
        }
        album(albumId).fields.add(f);
        return f.mediaId == null ? -1 : f.mediaId;
    }

    // ---- dispatch ----------------------------------------------------------------------------

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        String route = method + " " + path;
        switch (route) {
            case "POST /api/send-code": return sendCode(json(request));
            case "POST /api/login": return passwordLogin(form(request));
            case "POST /api/signin": return codeLogin(json(request));
            case "GET /api/auth/wechat-app": return wechatLogin(url.queryParameter("openid"));
            case "POST /api/auth/wechat-app/bind-phone": return bindPhone(json(request));
            case "GET /api/logout": return logout(request);
            case "POST /api/verify-code": return verifyCode(json(request));
            case "POST /api/reset-password": return resetPassword(json(request));
            case "POST /api/check-auth": return checkAuth(json(request));
            case "POST /api/alter-password": return alterPassword(request, json(request));
            case "GET /api/my/profile": return profile(request, url);
            case "PUT /api/my/profile": return modifyProfile(request, json(request));
            case "PUT /api/my/avatar": return avatar(request);
            case "GET /open/bbs": return session(request) == null ? fail(NOT_LOGGED_IN, "not logged in") : ok(null);
            case "GET /api/about": return ok(new LinkedHashMap<>(about));
            case "POST /api/my/issues": return addIssue(request);
            case "GET /api/my/issues": return listIssues(request, url);
            case "GET /api/apk-release/latest": return appLatest();
            case "GET /api/mpk-release/latest": return deviceLatest();
            case "POST /api/mpk-release/check-update": return checkUpdate(json(request));
            case "GET /api/device/c2/get-sn": return sn(url.queryParameter("uuid"));
            case "GET /api/device/c2/get-latest-version": return c2Latest(url.queryParameter("device"));
            case "POST /api/device/c2/upload-log": return c2Log(request);
            case "POST /api/activate": return record("activate", "uuid", request);
            case "POST /api/device/mpk-upgraded-logs/backup": return record("upgrade-log", "device", request);
            case "POST /api/my/devices/general-report/stash": return diagnose(request);
            case "GET /api/vehicle/brands": return brands();
            case "GET /api/audio/c1/albums": return albums();
            case "POST /oss/v2/pull/audio/album/customize-release": return customAlbum(json(request));
            default: break;
        }
        Matcher m;
        if ((m = match("POST /api/my/devices/([^/]+)/log/stash", route)) != null) {
            return deviceLog(request, m.group(1));
        }
        if ((m = match("GET /api/my/devices/([^/]+)/log/latest", route)) != null) {
            return latestDeviceLog(request, m.group(1));
        }
        if ((m = match("GET /api/mpk-release/sysfw-mpkg/([^/]+)/latest", route)) != null) {
            return systemFwLatest(m.group(1));
        }
        if ((m = match("GET /api/vehicle/brands/(\\d+)/series", route)) != null) {
            return series(Integer.parseInt(m.group(1)));
        }
        if ((m = match("GET /api/vehicle/series/(\\d+)", route)) != null) {
            return seriesConfig(Integer.parseInt(m.group(1)));
        }
        if ((m = match("GET /api/audio/album/(\\d+)/profile", route)) != null) {
            return albumProfile(Integer.parseInt(m.group(1)));
        }
        if ((m = match("GET /argus-client/pages/manual/list-key/([^/]+)/(zh_CN|ja_JP|en_GB)", route)) != null) {
            return helpPage(m.group(1), m.group(2));
        }
        if ("GET".equals(method) || "HEAD".equals(method)) {
            return download("/" + String.join("/", url.pathSegments()), request.getHeader("Range"), "HEAD".equals(method));
        }
        return fail(NOT_FOUND, "no such endpoint: " + route);
    }

    private static Matcher match(String regex, String route) {
        Matcher m = Pattern.compile(regex).matcher(route);
        return m.matches() ? m : null;
    }

    // ---- passport ----------------------------------------------------------------------------

    private MockResponse sendCode(JsonObject req) {
        String phone = str(req, "identify_value");
        String operation = str(req, "operation");
        if (phone == null || phone.isEmpty()) {
            return fail(BAD_REQUEST, "identify_value missing");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.computeIfAbsent(phone, p -> new ArrayList<>()).add(new String[]{code, operation});
        lastCodes.put(phone, code);
        return ok(map("operation", operation));
    }

    /** Whether code was sent to phone (for operation, when not null); a used code is dropped. */
    private boolean takeCode(String phone, String code, String operation, boolean use) {
        List<String[]> sent = codes.get(phone);
        if (sent == null || code == null) {
            return false;
        }
        for (String[] c : sent) {
            if (c[0].equals(code) && (operation == null || operation.equals(c[1]))) {
                if (use) {
                    sent.remove(c);
                }
                return true;
            }
        }
        return false;
    }

    private MockResponse passwordLogin(Map<String, String> form) {
        User user = users.get(form.get("username"));
        if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
            return fail(WRONG_USER_OR_PASSWORD, "wrong user or password");
        }
        return login(user);
    }

    private MockResponse codeLogin(JsonObject req) {
        String phone = str(req, "identify_value");
        if (!takeCode(phone, str(req, "check_code"), null, true)) {
            return fail(WRONG_CODE, "wrong code");
        }
        return login(userOf(phone, true));
    }

    private MockResponse wechatLogin(String openid) {
        for (User user : users.values()) {
            if (openid != null && openid.equals(user.openid)) {
                return login(user);
            }
        }
        return fail(WECHAT_NOT_BOUND, "no phone bound to this wechat account");
    }

    private MockResponse bindPhone(JsonObject req) {
        String phone = str(req, "phone");
        if (!takeCode(phone, str(req, "check_code"), null, true)) {
            return fail(WRONG_CODE, "wrong code");
        }
        User user = userOf(phone, true);
        user.openid = str(req, "openid");
        return login(user);
    }

    private MockResponse login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        user.loginTimes++;
        Map<String, Object> data = map("user_id", user.id, "token", token, "token_key", "token",
                "has_pwd", user.password == null ? 0 : 1,
                "user", map("id", user.id, "jailed", 0, "phone", user.phone, "email", user.email,
                        "fullname", user.fullname, "ctime", user.createdTime, "mtime", user.updatedTime));
        return ok(data).addHeader("Set-Cookie", "token=" + token + "; Path=/; Max-Age=2592000; HttpOnly");
    }

    private MockResponse logout(RecordedRequest request) {
        String token = token(request, null);
        User user = token == null ? null : sessions.remove(token);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        return ok(map("logout_at", now(), "user_id", user.id)).addHeader("Set-Cookie", "token=; Path=/; Max-Age=0");
    }

    private MockResponse verifyCode(JsonObject req) {
        String operation = str(req, "operation");
        if (!takeCode(str(req, "identify_value"), str(req, "check_code"), operation, false)) {
            return fail(WRONG_CODE, "wrong code");
        }
        return ok(map("operation", operation, "expired_at", format(new Date(System.currentTimeMillis() + 600000))));
    }

    private MockResponse resetPassword(JsonObject req) {
        String phone = str(req, "identify_value");
        User user = users.get(phone);
        if (user == null) {
            return fail(WRONG_USER_OR_PASSWORD, "no such user");
        }
        if (!takeCode(phone, str(req, "check_code"), null, true)) {
            return fail(WRONG_CODE, "wrong code");
        }
        user.password = str(req, "password");
        return ok(map("op", 1, "user_id", user.id));
    }

    private MockResponse checkAuth(JsonObject req) {
        User user = userById(req.has("user_id") ? req.get("user_id").getAsInt() : -1);
        if (user == null) {
            return fail(WRONG_USER_OR_PASSWORD, "no such user");
        }
        return ok(map("has_pwd", user.password == null ? 0 : 1));
    }

    private MockResponse alterPassword(RecordedRequest request, JsonObject req) {
        User user = session(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        if (!req.has("user_id") || req.get("user_id").getAsInt() != user.id
                || (user.password != null && !user.password.equals(str(req, "old_password")))) {
            return fail(WRONG_USER_OR_PASSWORD, "wrong user or password");
        }
        user.password = str(req, "password");
        return ok(map("op", 1, "op_log_id", nextId++));
    }

    // ---- profile -----------------------------------------------------------------------------

    /** The profile of the token's user (the query value, else the cookie); verbose is echoed. */
    private MockResponse profile(RecordedRequest request, HttpUrl url) {
        String token = token(request, url.queryParameter("token"));
        User user = token == null ? null : sessions.get(token);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        Map<String, Object> body = map("code", 0, "data", profileOf(user), "verbose", parse(url.queryParameter("verbose"), 0));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private MockResponse modifyProfile(RecordedRequest request, JsonObject req) {
        User user = session(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        // Only the fields the request holds change.
        if (req.has("nickname")) user.nickname = str(req, "nickname");
        if (req.has("motto")) user.motto = str(req, "motto");
        if (req.has("country")) user.country = str(req, "country");
        if (req.has("province")) user.province = str(req, "province");
        if (req.has("city")) user.city = str(req, "city");
        if (req.has("language")) user.language = str(req, "language");
        if (req.has("sex")) user.sex = req.get("sex").getAsInt();
        user.updatedTime = now();
        return ok(profileOf(user));
    }

    private MockResponse avatar(RecordedRequest request) {
        User user = session(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        Part part = multipart(request).get("avatar");
        if (part == null) {
            return fail(BAD_REQUEST, "no avatar part");
        }
        String name = decode(part.fileName == null ? "avatar" : part.fileName);
        String key = "avatars/" + user.id + "/" + (nextId++) + "-" + name;
        putFile("/oss/" + key, part.data, part.contentType);
        user.headimgurl = HttpUrl.get(baseUrl()).newBuilder().addPathSegments("oss/" + key).build().toString();
        user.updatedTime = now();
        uploads.add(new Upload("avatar", String.valueOf(user.id), null, name, part.data, null));
        return ok(map("key", key, "url", user.headimgurl));
    }

    private Map<String, Object> profileOf(User u) {
        return map("_type", "UserProfile", "user_id", u.id, "phone", u.phone, "email", u.email,
                "fullname", u.fullname, "nickname", u.nickname, "motto", u.motto, "sex", u.sex,
                "country", u.country, "province", u.province, "city", u.city, "headimgurl", u.headimgurl,
                "login_times", u.loginTimes, "created_time", u.createdTime, "updated_time", u.updatedTime);
    }

    // ---- information ------------------------------------------------------------------------

    private MockResponse addIssue(RecordedRequest request) {
        User user = session(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        Map<String, Part> parts = multipart(request);
        Issue issue = new Issue(nextId++, user.id);
        issue.contactName = text(parts.get("contact_name"));
        issue.contactPhone = text(parts.get("contact_phone"));
        issue.content = text(parts.get("content"));
        for (Part p : parts.values()) {
            if (p.fileName != null) {
                issue.attachments.put(p.name, p.data);
            }
        }
        issues.add(issue);
        return ok(map("id", issue.id));
    }

    /** The user's issues, newest first, limit from offset. */
    private MockResponse listIssues(RecordedRequest request, HttpUrl url) {
        User user = session(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        List<Issue> mine = new ArrayList<>();
        for (Issue i : issues) {
            if (i.userId == user.id) {
                mine.add(0, i);
            }
        }
        int limit = parse(url.queryParameter("limit"), 20);
        int offset = Math.max(0, parse(url.queryParameter("offset"), 0));
        List<Object> items = new ArrayList<>();
        for (int i = offset; i < mine.size() && i < offset + limit; i++) {
            Issue issue = mine.get(i);
            items.add(map("id", issue.id, "created_time", issue.createdTime, "content", issue.content,
                    "contact_name", issue.contactName, "contact_phone", issue.contactPhone));
        }
        int next = offset + items.size();
        return ok(map("items", items, "has_more", next < mine.size(), "next_offset", next));
    }

    // ---- releases ----------------------------------------------------------------------------

    private Release release(String type, String version, String note, String path, byte[] data) {
        Release r = new Release();
        r.id = nextId++;
        r.type = type;
        r.version = version;
        r.note = note;
        r.path = path;
        r.md5 = md5(data);
        r.size = data.length;
        putFile(path, data, "application/octet-stream");
        return r;
    }

    /** The releases of a type, oldest version first. */
    private List<Release> releasesOf(String type) {
        List<Release> list = new ArrayList<>();
        for (Release r : releases) {
            if (r.type.equalsIgnoreCase(type)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> compareVersions(a.version, b.version));
        return list;
    }

    private Release latest(String type) {
        List<Release> list = releasesOf(type);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private MockResponse appLatest() {
        Release r = null;
        for (Release x : releasesOf("apk")) {
            if (r == null || x.versionCode > r.versionCode) {
                r = x;
            }
        }
        if (r == null) {
            return fail(NOT_FOUND, "no release");
        }
        return ok(map("version_code", r.versionCode, "path", r.path, "file_md5", r.md5,
                "change_log", r.note, "is_forced", r.forced));
    }

    private MockResponse deviceLatest() {
        Release r = latest(C1);
        return r == null ? fail(NOT_FOUND, "no release") : ok(map("version", r.version, "release_note", r.note));
    }

    /**
     * The releases of the request's type (C1 when absent) after its mpk_id; the file is the newest
     * one. With none newer, data names the current latest version and no file.
     */
    private MockResponse checkUpdate(JsonObject req) {
        String type = str(req, "type") == null ? C1 : str(req, "type");
        int from = parse(str(req, "mpk_id"), -1);
        List<Release> newer = new ArrayList<>();
        for (Release r : releasesOf(type)) {
            if (r.id > from) {
                newer.add(r);
            }
        }
        Release latest = latest(type);
        if (latest == null) {
            return fail(NOT_FOUND, "no release");
        }
        Map<String, Object> data = map("version", latest.version, "count", newer.size());
        List<Object> versions = new ArrayList<>();
        for (Release r : newer) {
            versions.add(map("mpk_id", r.id, "version", r.version, "file_md5", r.md5, "file_size", r.size,
                    "module", type, "release_note", r.note, "change_log", r.note));
        }
        data.put("versions", versions);
        if (!newer.isEmpty()) {
            Release top = newer.get(newer.size() - 1);
            data.putAll(map("file_url", top.path, "file_md5", top.md5, "file_size", top.size, "file_ext", "mpk",
                    "next_mpk_id", newer.get(0).id, "last_mpk_id", top.id));
        }
        return ok(data);
    }

    private MockResponse systemFwLatest(String model) {
        Release r = systemFw.get(model);
        if (r == null) {
            return fail(NOT_FOUND, "no release");
        }
        return ok(map("_type", "SysfwMpkg", "id", r.id, "model", model, "version", r.version,
                "download_path", r.path, "file_md5", r.md5, "file_size", r.size, "created_time", r.createdTime,
                "extra", map("include_modules", new ArrayList<>(), "missing_modules", new ArrayList<>())));
    }

    // ---- C2 devices --------------------------------------------------------------------------

    private MockResponse sn(String uuid) {
        String[] d = uuid == null ? null : devices.get(uuid);
        if (d == null) {
            return fail(NOT_FOUND, "unknown device");
        }
        return ok(map("msg", "ok", "sn", d[0], "license_sn", d[1], "model", d[2]));
    }

    /** device is the SN; the answer is the newest C2L release. */
    private MockResponse c2Latest(String sn) {
        if (sn != null) {
            boolean known = false;
            for (String[] d : devices.values()) {
                known |= sn.equals(d[0]);
            }
            if (!known) {
                return fail(NOT_FOUND, "unknown device");
            }
        }
        Release r = latest("C2L");
        return r == null ? fail(NOT_FOUND, "no release") : ok(map("version", r.version));
    }

    private MockResponse c2Log(RecordedRequest request) {
        Map<String, Part> parts = multipart(request);
        Part file = parts.get("file");
        if (file == null) {
            return fail(BAD_REQUEST, "no file part");
        }
        uploads.add(new Upload("c2-log", text(parts.get("uuid")), null, file.fileName, file.data, null));
        return ok(null);
    }

    /** Keeps a JSON post under kind, keyed by its keyField. */
    private MockResponse record(String kind, String keyField, RecordedRequest request) {
        String body = request.getBody().readUtf8();
        JsonObject req = parseJson(body);
        uploads.add(new Upload(kind, str(req, keyField), body, null, null, null));
        return ok(req);
    }

    private MockResponse deviceLog(RecordedRequest request, String deviceId) {
        User user = session(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        String body = request.getBody().readUtf8();
        JsonObject req = parseJson(body);
        Map<String, Object> record = map("id", nextId++, "_type", "DeviceLog", "device", deviceId,
                "level", str(req, "level"), "tag", str(req, "tag"), "user_id", user.id,
                "timestamp", req.has("timestamp") ? req.get("timestamp").getAsLong() : 0L, "is_allotted", false,
                "content", str(req, "content"), "content_md5", str(req, "content_md5"), "req_ip", "127.0.0.1");
        uploads.add(new Upload("device-log", deviceId, body, null, null, record));
        return ok(null);
    }

    /** The last log stashed for the device; data is absent when there is none. */
    private MockResponse latestDeviceLog(RecordedRequest request, String deviceId) {
        if (session(request) == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        Map<String, Object> last = null;
        for (Upload u : uploads) {
            if ("device-log".equals(u.kind) && deviceId.equals(u.key)) {
                last = u.record;
            }
        }
        return ok(last);
    }

    private MockResponse diagnose(RecordedRequest request) {
        if (session(request) == null) {
            return fail(NOT_LOGGED_IN, "not logged in");
        }
        String body = request.getBody().readUtf8();
        uploads.add(new Upload("diagnose", str(parseJson(body), "deviceID"), body, null, null, null));
        return ok(map("request_id", UUID.randomUUID().toString(), "report_id", nextId++, "is_allotted", false));
    }

    // ---- cars --------------------------------------------------------------------------------

    private Brand brand(int id) {
        for (Brand b : brands) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    private static String firstLetter(String name) {
        return name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    /** Brands grouped by first letter, letters and brands in order. */
    private MockResponse brands() {
        List<Brand> sorted = new ArrayList<>(brands);
        sorted.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        Map<String, List<Object>> groups = new java.util.TreeMap<>();
        for (Brand b : sorted) {
            groups.computeIfAbsent(firstLetter(b.name), k -> new ArrayList<>()).add(map("brand", b.name, "id", b.id));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
            data.add(map("fa", e.getKey(), "items", e.getValue()));
        }
        return ok(data);
    }

    private MockResponse series(int brandId) {
        Brand b = brand(brandId);
        if (b == null) {
            return fail(NOT_FOUND, "no such brand");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < b.series.size(); i++) {
            int[] s = b.series.get(i);
            list.add(map("id", s[0], "name", b.seriesNames.get(i), "length", s[1], "width", s[2], "height", s[3]));
        }
        return ok(map("brand", b.name, "id", b.id, "series", list));
    }

    private MockResponse seriesConfig(int seriesId) {
        for (Brand b : brands) {
            for (int i = 0; i < b.series.size(); i++) {
                int[] s = b.series.get(i);
                if (s[0] == seriesId) {
                    return ok(map("_type", "VehicleSeries", "id", s[0], "series", b.seriesNames.get(i),
                            "brand_id", b.id, "brand", b.name, "brand_logo", baseUrl() + "/oss/vehicle/brands/" + b.id + ".jpg",
                            "fa", firstLetter(b.name), "editions", new ArrayList<>(),
                            "length", s[1], "width", s[2], "height", s[3]));
                }
            }
        }
        return fail(NOT_FOUND, "no such series");
    }

    // ---- audio albums ------------------------------------------------------------------------

    private Album album(int id) {
        for (Album a : albums) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> albumOf(Album a) {
        return map("id", a.id, "key", a.key, "localized_names", a.names, "is_published", a.published,
                "product_model", "c1", "type", "audio", "updated_time", a.updatedTime,
                "langs", a.names == null ? "" : String.join(",", a.names.keySet()));
    }

    private MockResponse albums() {
        List<Object> list = new ArrayList<>();
        for (Album a : albums) {
            if (a.published) {
                list.add(albumOf(a));
            }
        }
        return ok(list);
    }

    /** The album and its fields; unset_field_keys are the required fields without media. */
    private MockResponse albumProfile(int id) {
        Album a = album(id);
        if (a == null) {
            return fail(NOT_FOUND, "no such album");
        }
        List<Object> fields = new ArrayList<>();
        List<String> unset = new ArrayList<>();
        for (Field f : a.fields) {
            fields.add(map("field_key", f.key, "localized_names", f.names, "product_models", "c1",
                    "media_id", f.mediaId, "media_name", f.mediaName, "media_size", f.media == null ? 0 : f.media.length,
                    "is_required", f.required, "enable_customized", f.customizable, "album_key", a.key));
            if (f.required && f.media == null) {
                unset.add(f.key);
            }
        }
        return ok(map("album", albumOf(a), "fields", fields, "unset_field_keys", unset, "is_ready", unset.isEmpty()));
    }

    /**
     * A zip of the base album's media, one "field_key.aac" entry per field with media; a field
     * named in fields (field key → album key) takes that album's media for the same field.
     */
    private MockResponse customAlbum(JsonObject req) {
        Album base = albumByKey(str(req, "base_album"));
        if (base == null) {
            return fail(NOT_FOUND, "no such album");
        }
        JsonObject chosen = req.has("fields") && req.get("fields").isJsonObject() ? req.getAsJsonObject("fields") : new JsonObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Field f : base.fields) {
                Field use = f;
                if (chosen.has(f.key)) {
                    Album other = albumByKey(chosen.get(f.key).getAsString());
                    for (Field g : other == null ? Collections.<Field>emptyList() : other.fields) {
                        if (g.key.equals(f.key) && g.media != null) {
                            use = g;
                        }
                    }
                }
                if (use.media != null) {
                    zip.putNextEntry(new ZipEntry(f.key + ".aac"));
                    zip.write(use.media);
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "application/zip")
                .setBody(new Buffer().write(bytes.toByteArray()));
    }

    private Album albumByKey(String key) {
        for (Album a : albums) {
            if (a.key.equals(key)) {
                return a;
            }
        }
        return null;
    }

    // ---- files -------------------------------------------------------------------------------

    /** The help pages, one plain page for each key and language code. */
    private MockResponse helpPage(String key, String language) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html lang=\"" + language + "\"><body><h1>" + key + "</h1><p>" + language + "</p></body></html>");
    }

    /** A stored file; "Range: bytes=a-[b]" gives 206 with that part; HEAD gives the headers. */
    private MockResponse download(String path, String range, boolean head) {
        byte[] data = files.get(path);
        if (data == null) {
            return fail(NOT_FOUND, "no such file: " + path);
        }
        String type = fileTypes.getOrDefault(path, "application/octet-stream");
        if (head) {
            return new MockResponse().setHeader("Content-Type", type).setHeader("Accept-Ranges", "bytes")
                    .setHeader("Content-Length", data.length);
        }
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
            if (from >= data.length) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + data.length);
            }
            return new MockResponse().setResponseCode(206).setHeader("Content-Type", type)
                    .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length)
                    .setBody(new Buffer().write(data, from, to - from + 1));
        }
        return new MockResponse().setHeader("Content-Type", type).setHeader("Accept-Ranges", "bytes")
                .setBody(new Buffer().write(data));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private User userOf(String phone, boolean create) {
        User user = users.get(phone);
        if (user == null && create) {
            user = new User(nextId++, phone);
            users.put(phone, user);
        }
        return user;
    }

    private User userById(int id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The token given as a query value, else the "token" cookie. */
    private static String token(RecordedRequest request, String query) {
        if (query != null && !query.isEmpty()) {
            return query;
        }
        String cookies = request.getHeader("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token") && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private User session(RecordedRequest request) {
        String token = token(request, null);
        return token == null ? null : sessions.get(token);
    }

    private MockResponse ok(Object data) {
        Map<String, Object> body = map("code", 0);
        if (data != null) {
            body.put("data", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private MockResponse fail(int code, String error) {
        int status = code >= 40000 && code < 60000 ? code / 100 : 200;
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(map("code", code, "error", error)));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                m.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return m;
    }

    private static JsonObject json(RecordedRequest request) {
        return parseJson(request.getBody().readUtf8());
    }

    private static JsonObject parseJson(String body) {
        JsonElement e = body.isEmpty() ? null : new JsonParser().parse(body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                m.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    private static String text(Part p) {
        return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, Part> multipart(RecordedRequest request) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = request.getHeader("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (bm == null || !bm.find()) {
            return parts;
        }
        byte[] body = request.getBody().readByteArray();
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            if (part.name != null) {
                parts.put(part.name, part);
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The mpk id of a version: its last number before any "_" ("1.0.12_beta" → 12). */
    private static int mpkId(String version) {
        String[] parts = version.split("_")[0].split("\\.");
        return parse(parts[parts.length - 1], 0);
    }

    /** Dotted numeric versions compared part by part; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("_")[0].split("\\.");
        String[] y = b.split("_")[0].split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i], 0) : 0, i < y.length ? parse(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return format(new Date());
    }

    /** UTC, "yyyy-MM-dd HH:mm:ss", as the app parses created_time. */
    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
