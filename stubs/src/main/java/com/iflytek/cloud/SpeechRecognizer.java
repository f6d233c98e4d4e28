/*
 * Plain stand-in for the iFlytek speech SDK (a service SDK that can't run here): a recognizer with
 * no audio input. createRecognizer reports onInit(0) (success); setParameter keeps the parameters.
 * startListening begins a session, reports onBeginOfSpeech and, if an audio path (asr_audio_path)
 * is set, writes a short silent WAV there; stopListening ends the session and delivers one final,
 * empty RecognizerResult (isLast true): "" for result_type "plain", an empty JSON result otherwise;
 * cancel ends it with no result. Callbacks come on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SUCCESS = 0;
    private static final int ERROR_BUSY = 1;
    private static final int ERROR_AUDIO_FILE = 2;
    private static final String EMPTY_JSON_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
    private static final int SAMPLE_RATE = 16000;
    private static final int SILENCE_MS = 500;

    private static SpeechRecognizer recognizer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;
    private int session;
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** The recognizer created last, or null before any. */
    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** A null value removes the parameter. */
    public synchronized boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    public synchronized int startListening(final RecognizerListener listener) {
        if (listening) {
            return ERROR_BUSY;
        }
        final String audioPath = parameters.get(SpeechConstant.ASR_AUDIO_PATH);
        if (!TextUtils.isEmpty(audioPath)) {
            try {
                writeSilentWav(new File(audioPath));
            } catch (final IOException e) {
                post(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new SpeechError("cannot write audio to " + audioPath + ": " + e.getMessage()));
                    }
                });
                return ERROR_AUDIO_FILE;
            }
        }
        listening = true;
        this.listener = listener;
        final int started = ++session;
        post(listener, new Runnable() {
            @Override
            public void run() {
                if (isCurrent(started)) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        return SUCCESS;
    }

    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener ended = listener;
        listener = null;
        final RecognizerResult result = new RecognizerResult(
                "plain".equals(parameters.get(SpeechConstant.RESULT_TYPE)) ? "" : EMPTY_JSON_RESULT);
        post(ended, new Runnable() {
            @Override
            public void run() {
                ended.onResult(result, true);
            }
        });
    }

    /** Ends the session with no result; its onBeginOfSpeech is dropped if not yet delivered. */
    public synchronized void cancel() {
        listening = false;
        listener = null;
        session++;
    }

    /** Ends any session. */
    public boolean destroy() {
        cancel();
        return true;
    }

    private synchronized boolean isCurrent(int started) {
        return session == started;
    }

    private void post(RecognizerListener target, Runnable callback) {
        if (target != null) {
            mainHandler.post(callback);
        }
    }

    /** Half a second of silence: 16 kHz, mono, 16-bit PCM in a WAV container. */
    private static void writeSilentWav(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        int dataSize = SAMPLE_RATE * SILENCE_MS / 1000 * 2;
        byte[] wav = new byte[44 + dataSize];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataSize);
        putAscii(wav, 8, "WAVE");
        putAscii(wav, 12, "fmt ");
        putInt(wav, 16, 16);
        putShort(wav, 20, 1);
        putShort(wav, 22, 1);
        putInt(wav, 24, SAMPLE_RATE);
        putInt(wav, 28, SAMPLE_RATE * 2);
        putShort(wav, 32, 2);
        putShort(wav, 34, 16);
        putAscii(wav, 36, "data");
        putInt(wav, 40, dataSize);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }
}
