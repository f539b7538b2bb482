// Stands in for the C2 dashcam's HTTP server (C2Constant.BASE_URL, by default http://192.168.1.1):
// /cgi-bin/Config.cgi with action=get|set|del|dir over the camera's properties and media list,
// the media files and their /thumb pictures, the log archive (getlog.tar.gz, made by set
// createLog) and /action/upload for firmware images. Runs on 127.0.0.1 (OkHttp MockWebServer).
// A recording on its card is a real TS clip, Clips.ts().
package cc.evdedor.stub;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class C2DashcamServer {
    private static final String MENU = "Camera.Menu.";
    private static final String LOG_FILE = "/getlog.tar.gz";
    private static final String SD_STATUS = "sd_status";

    /** One media file on the card: its path on the camera ("/SD/Normal/F/x.TS"), bytes and time. */
    public static class MediaFile {
        public final String folder;
        public final String path;
        public final byte[] data;
        public final String time;

        MediaFile(String folder, String path, byte[] data, String time) {
            this.folder = folder;
            this.path = path;
            this.data = data;
            this.time = time;
        }
    }

    private final MockWebServer server = new MockWebServer();
    // Keys without the "Camera.Menu." prefix, compared without case.
    private final Map<String, String> properties = Collections.synchronizedMap(new LinkedHashMap<>());
    // The name each key was first set with, for the menu listing.
    private final Map<String, String> names = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<MediaFile> files = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<>());
    private volatile byte[] log;
    private volatile int bytesPerSecond;

    public C2DashcamServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The base url to set as C2Constant.BASE_URL, without a trailing slash. */
    public String baseUrl() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void putProperty(String name, String value) {
        String key = key(name);
        names.putIfAbsent(key, name.length() > key.length() ? name.substring(MENU.length()) : name);
        properties.put(key, value);
    }

    public String getProperty(String name) {
        return properties.get(key(name));
    }

    /** folder is the list the camera files it under (Normal, Event, Photo, Share, Parking). */
    public void addFile(String folder, boolean rear, String name, byte[] data, String time) {
        files.add(new MediaFile(folder, "/SD/" + folder + (rear ? "/R/" : "/F/") + name, data, time));
    }

    public List<MediaFile> files() {
        return new ArrayList<>(files);
    }

    /** Sends the media files at this rate from now on, as over a slow link (0: at once). */
    public void slowFiles(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    public List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    private static String key(String property) {
        String p = property.toLowerCase(Locale.ROOT);
        return p.startsWith(MENU.toLowerCase(Locale.ROOT)) ? p.substring(MENU.length()) : p;
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if ("/cgi-bin/Config.cgi".equals(path)) {
            return config(url);
        }
        if ("POST".equals(request.getMethod()) && "/action/upload".equals(path)) {
            uploads.add(request.getBody().readByteArray());
            return text("0\nOK\n");
        }
        if (LOG_FILE.equals(path)) {
            byte[] archive = log;
            return archive == null ? new MockResponse().setResponseCode(404) : file(request, archive);
        }
        boolean thumb = path.startsWith("/thumb/");
        MediaFile file = find(thumb ? path.substring("/thumb".length()) : path);
        if (file == null) {
            return new MockResponse().setResponseCode(404);
        }
        // A thumbnail is the first bytes of the file, as a stand-in for the camera's picture.
        return file(request, thumb ? java.util.Arrays.copyOf(file.data, Math.min(64, file.data.length)) : file.data);
    }

    private MockResponse config(HttpUrl url) {
        String action = url.queryParameter("action");
        String property = decode(url.encodedQuery(), "property");
        if (action == null || property == null) {
            return text("703\nBad request\n");
        }
        switch (action) {
            case "get":
                return get(property);
            case "set":
                String value = url.queryParameter("value");
                if ("createLog".equalsIgnoreCase(property)) {
                    log = ("log of " + getProperty("Camera.menu.UUID")).getBytes(StandardCharsets.UTF_8);
                } else if ("deleteLog".equalsIgnoreCase(property)) {
                    log = null;
                } else {
                    putProperty(property, value == null ? "" : value);
                }
                return text("0\nOK\n");
            case "del":
                // The app writes the path's "/" as "$"; the answer lists the names not found.
                String target = property.replace('$', '/');
                MediaFile file = find(target.startsWith("/") ? target : "/" + target);
                if (file == null) {
                    return text(property + "\n");
                }
                files.remove(file);
                return text("");
            case "dir":
                return dir(property, url);
            default:
                return text("703\nBad request\n");
        }
    }

    private MockResponse get(String property) {
        StringBuilder body = new StringBuilder("0\nOK\n");
        if (property.endsWith("*")) {
            synchronized (properties) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    if (!e.getKey().contains(".")) {
                        body.append(MENU).append(name(e.getKey())).append('=').append(e.getValue()).append('\n');
                    }
                }
            }
            return text(body.toString());
        }
        String value = getProperty(property);
        if (value != null && key(property).equals(SD_STATUS)) {
            // The card's state (0 in order, 1 to be formatted, 2 damaged) comes back as "SD STATUS=n".
            return text(body.append("SD STATUS=").append(value).append('\n').toString());
        }
        if (value == null) {
            // A group (Camera.Menu.SDInfo) answers with its members (Camera.Menu.SDInfo.TotalSize=...).
            String prefix = key(property) + ".";
            synchronized (properties) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    if (e.getKey().startsWith(prefix)) {
                        body.append(MENU).append(name(e.getKey())).append('=').append(e.getValue()).append('\n');
                    }
                }
            }
            return body.length() > 5 ? text(body.toString()) : text("723\nUnknown property\n");
        }
        return text(body.append(property).append('=').append(value).append('\n').toString());
    }

    private String name(String key) {
        String n = names.get(key);
        return n == null ? key : n;
    }

    /**
     * property is the folder, with "Rear" after it for the rear camera's files; newest first
     * when "backward" is present; "from" and "count" page the list.
     */
    private MockResponse dir(String property, HttpUrl url) {
        boolean rear = property.endsWith("Rear");
        String folder = rear ? property.substring(0, property.length() - 4) : property;
        List<MediaFile> list = new ArrayList<>();
        for (MediaFile f : files()) {
            if (f.folder.equals(folder) && f.path.contains(rear ? "/R/" : "/F/")) {
                list.add(f);
            }
        }
        list.sort((a, b) -> a.time.compareTo(b.time));
        if (url.queryParameterNames().contains("backward")) {
            Collections.reverse(list);
        }
        int from = parse(url.queryParameter("from"), 0);
        int count = parse(url.queryParameter("count"), list.size());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + folder + ">\n");
        for (int i = from; i < list.size() && i < from + count; i++) {
            MediaFile f = list.get(i);
            String format = f.path.substring(f.path.lastIndexOf('.') + 1);
            xml.append("<file><name>").append(f.path).append("</name><format>").append(format)
                    .append("</format><size>").append(f.data.length).append("</size><attr>RW</attr><time>")
                    .append(f.time).append("</time></file>\n");
        }
        xml.append("<amount>").append(list.size()).append("</amount>\n</").append(folder).append(">\n");
        return text(xml.toString());
    }

    private MediaFile find(String path) {
        for (MediaFile f : files()) {
            if (f.path.equals(path)) {
                return f;
            }
        }
        return null;
    }

    // Query values are read raw: the app sends its values without encoding ("encoded = true").
    private static String decode(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (k.equals(name)) {
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    return URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
                } catch (Exception e) {
                    return v;
                }
            }
        }
        return null;
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain").setBody(body);
    }

    /** A file as a file server gives it: HEAD, and a "Range: bytes=a-b" request answered with 206. */
    private MockResponse file(RecordedRequest request, byte[] data) {
        int from = 0;
        int to = data.length - 1;
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)")
                .matcher(String.valueOf(request.getHeader("Range")));
        boolean partial = range.matches() && !range.group(1).isEmpty();
        if (partial) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + data.length);
            }
        }
        byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
        MockResponse response = "HEAD".equals(request.getMethod())
                ? new MockResponse().setBody("").setHeader("Content-Length", part.length) : bytes(part);
        response.setHeader("Accept-Ranges", "bytes");
        if (bytesPerSecond > 0) {
            response.throttleBody(bytesPerSecond / 10, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        if (partial) {
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        return response;
    }

    private static MockResponse bytes(byte[] data) {
        return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(data));
    }
}
