/*
 * Stand-in for RxFFmpeg's progress item (not served by any registry). FFmpeg cannot run on the
 * JVM; see RxFFmpegInvoke for what this stand-in does instead.
 * Written from this project's calls; only the members the app uses.
 */
package io.microshow.rxffmpeg;

/**
 * One progress report of a running command: percent done (0-100) and milliseconds since it
 * started.
 */
public class RxFFmpegProgress {

    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
