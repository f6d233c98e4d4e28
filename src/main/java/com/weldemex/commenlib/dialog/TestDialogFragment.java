/*
 * Builds a dialog that can't be cancelled, binds three result labels and two buttons, then runs
 * the camera, microphone and network probes one after another on a background thread and posts
 * their outcomes back to the view. The probe helpers are static, and the two that open a device
 * release it before returning. A button click dismisses the dialog first and then tells the
 * callback, if one was set before the click.
 */
package com.weldemex.commenlib.dialog;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.commenlib.R;
import com.weldemex.commenlib.utill.USharePreference;

/**
 * Device check before the first one-to-one lesson: tries the camera, the microphone and the
 * network, and shows each result. "完成检测" records the check as done
 * (USharePreference.setTestStatue(true)), so the home screens stop offering it; cancelling leaves
 * it to be offered again.
 */
public class TestDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Called after the dialog has dismissed: onTestComplete once the check is recorded as done,
     * onCancelTest when the user backs out.
     */
    public interface TestResultCallback {
        void onTestComplete();

        void onCancelTest();
    }

    private TestResultCallback callback;
    private TextView cameraResult;
    private TextView micResult;
    private TextView networkResult;

    public void setResultCallback(TestResultCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Back and outside touches don't close the dialog, so the two buttons are the only exits
        // and each one reaches the callback.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_fragment_test, container, false);
        cameraResult = view.findViewById(R.id.test_camera_result);
        micResult = view.findViewById(R.id.test_mic_result);
        networkResult = view.findViewById(R.id.test_network_result);
        view.findViewById(R.id.test_finish).setOnClickListener(this);
        view.findViewById(R.id.test_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext().getApplicationContext();
        // camera and microphone are opened off the main thread, where they may block
        new Thread(() -> {
            boolean camera = cameraWorks();
            boolean mic = microphoneWorks();
            boolean network = networkWorks(context);
            view.post(() -> {
                // The probes can finish after the dialog is gone, and show calls getResources,
                // which throws on a fragment that is no longer attached.
                if (isAdded()) {
                    show(cameraResult, camera);
                    show(micResult, mic);
                    show(networkResult, network);
                }
            });
        }, "device test").start();
    }

    private void show(TextView result, boolean ok) {
        result.setText(ok ? R.string.commen_test_ok : R.string.commen_test_failed);
        result.setTextColor(getResources().getColor(ok ? R.color.green : R.color.commen_red));
    }

    private static boolean cameraWorks() {
        Camera camera = null;
        try {
            // A device with no camera fails here rather than in open; a camera that is busy or not
            // permitted makes open throw a RuntimeException, which also counts as a failure.
            if (Camera.getNumberOfCameras() == 0) {
                return false;
            }
            camera = Camera.open(0);
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // The camera is released even when the probe succeeds, so the lesson can open it
            // afterwards.
            if (camera != null) {
                camera.release();
            }
        }
    }

    private static boolean microphoneWorks() {
        // The probe uses 16 kHz mono 16-bit audio; getMinBufferSize returns a non-positive error
        // code when that format is not supported.
        int rate = 16000;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // size is in bytes and each 16-bit sample takes two, so a 1280-byte minimum gives a
            // 640-sample buffer.
            short[] buffer = new short[size / 2];
            // The probe passes only if recording really started and one read returned no negative
            // error code.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                    && record.read(buffer, 0, buffer.length) >= 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    private static boolean networkWorks(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline; this shows
        // that a connection exists, not that the server answers.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.test_finish) {
            // The status is stored before dismissing, so the callback already sees the check as
            // done.
            USharePreference.getInstance().setTestStatue(true);
            dismiss();
            if (callback != null) {
                callback.onTestComplete();
            }
        } else if (v.getId() == R.id.test_cancel) {
            dismiss();
            if (callback != null) {
                callback.onCancelTest();
            }
        }
    }
}
