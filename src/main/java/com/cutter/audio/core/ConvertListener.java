/*
 * AudioConverter posts onConvertStarted before ffmpeg runs and calls onConvertFinished with the
 * output path when a run that was not cancelled ends.
 */
package com.cutter.audio.core;

/**
 * Told on the main thread when a conversion starts and how it ends.
 */
public interface ConvertListener {

    void onConvertStarted();

    void onConvertFinished(boolean isSuccess, String filePath);
}
