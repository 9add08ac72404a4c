// Stand-in for mobile-ffmpeg's ExecuteCallback (com.arthenica.mobileffmpeg): called on the main
// thread when a run ends.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
