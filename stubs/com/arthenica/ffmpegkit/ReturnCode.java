// Stand-in for ffmpeg-kit: ffmpeg's exit code.
package com.arthenica.ffmpegkit;

/**
 * No getValue or isCancel, unlike ffmpeg-kit's ReturnCode.
 */
public class ReturnCode {

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == 0;
    }
}
