/*
 * Runs the login screen and its companions against a StandInServer. It covers code login for an
 * existing and a new phone, password login and its refusals, the dial-code picker and the
 * forgotten-password reset. sendCode carries a request through the rotation captcha dialog and
 * returns the code the server recorded. tick presses the agreement control, pressLogin waits out
 * the double-tap guard, and nextStarted waits for and consumes the next started intent. Every test
 * opens the screen through openLogin, so each also checks that the login action resolves to
 * FastLoginActivity.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.country.CountryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, reached by the action com.weldemex.aiyioto.login.ENTER. */
@RunWith(RobolectricTestRunner.class)
public class FastLoginActivityTest {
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
    public void aWrongCodeIsRefusedAndTheTextedCodeTakesTheStudentHome() {
        FastLoginActivity login = openLogin();
        String code = sendCode(login, "13800000001");
        tick(login);

        // Picks a code sure to differ from the real one: if the texted code is 000000 the test
        // types 111111, otherwise 000000.
        type(login, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        pressLogin(login);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts nothing and leaves the screen open for another try.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        type(login, R.id.et_verify_code, code);
        pressLogin(login);
        Intent home = nextStarted(login);
        assertEquals("com.weldemex.aiyioto.student.ENTER", home.getAction());
        // On success the role travels both as the intent's role extra and as the app's stored
        // role, checked below.
        assertEquals("Student", home.getStringExtra("role"));
        assertTrue(login.isFinishing());
        // The stored token must map back to this phone in the server's store, proving the session
        // belongs to this student.
        JsonObject student = server.store.userByToken(USharePreference.getInstance().getUToken());
        assertEquals("13800000001", student.get("phone").getAsString());
        assertEquals("Student", CommApp.getApp().getURole());
    }

    @Test
    public void aNewPhoneRegistersByCodeAndIsAskedForItsProfile() {
        FastLoginActivity login = openLogin();
        type(login, R.id.et_verify_code, sendCode(login, "13900000009"));
        tick(login);
        pressLogin(login);

        // An unknown phone is registered by the code and sent to EditUActivity, while the login
        // screen stays unfinished beneath it.
        Intent next = nextStarted(login);
        assertEquals(EditUActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(login.isFinishing());
        JsonObject user = server.store.find("users", "phone", "13900000009");
        // The new account gets Student as the first entry of its roles array.
        assertEquals("Student", user.getAsJsonArray("roles").get(0).getAsString());
        assertEquals(user, server.store.userByToken(CommApp.getApp().getUToken()));
    }

    @Test
    public void aTeacherLogsInWithThePassword() {
        FastLoginActivity login = openLogin();
        // pwdlogin_layout switches the screen to password mode, with the account and password
        // fields used below.
        login.findViewById(R.id.pwdlogin_layout).performClick();
        type(login, R.id.edit_account, "13800000002");
        type(login, R.id.edit_pwd_input, "abc123");
        tick(login);
        // With a phone, a password and the agreement all set, login is enabled.
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        pressLogin(login);

        Intent home = nextStarted(login);
        assertEquals("com.weldemex.aiyioto.teacher.ENTER", home.getAction());
        assertEquals("Teacher", CommApp.getApp().getURole());
        assertEquals("1002", server.store.userByToken(CommApp.getApp().getUToken()).get("id").getAsString());
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefused() {
        FastLoginActivity login = openLogin();
        login.findViewById(R.id.pwdlogin_layout).performClick();
        type(login, R.id.edit_account, "13800000002");
        tick(login);
        // With no password, the button stays disabled.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        // Coming back from the dial-code picker (here cancelled) enables login for an 11-digit
        // phone whatever the password field holds; the screen's own check refuses it then.
        login.findViewById(R.id.changeCountry).performClick();
        // Delivers a cancelled result with no data, as the picker would return it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        pressLogin(login);
        // The screen's own check refuses the empty password with its toast.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_pwd_input, "abc999");
        pressLogin(login);
        // A wrong password is refused by the server and leaves no token stored.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(CommApp.getApp().getUToken().isEmpty());
    }

    @Test
    public void aPickedDialCodeShowsOnTheLoginScreen() {
        FastLoginActivity login = openLogin();
        login.findViewById(R.id.changeCountry).performClick();
        // The picker is started for a result, so the request intent is kept to feed the result
        // back.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CountryActivity.class.getName(), request.intent.getComponent().getClassName());

        CountryActivity picker = Robolectric.buildActivity(CountryActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        View row = rowNamed(list, "中国香港");
        row.findViewById(R.id.countryRoot).performClick();
        // Clicking a row finishes the picker with its result set.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the login screen as onActivityResult would.
        shadowOf(login).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The button now shows the picked region's dial code.
        assertEquals("+852", ((TextView) login.findViewById(R.id.changeCountry)).getText().toString());
    }

    @Test
    public void theDialCodePickerShowsALetterHeaderAboveEachSectionsFirstCountry() {
        FastLoginActivity login = openLogin();
        login.findViewById(R.id.changeCountry).performClick();
        CountryActivity picker = Robolectric.buildActivity(CountryActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);

        // Only the first country of a letter section shows the letter; the next country in the
        // same section shows an empty header.
        assertEquals("A", header(rowNamed(list, "阿联酋")));
        assertEquals("", header(rowNamed(list, "澳大利亚")));
        assertEquals("D", header(rowNamed(list, "德国")));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        FastLoginActivity login = openLogin();
        login.findViewById(R.id.pwdlogin_layout).performClick();
        login.findViewById(R.id.forgetPassword).performClick();
        UpdatePWDActivity reset = Robolectric.buildActivity(UpdatePWDActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // UpdatePWDActivity, opened from the login screen, shows the forgotten-password title.
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.top_title)).getText().toString());

        type(reset, R.id.phone_tv, "13800000001");
        reset.findViewById(R.id.verify_btn).performClick();
        // The commit button and the stored code are both awaited, since the code request answers
        // asynchronously.
        idleUntil(() -> reset.findViewById(R.id.commit_tv).isEnabled() && !server.store.rows("smsCodes").isEmpty());
        // Reads the first smsCodes row, which in this fresh store is the code just sent.
        type(reset, R.id.et_verify_code, server.store.rows("smsCodes").get(0).get("code").getAsString());
        type(reset, R.id.edit_pwd_input, "new-pass-7");
        reset.findViewById(R.id.commit_tv).performClick();
        // The reset screen finishes itself once the server accepts the new password.
        idleUntil(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The original login screen, still in password mode, now accepts the new password.
        type(login, R.id.edit_account, "13800000001");
        type(login, R.id.edit_pwd_input, "new-pass-7");
        tick(login);
        pressLogin(login);
        assertEquals("com.weldemex.aiyioto.student.ENTER", nextStarted(login).getAction());
    }

    /** Starts what the app's login action resolves to. */
    private static FastLoginActivity openLogin() {
        // The intent is resolved first, and that same intent then starts the activity, so a wrong
        // manifest entry fails here.
        Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(FastLoginActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(FastLoginActivity.class, intent).setup().get();
    }

    /**
     * Types the phone and asks for a code: the stand-in holds the request up with the rotation
     * captcha, which is turned back; returns the code then "texted" to the phone.
     */
    private String sendCode(FastLoginActivity login, String phone) {
        type(login, R.id.edit_account, phone);
        // The send button is enabled for the 11-digit phones used in these tests.
        assertTrue(login.findViewById(R.id.verify_btn).isEnabled());
        login.findViewById(R.id.verify_btn).performClick();

        // Waits until the captcha dialog and its seek bar exist and the bar is enabled.
        idleUntil(() -> seek(login) != null && seek(login).isEnabled());
        int angle = server.store.rows("captchas").get(0).get("angle").getAsInt();
        SeekBar bar = seek(login);
        // Sets the bar to turn the image back. For a stored angle of 90 the progress is 270, and
        // for 360 the outer modulo gives 0 rather than 360.
        bar.setProgress((360 - angle % 360) % 360);
        // setProgress does not call onStopTrackingTouch, and the test relies on that callback to
        // send the answer, so it is invoked by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        TextView send = login.findViewById(R.id.verify_btn);
        // The button's label switches to this prefix once a code has been sent.
        idleUntil(() -> send.getText().toString().startsWith("发送("));
        // The server records each sent code by phone, and the test reads it back from there.
        JsonObject sent = server.store.find("smsCodes", "phone", phone);
        assertNotNull(sent);
        return sent.get("code").getAsString();
    }

    private static SeekBar seek(FastLoginActivity login) {
        DialogFragment df = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ImgVerificationDF");
        // Returns null until the fragment tagged ImgVerificationDF is added and its dialog is
        // created.
        return df == null || df.getDialog() == null ? null : df.getDialog().findViewById(R.id.seek);
    }

    private static void tick(FastLoginActivity login) {
        login.findViewById(R.id.agreeStatue).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent queued and get removes it, so each call returns the next new one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses login as a user does: not within the screen's 800 ms guard against a double tap. */
    private static void pressLogin(FastLoginActivity login) {
        waitFor(800);
        login.findViewById(R.id.tv_login).performClick();
    }

    private static String header(View row) {
        return ((TextView) row.findViewById(R.id.title_index)).getText().toString();
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Each position is scrolled to and laid out at a fixed 1080 by 1920 so RecyclerView
            // binds a holder for it. Without this, findViewHolderForAdapterPosition returns null
            // for rows never laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.countryName)).getText().toString())) {
                return holder.itemView;
            }
        }
        // Fails with the missing row's name when no position matches.
        throw new AssertionError("no row " + name);
    }
}
