// Stand-in for ffmpeg-kit: one ffmpeg run and how it ended.
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    /**
     * Only the return code, unlike ffmpeg-kit's session with output and logs.
     */
    volatile ReturnCode returnCode;

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
