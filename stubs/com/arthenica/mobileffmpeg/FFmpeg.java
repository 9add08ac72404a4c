// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg): hands the callers' arguments
// unchanged to the ffmpeg program on this machine, on a worker thread, and posts the return code
// to the main thread as mobile-ffmpeg does.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a separate ffmpeg program, with -nostdin and -hide_banner put before the caller's
 * arguments, on a new thread for each call, where mobile-ffmpeg runs its bundled native library
 * inside the app.
 */
public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    static final Map<Long, Process> processes = new ConcurrentHashMap<>();
    static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();

    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIds.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(executionId, arguments);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        executeCallback.apply(executionId, returnCode);
                    }
                });
            }
        }, "mobile-ffmpeg-" + executionId).start();
        return executionId;
    }

    private static int execute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process;
            synchronized (processes) {
                if (cancelled.remove(executionId) != null) {
                    return Config.RETURN_CODE_CANCEL;
                }
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                processes.put(executionId, process);
            }
            readOutput(process.getInputStream());
            int returnCode = process.waitFor();
            processes.remove(executionId);
            return cancelled.remove(executionId) != null ? Config.RETURN_CODE_CANCEL : returnCode;
        } catch (Exception e) {
            Log.e(Config.TAG, "ffmpeg failed to run", e);
            processes.remove(executionId);
            return 1;
        }
    }

    // ffmpeg ends its progress lines with \r and other lines with \n.
    private static void readOutput(InputStream in) throws java.io.IOException {
        Reader reader = new InputStreamReader(in);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            if (line.length() > 0) {
                Log.d(Config.TAG, line.toString());
                Matcher m = TIME.matcher(line);
                StatisticsCallback callback = Config.statisticsCallback;
                if (m.find() && callback != null) {
                    // Statistics here carry only the time, read from ffmpeg's progress lines, e.g.
                    // time=00:01:02.50 gives 62500 ms, while mobile-ffmpeg's also report frame,
                    // size, bitrate and speed.
                    String fraction = (m.group(4) + "00").substring(0, 3);
                    int time = ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                            + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(fraction);
                    callback.apply(new Statistics(time));
                }
                line.setLength(0);
            }
        }
    }
}
