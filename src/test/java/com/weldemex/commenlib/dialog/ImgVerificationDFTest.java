package com.weldemex.commenlib.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rotation captcha that holds up a login code request, as FastLoginActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImgVerificationDFTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWrongTurnGetsANewPictureAndTheRightOneLetsTheRequestThrough() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImgVerificationDF<Object> df = new ImgVerificationDF<>();
        Bundle args = new Bundle();
        args.putString(ImgVerificationDF.IMG_URL, "https://api.artlessons.example/robot/image");
        args.putString(ImgVerificationDF.VERF_URL, "https://api.example/msjserver/user/getFastLoginToken2");
        df.setArguments(args);
        // The request fields the dialog holds back until the captcha is solved; the phone is then
        // checked in the stored sms code.
        HashMap<String, String> held = new HashMap<>();
        held.put("phone", "13800000001");
        held.put("countryName", "中国");
        held.put("smsSendAreaCode", "86");
        List<String> results = new ArrayList<>();
        df.setResultCallback((ok, data) -> results.add(data), held);
        df.show(activity.getSupportFragmentManager(), "robot");

        // Waits for the dialog to show and its bar to become enabled before the first turn.
        idleUntil(() -> seek(df) != null && seek(df).isEnabled());
        // A turn 90 degrees off the stored angle, so the answer is wrong.
        turn(df, angle() + 90);
        // The bar stays enabled after a turn, so wait until the dialog holds the new challenge.
        idleUntil(() -> server.handled.stream().filter("/robot/image"::equals).count() == 2
                && df.robot != null && df.robot.getRob_token().equals(
                        server.store.rows("captchas").get(0).get("token").getAsString()));
        // A wrong turn must not reach the result callback.
        assertTrue(results.isEmpty());

        // Row 0 now holds the challenge the dialog shows, as the wait above confirms by token, so
        // angle() gives the new answer.
        turn(df, angle());
        idleUntil(() -> !results.isEmpty());
        // The server stores a code only for a right answer, and its token must appear in the
        // callback's data.
        JsonObject code = server.store.rows("smsCodes").get(0);
        assertEquals("13800000001", code.get("phone").getAsString());
        assertTrue(results.get(0).contains(code.get("token").getAsString()));
    }

    /**
     * The angle of the first captchas row, which the test takes as the current challenge.
     */
    private int angle() {
        return server.store.rows("captchas").get(0).get("angle").getAsInt();
    }

    /** Turns the picture back by the user's angle: the dialog sends 360 minus the bar's value. */
    private static void turn(ImgVerificationDF<Object> df, int answer) {
        SeekBar bar = seek(df);
        // Inverts the dialog's 360 minus value: an answer of 90 sets 270, and 360 minus 270 gives
        // back 90. For 0 or 360 the outer % 360 yields 0, within the bar's range.
        bar.setProgress((360 - answer % 360) % 360);
        // setProgress alone is not a drag; calling the listener's stop-tracking handler makes the
        // dialog act as if the user let go.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Null until the dialog has been created.
     */
    private static SeekBar seek(ImgVerificationDF<Object> df) {
        return df.getDialog() == null ? null : df.getDialog().findViewById(R.id.seek);
    }
}
