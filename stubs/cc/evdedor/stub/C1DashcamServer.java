// Stands in for the C1 dashcam: its HTTP API (WebConstant.DEVICE_BASE_URL, by default
// http://192.168.42.1:8080/), the WebSocket on the same port (WebConstant.WEB_SOCKET_URL,
// /api/v1/device/connection/client with header "uid") and its C8 unit (WebConstant.C8_BASE_URL,
// by default http://192.168.42.1:12306/). Two OkHttp MockWebServers on 127.0.0.1 whose dispatchers
// answer from the state kept here: the phones (uids) authorised by key or audio code, device info,
// device and ADAS settings, calibration, the card (media files with thumbnails, storage, format),
// recording and photos, OBD units, uploaded firmware and audio packages, error and upgrade logs,
// the C8 restore state and its diagnose items. State changes go to the open WebSockets as the
// messages the app parses (deviceNew/webSocket/message). Requests other than base info and the
// authorisation calls need an authorised uid, otherwise the answer is HTTP 401.
// Its videos are real MP4 clips, Clips.mp4().
package cc.evdedor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class C1DashcamServer {
    public static final String WS_PATH = "/api/v1/device/connection/client";
    /** Leaf albums of the card; a media file sits in one of them. */
    public static final List<String> ALBUMS = Arrays.asList("auto_video/general_record", "auto_video/parking_record",
            "adas_video/fcw", "adas_video/ldw", "adas_video/pcw", "adas_video/sag", "adas_video/haw",
            "adas_video/hcw", "adas_video/hdw", "adas_video/ecw", "self_vp");
    private static final List<String> MODULES = Arrays.asList("self_vp", "adas_video", "auto_video");
    private static final List<String> ALARMS = Arrays.asList("fcw", "pcw", "ldw", "sag", "haw_hcw_hdw", "ecw", "ufcw", "hmw");
    // An 8x8 JPEG, the picture of every photo and thumbnail unless a test gives other bytes.
    private static final byte[] JPEG = Base64.getDecoder().decode("/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAIAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDBooor7U8E/9k=");

    /** One file on the card; its id is its path there ("self_vp/IMG_20240101120000.jpg"). */
    public static class Media {
        public final String id;
        public final String album;
        public final boolean video;
        public final byte[] data;
        public final long createTime;   // seconds
        public final long duration;     // seconds, videos only

        Media(String album, String name, boolean video, byte[] data, long createTime, long duration) {
            this.id = album + "/" + name;
            this.album = album;
            this.video = video;
            this.data = data;
            this.createTime = createTime;
            this.duration = duration;
        }
    }

    /** A file posted to the device or the C8 unit. */
    public static class Upload {
        public final String name;
        public final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    // Field names are the JSON keys of SettingsResponse.
    static class Option {
        String name;
        int val;

        Option(int val, String name) {
            this.val = val;
            this.name = name;
        }
    }

    static class Setting {
        String name;
        int min_val;
        int max_val;
        int cur_val;
        int default_val;
        String desc;
        List<Setting> subsettings;
        List<Option> options;

        Setting(String name, int min, int max, int value, Option... options) {
            this.name = name;
            this.min_val = min;
            this.max_val = max;
            this.cur_val = value;
            this.default_val = value;
            this.options = options.length == 0 ? null : new ArrayList<>(Arrays.asList(options));
        }

        Setting subs(Setting... subs) {
            subsettings = new ArrayList<>(Arrays.asList(subs));
            return this;
        }
    }

    // Field names are the JSON keys of UpgradeLog.
    static class UpgradeLog {
        String log_id = UUID.randomUUID().toString();
        String mpkg_md5;
        String device;
        String mpk_id_from;
        String mpk_id_to;
        long upgraded_ts;
        long finished_ts;
        boolean success;
    }

    static class ErrorLog {
        final String level;
        final String tag;
        final String content;
        final long timestamp;

        ErrorLog(String level, String tag, String content, long timestamp) {
            this.level = level;
            this.tag = tag;
            this.content = content;
            this.timestamp = timestamp;
        }
    }

    private final MockWebServer device = new MockWebServer();
    private final MockWebServer c8 = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();

    // Authorisation
    private final Set<String> authorized = new HashSet<>();
    private final Set<String> audioCodes = new LinkedHashSet<>();
    private boolean keyAuthAccepted = true;
    // Device
    private String deviceId = "C1A20240001";
    private String deviceModel = "C1";
    private String version = "1.2.0";
    private String serverVersion = "1.2.0";
    private String c8Version = "0.1.2";
    private final String publicKey = "c1-public-key-" + deviceId;
    private final String authToken = UUID.randomUUID().toString();
    private boolean screenConnected = true;
    private String gpsStatus = "ok";
    private double latitude = 31.2304;
    private double longitude = 121.4737;
    private long clockTimestamp;
    private int clockTimezone;
    // Calibration
    private String adjust = "never";
    private boolean autoCalibrating;
    private float imuRoll;
    private float imuPitch;
    private Float calibratedPitch;
    private Float calibratedYaw;
    private Float calibratedRoll;
    private int stayStillSeconds = 10;
    // Settings
    private List<Setting> settings = defaultSettings();
    private List<Setting> adasSettings = defaultAdasSettings();
    // Card
    private String sdStatus = "ok";
    private long totalSize = 32L << 30;
    private final List<Media> media = new ArrayList<>();
    private boolean recording;
    private long recordStart;
    // OBD
    private final Map<String, String> obdNearby = new LinkedHashMap<>();
    private final Map<String, String> obdHistory = new LinkedHashMap<>();
    private String obdId;
    private String obdStatus;
    // Uploads and logs
    private final List<Upload> firmwarePackages = new ArrayList<>();
    private final List<Upload> audioPackages = new ArrayList<>();
    private final Map<String, byte[]> c8Files = new LinkedHashMap<>();
    private final List<byte[]> diagnoseUploads = new ArrayList<>();
    private final List<UpgradeLog> upgradeLogs = new ArrayList<>();
    private final List<ErrorLog> errorLogs = new ArrayList<>();
    private String restoreState = "idle";
    private boolean restoreFails;
    // WebSocket: open sockets with the uid each was opened with, and every message sent
    private final Map<WebSocket, String> sockets = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    public C1DashcamServer() {
        // A card with some recordings, a capture and a photo, made over the last day.
        long now = System.currentTimeMillis() / 1000;
        addMedia("auto_video/general_record", false, now - 26 * 3600, 60);
        addMedia("auto_video/general_record", false, now - 40 * 60, 60);
        addMedia("auto_video/general_record", false, now - 20 * 60, 60);
        addMedia("auto_video/parking_record", false, now - 3 * 3600, 30);
        addMedia("adas_video/fcw", false, now - 2 * 3600, 15);
        addMedia("self_vp", false, now - 50 * 60, 20);
        addMedia("self_vp", true, now - 3600, 0);
        obdNearby.put("00:1D:A5:68:98:8A", "OBDII");
        errorLogs.add(new ErrorLog("error", "mcu", "voltage drop at ignition", now - 7200));
        sent.clear();
        device.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answerDevice(request);
            }
        });
        c8.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answerC8(request);
            }
        });
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        device.start(loopback, 0);
        c8.start(loopback, 0);
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : sockets()) {
            socket.close(1001, "shutdown");
        }
        device.shutdown();
        c8.shutdown();
    }

    /** The value for DEVICE_BASE_URL: "http://127.0.0.1:port/". */
    public String deviceBaseUrl() {
        return "http://127.0.0.1:" + device.getPort() + "/";
    }

    /** The value for C8_BASE_URL: "http://127.0.0.1:port/". */
    public String c8BaseUrl() {
        return "http://127.0.0.1:" + c8.getPort() + "/";
    }

    /** The value for WEB_SOCKET_URL: "ws://127.0.0.1:port/api/v1/device/connection/client". */
    public String webSocketUrl() {
        return "ws://127.0.0.1:" + device.getPort() + WS_PATH;
    }

    // ------------------------------------------------------------------ test accessors

    public synchronized void authorize(String uid) {
        authorized.add(uid);
    }

    public synchronized boolean isAuthorized(String uid) {
        return authorized.contains(uid);
    }

    /** Whether the user confirms a key authorisation on the camera (true unless set). */
    public synchronized void setKeyAuthAccepted(boolean accepted) {
        keyAuthAccepted = accepted;
    }

    /** The codes the camera has played for audio authorisation, oldest first. */
    public synchronized List<String> audioAuthCodes() {
        return new ArrayList<>(audioCodes);
    }

    public synchronized String deviceId() {
        return deviceId;
    }

    public synchronized void setDevice(String id, String model, String firmwareVersion) {
        deviceId = id;
        deviceModel = model;
        version = firmwareVersion;
    }

    /** Unix seconds and zone offset (hours) the app last handed the camera with /device/info. */
    public synchronized long[] clock() {
        return new long[]{clockTimestamp, clockTimezone};
    }

    /** cur_val of a device setting, or of its sub-setting when sub is not null; null if absent. */
    public synchronized Integer deviceSetting(String name, String sub) {
        return value(settings, name, sub);
    }

    public synchronized Integer adasSetting(String name, String sub) {
        return value(adasSettings, name, sub);
    }

    public synchronized String adasSubSettingDesc(String name, String sub) {
        Setting s = find(adasSettings, name);
        s = s == null ? null : find(s.subsettings, sub);
        return s == null ? null : s.desc;
    }

    public synchronized String calibration() {
        return adjust;
    }

    public synchronized Float[] calibratedAngles() {
        return new Float[]{calibratedPitch, calibratedYaw, calibratedRoll};
    }

    /** Angles the camera reports (message 1003) when an IMU calibration starts. */
    public synchronized void setImu(float roll, float pitch) {
        imuRoll = roll;
        imuPitch = pitch;
    }

    /** Adds a file to the card (album: one of ALBUMS or a sub-album of your own); returns its id. */
    public synchronized String addMedia(String album, String name, boolean video, byte[] data, long createTime, long duration) {
        Media m = new Media(album, name, video, data, createTime, duration);
        media.add(m);
        return m.id;
    }

    public synchronized List<Media> media() {
        return new ArrayList<>(media);
    }

    public synchronized String sdcardStatus() {
        return sdStatus;
    }

    /** Sets the card state ("ok", "absent", "error", "unformatted", ...) and reports it (3000). */
    public synchronized void setSdcardStatus(String status) {
        sdStatus = status;
        push(message(3000, "status", status));
    }

    public synchronized void setTotalSize(long bytes) {
        totalSize = bytes;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /** The screen being connected or not (base info screenStatus, message 6000). */
    public synchronized void setScreenConnected(boolean connected) {
        screenConnected = connected;
        push(message(6000, "connected", connected));
    }

    public synchronized void setGpsStatus(String status) {
        gpsStatus = status;
        push(message(1005, "gpsStatus", status));
    }

    public synchronized void setAutoCalibrating(boolean calibrating) {
        autoCalibrating = calibrating;
        push(message(1004, "autoCalibrating", calibrating));
    }

    /** An OBD unit in reach of the camera, found by a scan. */
    public synchronized void addObdUnit(String id, String name) {
        obdNearby.put(id, name);
    }

    /** The id of the OBD unit the camera is connected to, or null. */
    public synchronized String obdConnected() {
        return obdId;
    }

    public synchronized List<Upload> firmwarePackages() {
        return new ArrayList<>(firmwarePackages);
    }

    public synchronized List<Upload> audioPackages() {
        return new ArrayList<>(audioPackages);
    }

    /** Files posted to the C8 unit (front/v1/uploadfile), by their path there. */
    public synchronized Map<String, byte[]> c8Files() {
        return new LinkedHashMap<>(c8Files);
    }

    public synchronized List<byte[]> diagnoseUploads() {
        return new ArrayList<>(diagnoseUploads);
    }

    /** A restore started after this ends "failed" instead of "success". */
    public synchronized void setRestoreFails(boolean fails) {
        restoreFails = fails;
    }

    public synchronized String restoreState() {
        return restoreState;
    }

    public synchronized void addErrorLog(String level, String tag, String content, long timestamp) {
        errorLogs.add(new ErrorLog(level, tag, content, timestamp));
    }

    public synchronized void addUpgradeLog(String fromVersion, String toVersion, boolean success, long upgradedTs, long finishedTs) {
        UpgradeLog log = new UpgradeLog();
        log.device = deviceId;
        log.mpkg_md5 = md5((fromVersion + "-" + toVersion).getBytes(StandardCharsets.UTF_8));
        log.mpk_id_from = fromVersion;
        log.mpk_id_to = toVersion;
        log.success = success;
        log.upgraded_ts = upgradedTs;
        log.finished_ts = finishedTs;
        upgradeLogs.add(log);
    }

    /** Sends a text message to every open WebSocket. */
    public void send(String text) {
        sent.add(text);
        for (WebSocket socket : sockets()) {
            socket.send(text);
        }
    }

    public int socketCount() {
        return sockets.size();
    }

    /** Waits until at least one WebSocket is open; false if none opened in time. */
    public boolean awaitSocket(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (sockets.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return !sockets.isEmpty();
    }

    /** Every message sent over the WebSocket, oldest first. */
    public List<String> sentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    // ------------------------------------------------------------------ device API (:8080)

    private synchronized MockResponse answerDevice(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        // "//self_vp/x.jpg" (base url + "/path") is the same file as "/self_vp/x.jpg".
        String path = url.encodedPath().replaceAll("/{2,}", "/");
        boolean post = "POST".equals(request.getMethod());
        String uid = request.getHeader("uid");
        switch (path) {
            case "/api/v1/device/base/info":
                return ok(baseInfo(uid));
            case "/api/v1/device/authorization/status":
                return ok(map("need_authorized", !isAuthorized(uid)));
            case "/api/v1/device/authorization":
                // The camera asks its user to confirm on the screen; the answer is keyAuthAccepted.
                if (uid != null && keyAuthAccepted) {
                    authorized.add(uid);
                }
                return ok(map("success", uid != null && keyAuthAccepted));
            case "/api/v1/device/authorization/audio/code":
                String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                audioCodes.add(code);
                return ok(null);
            case "/api/v1/device/authorization/audio/connect":
                boolean known = uid != null && audioCodes.contains(url.queryParameter("code"));
                if (known) {
                    authorized.add(uid);
                }
                return ok(map("success", known));
            default:
                break;
        }
        if (uid == null || !authorized.contains(uid)) {
            return json(401, map("code", 401, "error", "unauthorized"));
        }
        if (WS_PATH.equals(path)) {
            return upgrade(uid);
        }
        switch (path) {
            case "/api/v1/device/info":
                clockTimestamp = parseLong(url.queryParameter("timestamp"), 0);
                clockTimezone = (int) parseLong(url.queryParameter("timezone"), 0);
                return ok(deviceInfo());
            case "/api/v1/device/authorization/history/clear":
                authorized.clear();
                push(map("type", 1002, "code", 2, "reason", "authorization cleared"));
                return ok(null);
            case "/api/v1/device/settings":
                return post ? writeSettings(settings, body(request), false) : ok(map("settings", settings));
            case "/api/v1/adas/settings":
                return post ? writeSettings(adasSettings, body(request), true) : ok(map("settings", adasSettings));
            case "/api/v1/device/settings/factory":
                settings = defaultSettings();
                adasSettings = defaultAdasSettings();
                adjust = "never";
                authorized.clear();
                push(map("type", 1002, "code", 5, "reason", "factory settings restored"));
                return ok(null);
            case "/api/v1/device/restart":
                recording = false;
                push(map("type", 1002, "code", 3, "reason", "device restarting"));
                return ok(null);
            case "/api/v1/device/calibration":
                return calibrate(url);
            case "/api/v1/device/calibration/duration":
                return ok(map("duration", stayStillSeconds));
            case "/api/v1/device/storage":
                return ok(storage());
            case "/api/v1/device/storage/format":
                media.clear();
                recording = false;
                push(message(3000, "status", "formating"));
                sdStatus = "format_ok";
                push(message(3000, "status", sdStatus));
                return ok(null);
            case "/api/v1/device/cache/clear":
                JsonElement modules = body(request).get("modules");
                Set<String> clear = new HashSet<>();
                if (modules != null && modules.isJsonArray()) {
                    for (JsonElement m : modules.getAsJsonArray()) {
                        clear.add(m.getAsString());
                    }
                }
                for (Media m : new ArrayList<>(media)) {
                    if (clear.contains(module(m.album))) {
                        remove(m);
                    }
                }
                return ok(null);
            case "/api/v1/device/upgrade/package":
                Upload pkg = multipartFile(request, "package");
                if (pkg == null) {
                    return fail("no package");
                }
                firmwarePackages.add(pkg);
                // The camera installs it and logs the upgrade; the package's name is its mpk id.
                UpgradeLog log = new UpgradeLog();
                log.device = deviceId;
                log.mpkg_md5 = md5(pkg.data);
                log.mpk_id_from = version;
                log.mpk_id_to = pkg.name.replaceFirst("\\.[^.]*$", "");
                log.upgraded_ts = System.currentTimeMillis() / 1000;
                log.finished_ts = log.upgraded_ts;
                log.success = true;
                upgradeLogs.add(log);
                return ok(null);
            case "/api/v1/device/upgrade/logs":
                return ok(upgradeLogs);
            case "/api/v1/device/error/logs":
                return ok(errorLogsSince(url.queryParameter("timestamp"), url.queryParameter("md5")));
            case "/api/v1/albums/medias/lists":
                List<Media> list = list(url);
                List<Object> medias = new ArrayList<>();
                for (Media m : list) {
                    medias.add(mediaJson(m));
                }
                String album = url.queryParameter("album");
                return ok(map("albumName", album == null ? "" : album, "mediaType", 0, "subAlbumCnt",
                        children(album).size(), "mediaCnt", medias.size(), "medias", medias));
            case "/api/v1/albums/medias/deletes":
                // The answer lists the ids that were not deleted.
                List<String> left = new ArrayList<>();
                JsonElement ids = body(request).get("medias");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        Media m = findMedia(id.getAsString());
                        if (m == null) {
                            left.add(id.getAsString());
                        } else {
                            remove(m);
                        }
                    }
                }
                return ok(map("medias", left));
            case "/api/v1/albums/info":
                return ok(albumInfo(url.queryParameter("album")));
            case "/api/v1/albums/photos/take":
                Media photo = newFile("self_vp", true, JPEG, System.currentTimeMillis() / 1000, 0);
                return ok(map("url", "/" + photo.id));
            case "/api/v1/albums/videos/record":
                return record(body(request).has("op") ? body(request).get("op").getAsInt() : -1);
            case "/api/v1/device/obd/connection":
                return ok(obdInfo());
            case "/api/v1/device/obd/scan":
                return ok(map("available_list", units(obdNearby)));
            case "/api/v1/device/obd/connect":
                JsonObject unit = body(request);
                String id = unit.has("id") ? unit.get("id").getAsString() : null;
                if (id == null || !obdNearby.containsKey(id)) {
                    return fail("no such OBD unit");
                }
                if (obdId != null) {
                    obdHistory.put(obdId, obdNearby.getOrDefault(obdId, obdHistory.get(obdId)));
                }
                obdId = id;
                obdStatus = "connected";
                return ok(null);
            case "/api/v1/audio/package":
                Upload audio = multipartFile(request, "package");
                if (audio == null) {
                    return fail("no package");
                }
                audioPackages.add(audio);
                push(map("type", 4001, "code", 0));
                return ok(null);
            default:
                break;
        }
        if (!post && path.startsWith("/thumbnail/") && path.endsWith(".jpg")) {
            Media m = findMedia(path.substring("/thumbnail/".length(), path.length() - 4));
            return m == null ? json(404, map("code", 404)) : file(request, m.video ? JPEG : m.data, "image/jpeg");
        }
        Media m = post ? null : findMedia(path.substring(1));
        if (m != null) {
            return file(request, m.data, m.video ? "video/mp4" : "image/jpeg");
        }
        return json(404, map("code", 404, "error", "not found"));
    }

    private Map<String, Object> baseInfo(String uid) {
        return map("deviceID", deviceId, "deviceModel", deviceModel, "version", version,
                "screenStatus", screenConnected ? "connected" : "disconnected", "needAuthorized", !isAuthorized(uid),
                "serverVersion", serverVersion);
    }

    private Map<String, Object> deviceInfo() {
        Setting carType = find(adasSettings, "car_type");
        String carTypeName = null;
        if (carType != null && carType.options != null) {
            for (Option o : carType.options) {
                if (o.val == carType.cur_val) {
                    carTypeName = o.name;
                }
            }
        }
        Setting position = find(adasSettings, "device_position");
        return map("ssid", "EVDEDOR-" + deviceId, "version", version, "c1version", version, "deviceModel", deviceModel,
                "deviceID", deviceId, "authToken", authToken, "publicKey", publicKey, "SDStatus", sdStatus,
                "supportADAS", true, "supportDMS", false, "adjust", adjust, "carType", carTypeName,
                "devicePosition", position == null ? 0 : position.cur_val, "autoCalibrating", autoCalibrating,
                "gpsStatus", gpsStatus);
    }

    private MockResponse writeSettings(List<Setting> target, JsonObject req, boolean adas) {
        JsonElement list = req.get("settings");
        if (list == null || !list.isJsonArray()) {
            return fail("no settings");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            Setting s = findOrAdd(target, item.get("name").getAsString());
            s.cur_val = item.has("value") ? item.get("value").getAsInt() : s.cur_val;
            JsonElement subs = item.get("subsettings");
            if (subs != null && subs.isJsonArray()) {
                if (s.subsettings == null) {
                    s.subsettings = new ArrayList<>();
                }
                for (JsonElement se : subs.getAsJsonArray()) {
                    JsonObject subItem = se.getAsJsonObject();
                    Setting sub = findOrAdd(s.subsettings, subItem.get("name").getAsString());
                    sub.cur_val = subItem.has("value") ? subItem.get("value").getAsInt() : sub.cur_val;
                    if (subItem.has("desc") && !subItem.get("desc").isJsonNull()) {
                        sub.desc = subItem.get("desc").getAsString();
                    }
                    if (adas && "onekey_modify".equals(s.name) && "sensitivity".equals(sub.name)) {
                        // One level for every alarm, held to each alarm's own range.
                        for (String alarm : ALARMS) {
                            Setting a = find(target, alarm);
                            a = a == null ? null : find(a.subsettings, "sensitivity");
                            if (a != null) {
                                a.cur_val = Math.max(a.min_val, Math.min(a.max_val, sub.cur_val));
                            }
                        }
                    }
                }
            }
            if (!adas && "park_monitor".equals(s.name)) {
                push(message(5000, "parking_monitor", s.cur_val == 1));
            } else if (!adas && "record_voice".equals(s.name)) {
                push(message(2003, "op", s.cur_val));
            }
        }
        return ok(map("settings", target));
    }

    private MockResponse calibrate(HttpUrl url) {
        String action = url.queryParameter("action");
        if ("start".equals(action)) {
            push(map("type", 1003, "roll", imuRoll, "pitch", imuPitch));
            return ok(null);
        }
        if ("skip".equals(action)) {
            return ok(null);
        }
        if (action != null && !"fail".equals(action)) {
            return fail("unknown action " + action);
        }
        if ("fail".equals(action)) {
            adjust = "necessary";
        } else {
            // No action: the result (angles, or none when the base calibration is done).
            calibratedPitch = parseFloat(url.queryParameter("pitch"), calibratedPitch);
            calibratedYaw = parseFloat(url.queryParameter("yaw"), calibratedYaw);
            calibratedRoll = parseFloat(url.queryParameter("roll"), calibratedRoll);
            adjust = "unnecessary";
        }
        push(message(1001, "adjust", adjust));
        return ok(null);
    }

    private Map<String, Object> storage() {
        long used = 0;
        List<Object> modules = new ArrayList<>();
        for (String module : MODULES) {
            long size = 0;
            for (Media m : media) {
                if (module.equals(module(m.album))) {
                    size += m.data.length;
                }
            }
            used += size;
            modules.add(map("name", module, "usedSize", size));
        }
        return map("totalSize", totalSize, "usedSize", used, "modules", modules);
    }

    /** Videos and photos of one album and its sub-albums (all when album is absent). */
    private List<Media> list(HttpUrl url) {
        String album = url.queryParameter("album");
        String type = url.queryParameter("mediaType");
        long since = parseLong(url.queryParameter("timeSince"), -1);
        long oldest = since < 0 ? Long.MIN_VALUE : System.currentTimeMillis() / 1000 - since;
        List<Media> list = new ArrayList<>();
        for (Media m : media) {
            if ((album == null || album.isEmpty() || m.album.equals(album) || m.album.startsWith(album + "/"))
                    && (type == null || type.equals(m.video ? "video" : "image"))
                    && m.createTime + m.duration >= oldest) {
                list.add(m);
            }
        }
        // Newest first unless order=asc; timeSince keeps the files of its last seconds.
        boolean asc = "asc".equalsIgnoreCase(url.queryParameter("order"));
        list.sort((a, b) -> asc ? Long.compare(a.createTime, b.createTime) : Long.compare(b.createTime, a.createTime));
        return list;
    }

    private Map<String, Object> mediaJson(Media m) {
        Map<String, Object> json = map("albumName", m.album, "createTime", m.createTime, "mediaID", m.id,
                "mediaType", m.video ? 2 : 1, "size", (long) m.data.length,
                "location", map("latitude", latitude, "longitude", longitude));
        if (m.video) {
            String thumb = "/thumbnail/" + m.id + ".jpg";
            json.put("imageURL", thumb);
            json.put("video", map("startTime", m.createTime, "endTime", m.createTime + m.duration,
                    "thumbnailURL", Collections.singletonList(thumb), "videoURL", "/" + m.id));
        } else {
            json.put("imageURL", "/" + m.id);
        }
        return json;
    }

    private Map<String, Object> albumInfo(String album) {
        String name = album == null ? "" : album;
        int count = 0;
        List<String> thumbs = new ArrayList<>();
        for (Media m : media) {
            if (name.isEmpty() || m.album.equals(name) || m.album.startsWith(name + "/")) {
                count++;
                if (thumbs.size() < 4) {
                    thumbs.add(m.video ? "/thumbnail/" + m.id + ".jpg" : "/" + m.id);
                }
            }
        }
        List<Object> subs = new ArrayList<>();
        for (String child : children(album)) {
            subs.add(albumInfo(child));
        }
        return map("albumName", name, "mediaCnt", count, "subAlbumCnt", subs.size(), "thumbnailURL", thumbs, "subAlbums", subs);
    }

    /** The albums one level under album (the top albums when album is absent). */
    private List<String> children(String album) {
        Set<String> all = new LinkedHashSet<>(ALBUMS);
        for (Media m : media) {
            all.add(m.album);
        }
        Set<String> children = new LinkedHashSet<>();
        String prefix = album == null || album.isEmpty() ? "" : album + "/";
        for (String a : all) {
            if (a.startsWith(prefix) && a.length() > prefix.length()) {
                int slash = a.indexOf('/', prefix.length());
                children.add(slash < 0 ? a : a.substring(0, slash));
            }
        }
        return new ArrayList<>(children);
    }

    /** op: 0 stop, 1 start, 2 continue, 3 delete the oldest capture then continue, 4 ... then start. */
    private MockResponse record(int op) {
        long now = System.currentTimeMillis() / 1000;
        if (op < 0 || op > 4) {
            return fail("unknown op " + op);
        }
        if (op == 3 || op == 4) {
            Media oldest = null;
            for (Media m : media) {
                if ("self_vp".equals(m.album) && m.video && (oldest == null || m.createTime < oldest.createTime)) {
                    oldest = m;
                }
            }
            if (oldest != null) {
                remove(oldest);
            }
        }
        if (op == 0) {
            if (!recording) {
                return ok(map("media", null));
            }
            recording = false;
            push(message(2004, "op", 0));
            Media clip = newFile("self_vp", false, Clips.mp4(), recordStart, Math.max(1, now - recordStart));
            return ok(map("media", mediaJson(clip)));
        }
        if (!recording) {
            recording = true;
            recordStart = now;
            push(message(2004, "op", 1));
        }
        return ok(map("media", null));
    }

    private Map<String, Object> obdInfo() {
        Map<String, String> history = new LinkedHashMap<>(obdHistory);
        Map<String, String> available = new LinkedHashMap<>(obdNearby);
        if (obdId != null) {
            history.remove(obdId);
            available.remove(obdId);
        }
        return map("device", obdId == null ? null : map("id", obdId, "name", obdNearby.get(obdId)),
                "status", obdStatus, "history_list", units(history), "available_list", units(available));
    }

    private static List<Object> units(Map<String, String> units) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : units.entrySet()) {
            list.add(map("id", e.getKey(), "name", e.getValue()));
        }
        return list;
    }

    /** The logs after the given timestamp as one record, or none when there are none or it is the same. */
    private Map<String, Object> errorLogsSince(String timestamp, String md5) {
        long after = parseLong(timestamp, Long.MIN_VALUE);
        StringBuilder content = new StringBuilder();
        ErrorLog last = null;
        for (ErrorLog log : errorLogs) {
            if (log.timestamp > after) {
                content.append(content.length() == 0 ? "" : "\n").append(log.level).append(' ').append(log.tag)
                        .append(": ").append(log.content);
                last = log;
            }
        }
        String contentMd5 = md5(content.toString().getBytes(StandardCharsets.UTF_8));
        if (last == null || contentMd5.equals(md5)) {
            return null;
        }
        return map("ticket", UUID.randomUUID().toString(), "level", last.level, "tag", last.tag,
                "content", content.toString(), "content_md5", contentMd5, "timestamp", last.timestamp);
    }

    private MockResponse upgrade(String uid) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // One phone at a time: the sockets of other phones are told they were kicked off.
                for (Map.Entry<WebSocket, String> e : new ArrayList<>(socketEntries())) {
                    if (!e.getValue().equals(uid)) {
                        String text = gson.toJson(map("type", 1002, "code", 1, "reason", "another phone connected"));
                        sent.add(text);
                        e.getKey().send(text);
                        e.getKey().close(1000, "kicked off");
                        sockets.remove(e.getKey());
                    }
                }
                sockets.put(webSocket, uid);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(webSocket);
            }
        });
    }

    // ------------------------------------------------------------------ C8 unit (:12306)

    private synchronized MockResponse answerC8(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("/{2,}", "/");
        switch (path) {
            case "/api/v1/get/c8version":
                Map<String, Object> v = c8(true, null);
                v.put("version", c8Version);
                return json(200, v);
            case "/api/v1/c1/checkflash":
                return json(200, c8(true, "flash ok"));
            case "/front/v1/uploadfile":
                String target = url.queryParameter("path");
                if (target == null) {
                    return json(200, c8(false, "no path"));
                }
                c8Files.put(target, request.getBody().clone().readByteArray());
                return json(200, c8(true, null));
            case "/api/v1/c1/restore":
                // Restores from the package uploaded as .../C1RestorePackage.zip.
                boolean hasPackage = false;
                for (String file : c8Files.keySet()) {
                    hasPackage |= file.endsWith("C1RestorePackage.zip");
                }
                if (!hasPackage) {
                    return json(200, c8(false, "no restore package"));
                }
                restoreState = "restoring";
                return json(200, c8(true, null));
            case "/api/v1/c1/getrestorestate":
                Map<String, Object> s = c8(true, null);
                s.put("state", restoreState);
                if ("restoring".equals(restoreState)) {
                    // One poll sees it restoring, the next one done (or failed, see setRestoreFails).
                    restoreState = restoreFails ? "failed" : "success";
                }
                return json(200, s);
            case "/api/v1/c1/getdiagnoselist":
                List<Object> items = new ArrayList<>();
                items.add(map("name", "device id", "url", "api/v1/c1/id/getdeviceid", "timeout", 8));
                items.add(map("name", "sdcard", "url", "api/v1/c1/sdcard/getstatus", "timeout", 8));
                items.add(map("name", "gps", "url", "api/v1/c1/gps/getstatus", "timeout", 8));
                items.add(map("name", "device server", "url", "api/v1/c1/server/getstatus", "timeout", 8));
                Map<String, Object> list = c8(true, null);
                list.put("data", items);
                list.put("count", items.size());
                return json(200, list);
            case "/api/v1/c1/id/getdeviceid":
                return diagnose(deviceId, "device id");
            case "/api/v1/c1/sdcard/getstatus":
                return diagnose("ok".equals(sdStatus) || "format_ok".equals(sdStatus) ? sdStatus : "false", "sdcard " + sdStatus);
            case "/api/v1/c1/gps/getstatus":
                return diagnose("no_signal".equals(gpsStatus) ? "false" : gpsStatus, "gps " + gpsStatus);
            case "/api/v1/c1/server/getstatus":
                return diagnose("true", "device server on port " + device.getPort());
            case "/front/v1/diagnosedownload":
                byte[] data = new byte[64 * 1024];
                new Random(1).nextBytes(data);
                return bytes(data, "application/octet-stream");
            case "/front/v1/diagnoseupload":
                byte[] upload = request.getBody().clone().readByteArray();
                diagnoseUploads.add(upload);
                return json(200, c8(true, upload.length + " bytes"));
            default:
                Map<String, Object> missing = c8(false, "not found");
                missing.put("code", 404);
                return json(404, missing);
        }
    }

    private static Map<String, Object> c8(boolean success, String message) {
        return map("success", success, "code", success ? 200 : 500, "message", message);
    }

    private static MockResponse diagnose(String data, String message) {
        return json(200, map("code", 200, "success", !"false".equals(data), "data", data, "message", message));
    }

    // ------------------------------------------------------------------ helpers

    private void addMedia(String album, boolean image, long createTime, long duration) {
        newFile(album, image, image ? JPEG : Clips.mp4(), createTime, duration);
    }

    /** A new file named after its time, as the camera names them; reported over the WebSocket. */
    private Media newFile(String album, boolean image, byte[] data, long createTime, long duration) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        String stem = (image ? "IMG_" : album.substring(album.lastIndexOf('/') + 1) + "_") + format.format(new Date(createTime * 1000));
        String name = stem + (image ? ".jpg" : ".mp4");
        for (int i = 2; findMedia(album + "/" + name) != null; i++) {
            name = stem + "_" + i + (image ? ".jpg" : ".mp4");
        }
        Media m = new Media(album, name, !image, data, createTime, duration);
        media.add(m);
        Map<String, Object> created = mediaJson(m);
        created.put("type", image ? 2006 : 2005);
        push(created);
        long used = 0;
        for (Media f : media) {
            used += f.data.length;
        }
        if (used >= totalSize) {
            push(map("type", 2000));
        }
        return m;
    }

    private void remove(Media m) {
        media.remove(m);
        push(map("type", 2002, "album", m.album, "mediaID", m.id));
    }

    private Media findMedia(String id) {
        for (Media m : media) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static String module(String album) {
        int slash = album.indexOf('/');
        return slash < 0 ? album : album.substring(0, slash);
    }

    private List<WebSocket> sockets() {
        synchronized (sockets) {
            return new ArrayList<>(sockets.keySet());
        }
    }

    private List<Map.Entry<WebSocket, String>> socketEntries() {
        synchronized (sockets) {
            return new ArrayList<>(sockets.entrySet());
        }
    }

    private void push(Object message) {
        send(gson.toJson(message));
    }

    private static Map<String, Object> message(int type, String key, Object value) {
        return map("type", type, key, value);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Integer value(List<Setting> list, String name, String sub) {
        Setting s = find(list, name);
        if (s != null && sub != null) {
            s = find(s.subsettings, sub);
        }
        return s == null ? null : s.cur_val;
    }

    private static Setting find(List<Setting> list, String name) {
        if (list != null) {
            for (Setting s : list) {
                if (s.name.equals(name)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static Setting findOrAdd(List<Setting> list, String name) {
        Setting s = find(list, name);
        if (s == null) {
            s = new Setting(name, 0, 1, 0);
            list.add(s);
        }
        return s;
    }

    private static List<Setting> defaultSettings() {
        return new ArrayList<>(Arrays.asList(
                new Setting("watermark", 0, 1, 1),
                new Setting("startup_sound", 0, 1, 1),
                new Setting("operation_sound", 0, 1, 1),
                new Setting("speaker_volume", 0, 10, 6),
                new Setting("record_voice", 0, 1, 1),
                new Setting("voice_control", 0, 1, 1),
                new Setting("park_monitor", 0, 1, 0).subs(
                        new Setting("time_lapse", 0, 1, 0),
                        new Setting("record_duration", 0, 3, 1, new Option(0, "1h"), new Option(1, "12h"),
                                new Option(2, "24h"), new Option(3, "48h"))),
                new Setting("resolution", 0, 2, 1, new Option(0, "1080P"), new Option(1, "1440P"), new Option(2, "2160P")),
                new Setting("auto_brightness", 0, 1, 1).subs(new Setting("brightness", 0, 100, 60)),
                // Minutes of the day.
                new Setting("screen_mode", 0, 1, 0).subs(
                        new Setting("start_time", 0, 1439, 19 * 60),
                        new Setting("end_time", 0, 1439, 7 * 60))));
    }

    private static List<Setting> defaultAdasSettings() {
        List<Setting> list = new ArrayList<>();
        list.add(new Setting("onekey_modify", 0, 1, 1).subs(sensitivity(3)));
        for (String alarm : ALARMS) {
            // PCW goes up to very high.
            Setting s = new Setting(alarm, 0, 1, 1).subs(sensitivity("haw_hcw_hdw".equals(alarm) || "ecw".equals(alarm) ? 2
                    : "pcw".equals(alarm) ? 4 : 3));
            if ("ldw".equals(alarm)) {
                // Its activating speed comes without options: the app names them (60/70/80 km/h).
                s.subsettings.add(new Setting("speed", 0, 2, 0));
            } else if ("sag".equals(alarm)) {
                s.subsettings.add(new Setting("ringtone", 0, 2, 0, new Option(0, "ring 1"), new Option(1, "ring 2"), new Option(2, "ring 3")));
            }
            list.add(s);
        }
        list.add(new Setting("car_type", 0, 2, 0, new Option(1, "SUV"), new Option(2, "sedan")).subs(
                new Setting("car_brand", 0, Integer.MAX_VALUE, 0),
                new Setting("car_series", 0, Integer.MAX_VALUE, 0),
                new Setting("car_width", 0, 3000, 0)));
        // Not yet set: a value outside its range (the app then asks for the position).
        Setting position = new Setting("device_position", -50, 50, 999);
        position.default_val = 0;
        list.add(position);
        list.add(new Setting("adas_volume", 0, 10, 6));
        return list;
    }

    private static Setting sensitivity(int max) {
        Option[] options = {new Option(1, "低"), new Option(2, "中"), new Option(3, "高"), new Option(4, "超高")};
        return new Setting("sensitivity", 1, max, 2, Arrays.copyOf(options, max));
    }

    private static JsonObject body(RecordedRequest request) {
        try {
            JsonElement e = JsonParser.parseString(request.getBody().clone().readUtf8());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The file part named field of a multipart/form-data body, or null. */
    private static Upload multipartFile(RecordedRequest request, String field) {
        String type = request.getHeader("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!b.find()) {
            return null;
        }
        byte[] body = request.getBody().clone().readByteArray();
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find() && field.equals(name.group(1))) {
                String fileName = file.find() ? decode(file.group(1)) : field;
                return new Upload(fileName, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Float parseFloat(String s, Float fallback) {
        try {
            return s == null ? fallback : Float.valueOf(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private MockResponse ok(Object data) {
        return json(200, map("code", 0, "data", data));
    }

    private MockResponse fail(String error) {
        return json(200, map("code", 50000, "error", error));
    }

    private static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().toJson(body));
    }

    /** A file as a file server gives it: HEAD, and a "Range: bytes=a-b" request answered with 206. */
    private static MockResponse file(RecordedRequest request, byte[] data, String type) {
        int from = 0;
        int to = data.length - 1;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(request.getHeader("Range")));
        boolean partial = range.matches() && !(range.group(1).isEmpty() && range.group(2).isEmpty());
        if (partial) {
            if (range.group(1).isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(range.group(2)));
            } else {
                from = Integer.parseInt(range.group(1));
                to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            }
            if (from > to) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + data.length);
            }
        }
        byte[] part = Arrays.copyOfRange(data, from, to + 1);
        MockResponse response = "HEAD".equals(request.getMethod()) ? new MockResponse().setBody("")
                .setHeader("Content-Length", part.length) : bytes(part, type);
        response.setHeader("Content-Type", type).setHeader("Accept-Ranges", "bytes");
        if (partial) {
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        return response;
    }

    private static MockResponse bytes(byte[] data, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(data));
    }
}
