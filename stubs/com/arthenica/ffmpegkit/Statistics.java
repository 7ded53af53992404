// Stand-in for ffmpeg-kit: the progress of a session.
package com.arthenica.ffmpegkit;

public class Statistics {

    /**
     * Only time; ffmpeg-kit's Statistics also reports frame, size, bitrate and speed.
     */
    private final double time;

    Statistics(double time) {
        this.time = time;
    }

    /** The output time reached so far, in milliseconds. */
    public double getTime() {
        return time;
    }
}
