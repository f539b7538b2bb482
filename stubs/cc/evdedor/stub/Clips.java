// The videos the dashcam stand-ins serve: a second of ffmpeg's test pattern (H.264, 160x120,
// 10 fps) with a 440 Hz tone (AAC, mono), made with Debian's ffmpeg (/usr/bin/ffmpeg) on first use
// and kept for the process.
package cc.evdedor.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Clips {
    private static byte[] mp4;
    private static byte[] ts;

    private Clips() {
    }

    /** The C1's recording: MP4 with a video and an audio stream. */
    public static synchronized byte[] mp4() {
        if (mp4 == null) {
            mp4 = make("mp4", "-map", "0", "-map", "1");
        }
        return mp4;
    }

    /** The C2's recording: MPEG-TS with a video and two audio streams (0:0, 0:1, 0:2). */
    public static synchronized byte[] ts() {
        if (ts == null) {
            ts = make("mpegts", "-map", "0", "-map", "1", "-map", "1");
        }
        return ts;
    }

    private static byte[] make(String format, String... maps) {
        File file = null;
        try {
            file = File.createTempFile("clip", "." + format);
            List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-v", "error", "-y",
                    "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=1"));
            command.addAll(Arrays.asList(maps));
            command.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                    "-c:a", "aac", "-b:a", "32k", "-ac", "1", "-f", format, file.getPath()));
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    output.write(buffer, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg made no " + format + ": " + output);
            }
            return Files.readAllBytes(file.toPath());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("ffmpeg made no " + format, e);
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }
}
