package cc.evdedor.command;

import com.arthenica.mobileffmpeg.FFmpeg;

/**
 * Runs one FFmpeg command line (arguments after "ffmpeg", split on spaces outside single or double
 * quotes) through mobile-ffmpeg on the calling thread, between onStart and onEnd. onEnd gets FFmpeg's return code: 0 success,
 * 255 cancelled, anything else failed.
 */
public class MobileFFmpegCommandExecutor {

    public interface ExecuteListener {
        void onStart();

        void onEnd(int result);
    }

    /**
     * flags: every caller passes 0; no flag is defined.
     */
    public static void execute(String command, int flags, ExecuteListener listener) {
        // All three steps run on the caller's thread. FFmpeg.execute blocks until the command
        // ends.
        listener.onStart();
        int result = FFmpeg.execute(command);
        // If execute throws, onEnd is not called.
        listener.onEnd(result);
    }
}
