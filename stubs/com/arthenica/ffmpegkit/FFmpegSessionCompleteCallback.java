// Stand-in for ffmpeg-kit: called on the session's thread when ffmpeg ends.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {

    void apply(FFmpegSession session);
}
