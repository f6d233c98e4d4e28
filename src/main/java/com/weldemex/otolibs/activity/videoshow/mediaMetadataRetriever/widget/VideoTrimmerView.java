/*
 * Turns a video uri into a chosen range in milliseconds that the host reads back from the public
 * position fields. initVideoByURI sets a prepared listener, hands the uri to the video view and
 * starts a background frame read; the prepared callback sets mDuration and either a fresh full
 * range or the restored one. RangeView converts touches into writes on those same fields and calls
 * updateRange, while progressRunnable on a main-looper handler moves its play marker. The host
 * calls onVideoPause and setRestoreState around the screen going away and coming back, and
 * onDestroy last.
 */
package com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldemex.commenlib.utill.MediaHelper;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.callback.VideoTrimListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays a video above a strip of its frames, over which two handles choose the part to keep.
 * Positions are in milliseconds: the whole video is mDuration long and the chosen part runs from
 * mLeftProgressPos to mRightProgressPos, over the full length at first. Playback loops inside the
 * chosen part; tapping the strip outside the handles seeks there. Moving a handle is reported to
 * the context when it is a VideoTrimListener.
 */
public class VideoTrimmerView extends FrameLayout {

    /**
     * Ten equal-weight cells are created in the constructor; loadThumbs fills cell i with
     * getChildAt(i), so both must use this same count.
     */
    private static final int THUMB_COUNT = 10;
    /**
     * The handles never come closer than this, so the range can't be empty.
     */
    private static final long MIN_RANGE = 1000;
    /**
     * progressRunnable reposts itself every 100 ms, so the loop back to the left end can land up
     * to about this late.
     */
    private static final long PROGRESS_INTERVAL = 100;

    /**
     * Public so RangeView and the host can read and write them directly; the three positions are
     * milliseconds, and the range is only valid once mDuration is set by the prepared callback.
     */
    public VideoView mVideoView;
    public long mDuration;
    public long mLeftProgressPos;
    public long mRightProgressPos;

    private ImageView playButton;
    private TextView rangeText;
    private LinearLayout thumbStrip;
    private RangeView rangeView;

    private Uri mSourceUri;
    private VideoTrimListener trimListener;
    /**
     * Flags checked on each tap and drag, not only when they are set.
     */
    private boolean playEnable = true;
    private boolean thumbEnable = true;
    private boolean rangeEnable = true;
    /**
     * When set, the next prepare (the video view reopening after the screen comes back) keeps the
     * chosen range and returns to the paused position instead of starting over.
     */
    private boolean isFromRestore;
    /**
     * Set on the first prepare, so a restore is honored only after a range has already been
     * chosen.
     */
    private boolean rangeChosen;
    /**
     * Written by onVideoPause and used as the seek target on a restored prepare.
     */
    private long pausedPosition;
    private Disposable thumbDisposable;
    /**
     * Main looper, so the runnable can touch the video view and RangeView from any caller.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself only while the video is playing, so a pause ends the chain without an
     * explicit cancel. Example: range 2000–5000 ms, position read as 5040 → seek to 2000 and draw
     * the marker at 2000.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                long position = mVideoView.getCurrentPosition();
                if (position >= mRightProgressPos) {
                    // Loops inside the chosen part.
                    mVideoView.seekTo((int) mLeftProgressPos);
                    position = mLeftProgressPos;
                }
                rangeView.setPlayPosition(position);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The listener is taken from the context only here; a host that isn't a VideoTrimListener gets
     * no trim events.
     */
    public VideoTrimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof VideoTrimListener) {
            trimListener = (VideoTrimListener) context;
        }
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);
        mVideoView = findViewById(R.id.trimVideoView);
        playButton = findViewById(R.id.trimPlayButton);
        rangeText = findViewById(R.id.trimRangeText);
        thumbStrip = findViewById(R.id.trimThumbStrip);
        // Added last to the strip root FrameLayout, so it draws above children added before it and
        // gets touches first.
        rangeView = new RangeView(context, this);
        ((FrameLayout) findViewById(R.id.trimStripRoot)).addView(rangeView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < THUMB_COUNT; i++) {
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbStrip.addView(thumb, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        playButton.setOnClickListener(v -> togglePlay());
        mVideoView.setOnClickListener(v -> togglePlay());
        mVideoView.setOnCompletionListener(mp -> {
            // The range reached the end of the video: start the range again from its left end.
            mVideoView.seekTo((int) mLeftProgressPos);
            showPaused();
        });
    }

    /**
     * Opens the video (a file path or a uri) and starts reading its frames for the strip.
     */
    public void initVideoByURI(Uri videoUri) {
        mSourceUri = videoUri;
        // Runs on every prepare, including when the video view reopens, which is why the restore
        // flag is checked here.
        mVideoView.setOnPreparedListener(mp -> {
            // MediaPlayer reports -1 when the length is unknown; clamped to 0, which makes
            // RangeView skip drawing and ignore touches.
            mDuration = Math.max(0, mp.getDuration());
            // Restore path keeps mLeftProgressPos and mRightProgressPos and clears the flag, so
            // only one prepare is treated as a restore.
            if (isFromRestore && rangeChosen) {
                isFromRestore = false;
                mVideoView.seekTo((int) pausedPosition);
            } else {
                mLeftProgressPos = 0;
                mRightProgressPos = mDuration;
                rangeChosen = true;
                mVideoView.seekTo(0);
            }
            // Playback never starts on its own after prepare; the user taps to play.
            showPaused();
            updateRange();
        });
        mVideoView.setVideoURI(videoUri);
        mVideoView.requestFocus();
        // Frame reading starts alongside preparing and reads the duration itself, since mDuration
        // isn't set yet.
        loadThumbs(videoUri);
    }

    public void setPlayEnable(boolean enable) {
        playEnable = enable;
        playButton.setEnabled(enable);
        if (!enable && mVideoView.isPlaying()) {
            mVideoView.pause();
            showPaused();
        }
    }

    /**
     * Whether taps on the frame strip seek the video.
     */
    public void setVideoThumbRecyclerViewEnable(boolean enable) {
        thumbEnable = enable;
    }

    /**
     * Whether the range handles can be moved.
     */
    public void enableRangeSeekBarView(boolean enable) {
        rangeEnable = enable;
        rangeView.invalidate();
    }

    /**
     * Must be called before the video view prepares again, or that prepare resets the range to the
     * full length.
     */
    public void setRestoreState(boolean fromRestore) {
        isFromRestore = fromRestore;
    }

    /**
     * Pauses playback and remembers where, for setRestoreState.
     */
    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        // Read after pausing so the stored position matches the frame left on screen.
        pausedPosition = mVideoView.getCurrentPosition();
        showPaused();
    }

    /**
     * Stops playback and frame reading for good.
     */
    public void onDestroy() {
        // Pending progress updates are dropped and the frame read disposed before playback stops,
        // so nothing touches the views afterwards.
        handler.removeCallbacksAndMessages(null);
        if (thumbDisposable != null && !thumbDisposable.isDisposed()) {
            thumbDisposable.dispose();
        }
        mVideoView.stopPlayback();
    }

    private void togglePlay() {
        if (!playEnable) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            showPaused();
        } else {
            long position = mVideoView.getCurrentPosition();
            // Playback always starts inside the range. Example: range 2000–5000 and position 5000
            // → seek to 2000; position 3000 → start in place.
            if (position < mLeftProgressPos || position >= mRightProgressPos) {
                mVideoView.seekTo((int) mLeftProgressPos);
            }
            mVideoView.start();
            playButton.setVisibility(GONE);
            // Removing first keeps a single update chain even if play is tapped again while a post
            // is queued.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    private void showPaused() {
        handler.removeCallbacks(progressRunnable);
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Integer division drops the fraction: a 4500 ms range shows 4 seconds.
     */
    private void updateRange() {
        long length = mRightProgressPos - mLeftProgressPos;
        rangeText.setText(getContext().getString(R.string.work_trim_range,
                MediaHelper.timeParse(mLeftProgressPos), MediaHelper.timeParse(mRightProgressPos), length / 1000));
        rangeView.invalidate();
    }

    /**
     * Reads THUMB_COUNT frames, one from the middle of each tenth of the video, off the main
     * thread; each lands in its strip cell as soon as it is read.
     */
    private void loadThumbs(Uri videoUri) {
        // A new uri cancels the previous read so its frames can't land in the strip.
        if (thumbDisposable != null && !thumbDisposable.isDisposed()) {
            thumbDisposable.dispose();
        }
        // The application context is captured so the background read holds no reference to the
        // view or its activity.
        Context appContext = getContext().getApplicationContext();
        Observable<Pair<Integer, Bitmap>> frames = Observable.create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(appContext, videoUri);
                String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Metadata duration is in milliseconds; a missing value gives 0 and the loop never
                // runs, leaving the strip empty.
                long duration = durationText == null ? 0 : Long.parseLong(durationText);
                for (int i = 0; i < THUMB_COUNT && duration > 0 && !emitter.isDisposed(); i++) {
                    // Milliseconds times 1000 give microseconds, at the middle of each tenth.
                    // Example: 20000 ms → i=0 is 1,000,000 µs (1 s), i=9 is 19,000,000 µs (19 s).
                    long timeUs = duration * 1000 * (2 * i + 1) / (2 * THUMB_COUNT);
                    // Takes the nearest sync frame, which is faster but may sit a little off the
                    // requested time.
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        // Scaled to 120 px high, width kept in proportion: 1920×1080 → 213×120.
                        // Both max(1, …) guards keep a zero-sized frame from dividing by zero or
                        // giving width 0.
                        int height = 120;
                        int width = Math.max(1, frame.getWidth() * height / Math.max(1, frame.getHeight()));
                        Bitmap small = Bitmap.createScaledBitmap(frame, width, height, true);
                        // createScaledBitmap can hand back the same bitmap when no scaling is
                        // needed; only a replaced original is recycled.
                        if (small != frame) {
                            frame.recycle();
                        }
                        // The index travels with the bitmap, so a frame that fails to read leaves
                        // its own cell empty and later frames still land in the right cells.
                        emitter.onNext(new Pair<>(i, small));
                    }
                }
                emitter.onComplete();
            } catch (RuntimeException e) {
                // Unreadable video: the strip simply stays empty.
                emitter.onComplete();
            } finally {
                // Runs on success, on a caught failure and after disposal, so the retriever is
                // always released.
                retriever.release();
            }
        });
        // Frames are read on the io scheduler and set on the main thread; the disposable is kept
        // so loadThumbs and onDestroy can stop the read.
        thumbDisposable = frames.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> ((ImageView) thumbStrip.getChildAt(pair.first)).setImageBitmap(pair.second),
                        Throwable::printStackTrace);
    }

    /**
     * The handles and the play position, drawn over the frame strip.
     */
    static class RangeView extends View {
        /**
         * Which handle the current gesture drags; NONE also covers taps on the strip.
         */
        private static final int NONE = 0;
        private static final int LEFT = 1;
        private static final int RIGHT = 2;

        private final VideoTrimmerView trimmer;
        private final Paint shadePaint = new Paint();
        private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint positionPaint = new Paint();
        /**
         * Both in dp converted to pixels: the handle bar is 10 dp wide and a touch within 24 dp of
         * a handle grabs it.
         */
        private final float handleWidth;
        private final float touchSlop;
        /**
         * -1 means no play marker has been set yet, so none is drawn.
         */
        private long playPosition = -1;
        private int dragging = NONE;

        RangeView(Context context, VideoTrimmerView trimmer) {
            super(context);
            this.trimmer = trimmer;
            float density = context.getResources().getDisplayMetrics().density;
            handleWidth = 10 * density;
            touchSlop = 24 * density;
            shadePaint.setColor(Color.parseColor("#99000000"));
            handlePaint.setColor(Color.parseColor("#41AF19"));
            disabledPaint.setColor(Color.parseColor("#9E9E9E"));
            positionPaint.setColor(Color.WHITE);
            positionPaint.setStrokeWidth(2 * density);
        }

        void setPlayPosition(long position) {
            playPosition = position;
            invalidate();
        }

        /**
         * Linear mapping from milliseconds to pixels. Example: width 1000 px, duration 20000 ms,
         * time 5000 → 250 px. With no duration, times of 0 or less map to the left edge and the
         * rest to the right.
         */
        private float timeToX(long time) {
            if (trimmer.mDuration <= 0) {
                return time <= 0 ? 0 : getWidth();
            }
            return getWidth() * (float) time / trimmer.mDuration;
        }

        /**
         * Inverse of timeToX with x clamped to the view, so dragging past an edge gives 0 or
         * mDuration: 250 px on a 1000 px strip of 20000 ms → 5000 ms.
         */
        private long xToTime(float x) {
            if (getWidth() <= 0) {
                return 0;
            }
            float clamped = Math.max(0, Math.min(getWidth(), x));
            return (long) (clamped / getWidth() * trimmer.mDuration);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until the prepared callback sets a duration.
            if (trimmer.mDuration <= 0) {
                return;
            }
            float left = timeToX(trimmer.mLeftProgressPos);
            float right = timeToX(trimmer.mRightProgressPos);
            int height = getHeight();
            // The parts left out are darkened.
            canvas.drawRect(0, 0, left, height, shadePaint);
            canvas.drawRect(right, 0, getWidth(), height, shadePaint);
            Paint edge = trimmer.rangeEnable ? handlePaint : disabledPaint;
            // Each handle grows inward from its edge and is clipped at the other edge, so the two
            // never cross; the top and bottom bars are a third of the handle width.
            canvas.drawRect(left, 0, Math.min(left + handleWidth, right), height, edge);
            canvas.drawRect(Math.max(right - handleWidth, left), 0, right, height, edge);
            canvas.drawRect(left, 0, right, handleWidth / 3, edge);
            canvas.drawRect(left, height - handleWidth / 3, right, height, edge);
            if (playPosition >= 0) {
                float x = timeToX(playPosition);
                canvas.drawLine(x, 0, x, height, positionPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false before prepare leaves the whole gesture to the parent.
            if (trimmer.mDuration <= 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float leftX = timeToX(trimmer.mLeftProgressPos);
                    float rightX = timeToX(trimmer.mRightProgressPos);
                    dragging = NONE;
                    if (trimmer.rangeEnable) {
                        float toLeft = Math.abs(x - leftX);
                        float toRight = Math.abs(x - rightX);
                        // The nearer handle wins when either is within touchSlop, ties going to
                        // the left one. Example: leftX 100, rightX 120, touch at 112 → 12 vs 8, so
                        // RIGHT.
                        if (Math.min(toLeft, toRight) <= touchSlop) {
                            dragging = toLeft <= toRight ? LEFT : RIGHT;
                        }
                    }
                    if (dragging != NONE) {
                        // Keeps a scrolling parent from taking over the gesture mid-drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (trimmer.mVideoView.isPlaying()) {
                            trimmer.mVideoView.pause();
                            trimmer.showPaused();
                        }
                        if (trimmer.trimListener != null) {
                            trimmer.trimListener.onStartTrim();
                        }
                        return true;
                    }
                    // With taps disabled the down event is refused, so the rest of that gesture
                    // never reaches this view.
                    return trimmer.thumbEnable;
                }
                case MotionEvent.ACTION_MOVE:
                    if (dragging != NONE) {
                        moveHandle(xToTime(event.getX()));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging != NONE) {
                        moveHandle(xToTime(event.getX()));
                        dragging = NONE;
                        if (trimmer.trimListener != null) {
                            // Called only when a drag ends with ACTION_UP; a cancelled drag keeps
                            // what the last move set and reports no finish.
                            trimmer.trimListener.onFinishTrim(String.valueOf(trimmer.mSourceUri));
                        }
                    } else if (trimmer.thumbEnable) {
                        // A tap seeks, kept inside the chosen part.
                        long time = Math.max(trimmer.mLeftProgressPos,
                                Math.min(trimmer.mRightProgressPos - 1, xToTime(event.getX())));
                        trimmer.mVideoView.seekTo((int) time);
                        setPlayPosition(time);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    dragging = NONE;
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Keeps the handles at least MIN_RANGE apart and inside the video, and seeks so the
         * picture shows the frame at the handle. Example: right at 5000, dragging left to 4500
         * stops it at 4000. With a video shorter than 1000 ms both clamps pin the range to the
         * full length.
         */
        private void moveHandle(long time) {
            if (dragging == LEFT) {
                trimmer.mLeftProgressPos = Math.max(0, Math.min(time, trimmer.mRightProgressPos - MIN_RANGE));
                trimmer.mVideoView.seekTo((int) trimmer.mLeftProgressPos);
                playPosition = trimmer.mLeftProgressPos;
            } else if (dragging == RIGHT) {
                trimmer.mRightProgressPos = Math.min(trimmer.mDuration, Math.max(time, trimmer.mLeftProgressPos + MIN_RANGE));
                trimmer.mVideoView.seekTo((int) trimmer.mRightProgressPos);
                playPosition = trimmer.mRightProgressPos;
            }
            trimmer.updateRange();
        }
    }
}
