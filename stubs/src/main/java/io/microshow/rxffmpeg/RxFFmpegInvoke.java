/*
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (not served by any registry). FFmpeg itself cannot run on
 * the JVM, so this stand-in does not decode, cut or re-encode anything: it reads the command line
 * the app builds ("ffmpeg [-ss start] -i INPUT [options] OUTPUT"), copies the input file to the
 * output path as it is, and reports progress and the finish to the subscriber the way a real run
 * would.
 * Written from this project's calls; only the members the app uses.
 */
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs "ffmpeg" command lines on a background thread and delivers their progress on the main
 * thread. See the note at the top of this file: the output is a plain copy of the input.
 */
public class RxFFmpegInvoke {

    private static final String TAG = "RxFFmpegInvoke";
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private volatile boolean debug;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** When on, every command line is written to the log. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Runs the command when subscribed: emits progress (percent of the input copied) and completes
     * when the output file is written; errors if the command names no input or output or the copy
     * fails. Cancelling stops the copy and deletes the partial output.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> run(command, emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void run(String[] command, FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        if (debug) {
            Log.d(TAG, "run: " + Arrays.toString(command));
        }
        String input = null;
        for (int i = 0; i < command.length - 1; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
                break;
            }
        }
        String output = command.length > 0 ? command[command.length - 1] : null;
        if (input == null || output == null || output.startsWith("-") || output.equals(input)) {
            throw new IllegalArgumentException("command needs -i INPUT and an OUTPUT path: " + Arrays.toString(command));
        }
        File source = new File(stripFileScheme(input));
        File target = new File(stripFileScheme(output));
        if (!source.isFile()) {
            throw new FileNotFoundException(source.getPath() + ": No such file");
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long started = System.currentTimeMillis();
        long total = Math.max(1, source.length());
        long copied = 0;
        int reported = -1;
        boolean complete = false;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (emitter.isCancelled()) {
                    break;
                }
                out.write(buffer, 0, read);
                copied += read;
                int percent = (int) (copied * 100 / total);
                if (percent != reported) {
                    reported = percent;
                    emitter.onNext(new RxFFmpegProgress(percent, System.currentTimeMillis() - started));
                }
            }
            complete = !emitter.isCancelled();
        } finally {
            if (!complete) {
                target.delete();
            }
        }
        if (complete) {
            if (reported < 100) {
                emitter.onNext(new RxFFmpegProgress(100, System.currentTimeMillis() - started));
            }
            emitter.onComplete();
        }
    }

    private static String stripFileScheme(String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
