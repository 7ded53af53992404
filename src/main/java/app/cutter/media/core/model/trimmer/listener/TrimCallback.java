/*
 * HgLVideoTrimmer calls onTrimStarted, then onTrimSuccess or onError; an empty range gives onError
 * alone.
 */
package app.cutter.media.core.model.trimmer.listener;

import java.io.File;

/**
 * How a trim goes, told on the main thread.
 */
public interface TrimCallback {

    void onTrimStarted();

    void onTrimSuccess(File file);

    void onTrimCancelled();

    void onError(String message);
}
