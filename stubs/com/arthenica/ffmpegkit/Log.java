// Stand-in for ffmpeg-kit: one log line of a session.
package com.arthenica.ffmpegkit;

/**
 * No message or level, unlike ffmpeg-kit's Log.
 */
public class Log {
}
