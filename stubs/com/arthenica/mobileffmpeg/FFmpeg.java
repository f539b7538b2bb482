// Stand-in for FFmpeg of mobile-ffmpeg (com.arthenica.mobileffmpeg), native code that is not
// served. execute runs Debian's ffmpeg (/usr/bin/ffmpeg, package ffmpeg) with the command's
// arguments, split on spaces outside single or double quotes, which group an argument and are
// dropped, as mobile-ffmpeg splits them, waits for it and returns its exit code
// (0 success). Its output goes to the log under mobile-ffmpeg's tag; it gets no input, so a
// question (an output file that exists, without -y) is answered no.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    private static final String TAG = "mobile-ffmpeg";
    private static final String BINARY = "/usr/bin/ffmpeg";

    public static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        arguments.add(BINARY);
        StringBuilder argument = new StringBuilder();
        char quote = 0;
        for (char c : (command + " ").toCharArray()) {
            if (quote != 0 ? c == quote : c == '\'' || c == '"') {
                quote = quote != 0 ? 0 : c;
            } else if (c == ' ' && quote == 0) {
                if (argument.length() > 0) {
                    arguments.add(argument.toString());
                    argument.setLength(0);
                }
            } else {
                argument.append(c);
            }
        }
        Process process = null;
        try {
            process = new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = output.readLine()) != null; ) {
                Log.i(TAG, line);
            }
            return process.waitFor();
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg did not run: " + command, e);
            return 1;
        } catch (InterruptedException e) {
            // mobile-ffmpeg's code for a cancelled run
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
