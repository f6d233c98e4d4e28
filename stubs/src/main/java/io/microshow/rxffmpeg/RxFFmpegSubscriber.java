/*
 * Stand-in for RxFFmpeg's subscriber (not served by any registry). FFmpeg cannot run on the JVM;
 * see RxFFmpegInvoke for what this stand-in does instead.
 * Written from this project's calls; only the members the app uses.
 */
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to RxFFmpegInvoke.runCommandRxJava and turns its stream into callbacks:
 * onProgress for each report, onFinish when the command has completed, onError with the failure
 * message, and onCancel when dispose() stops a command that was still running.
 */
public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress>, Disposable {

    private static final Subscription CANCELLED = new Subscription() {
        @Override
        public void request(long n) {
        }

        @Override
        public void cancel() {
        }
    };

    private final AtomicReference<Subscription> upstream = new AtomicReference<>();
    private volatile boolean terminated;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription subscription) {
        if (upstream.compareAndSet(null, subscription)) {
            subscription.request(Long.MAX_VALUE);
        } else {
            subscription.cancel();
        }
    }

    @Override
    public final void onNext(RxFFmpegProgress progress) {
        if (!isDisposed()) {
            onProgress(progress.progress, progress.progressTime);
        }
    }

    @Override
    public final void onError(Throwable error) {
        terminated = true;
        if (!isDisposed()) {
            onError(error.getMessage() != null ? error.getMessage() : error.toString());
        }
    }

    @Override
    public final void onComplete() {
        terminated = true;
        if (!isDisposed()) {
            onFinish();
        }
    }

    @Override
    public final void dispose() {
        Subscription subscription = upstream.getAndSet(CANCELLED);
        if (subscription != null && subscription != CANCELLED) {
            subscription.cancel();
            if (!terminated) {
                onCancel();
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == CANCELLED;
    }
}
