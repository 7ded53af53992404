// Stand-in for ffmpeg-kit: the log callback of a session (the stand-in delivers no logs).
package com.arthenica.ffmpegkit;

public interface LogCallback {

    void apply(Log log);
}
