// Stand-in for ffmpeg-kit: called on the session's thread with each progress report.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
