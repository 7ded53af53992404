// Stand-in for ffmpeg-kit (no Android FFmpeg library is served): runs the machine's ffmpeg with ProcessBuilder.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FFmpegKit {

    private static final Set<Process> running = ConcurrentHashMap.newKeySet();

    /** Runs on its own thread; statistics come from ffmpeg's -progress output, logs are not delivered. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession();
        new Thread(() -> {
            int code = 1;
            // ffmpeg-kit runs ffmpeg in-process; here a child ffmpeg writes progress to stdout,
            // and only out_time_ms becomes Statistics.
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-progress", "pipe:1", "-nostats"));
            command.addAll(Arrays.asList(arguments));
            try {
                // Stderr is discarded, so the session gets no output, unlike ffmpeg-kit.
                Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                running.add(process);
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        // out_time_ms is in microseconds despite its name
                        if (statisticsCallback != null && line.matches("out_time_ms=\\d+")) {
                            statisticsCallback.apply(new Statistics(Long.parseLong(line.substring(12)) / 1000.0));
                        }
                    }
                } catch (IOException closed) {
                    // a cancelled session's output closes under the reader
                }
                code = process.waitFor();
                running.remove(process);
            } catch (Exception e) {
                e.printStackTrace();
            }
            session.returnCode = new ReturnCode(code);
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }).start();
        return session;
    }

    /** Stops every running session; ffmpeg then ends with the cancel code 255. */
    public static void cancel() {
        for (Process process : running) {
            process.destroy();
        }
    }
}
