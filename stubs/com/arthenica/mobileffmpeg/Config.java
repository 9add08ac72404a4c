// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg): return codes, the single
// statistics callback and cancelling a run of the ffmpeg program started by FFmpeg.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        Config.statisticsCallback = statisticsCallback;
    }

    public static void nativeFFmpegCancel(long executionId) {
        synchronized (FFmpeg.processes) {
            FFmpeg.cancelled.put(executionId, Boolean.TRUE);
            Process process = FFmpeg.processes.get(executionId);
            if (process != null) {
                process.destroy();
            }
        }
    }
}
