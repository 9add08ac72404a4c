// Stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica.mobileffmpeg): called on the
// worker thread for each progress report of a run.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
