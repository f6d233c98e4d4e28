/*
 * Runs the app from its launch intent through consent and password login into the home for the
 * role, then walks the bottom bar tabs. launchAndLogIn, next and open chain the screens by hand:
 * each started intent is resolved through the package manager, made explicit and built with
 * Robolectric. shown idles the main looper and returns the visible fragment in the content area,
 * which the tab checks compare by type. The student test also clears CommApp.PAY_URL first and
 * waits over a second before pressing back.
 */
package com.weldemex.otoclassroom.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.loginlib.activity.FastLoginActivity;
import com.weldemex.loginlib.fragment.SAccountFragment;
import com.weldemex.loginlib.fragment.TAccountFragment;
import com.weldemex.otoclassroom.R;
import com.weldemex.otolibs.fragment.home2.StudentHomeFragment2;
import com.weldemex.otolibs.fragment.microlesson.MicroLessonFragment;
import com.weldemex.otolibs.fragment.table.student.OtoStudentCourseFragment;
import com.weldemex.otolibs.fragment.table.teacher.TeacherHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as one whole: from the launcher through the password login to the role's home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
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
    public void aStudentLogsInFromTheLauncherSwitchesTabsAndIsAskedBeforeClosing() {
        // PAY_URL is static and may keep a value from another test. Clearing it means the later
        // wait proves that this login filled it in.
        CommApp.PAY_URL = null;
        Activity home = launchAndLogIn("13800000001");
        assertTrue(home instanceof StudentIndexActivity);
        assertTrue(shown(home) instanceof StudentHomeFragment2);
        // The home's page settings give the pay and appointment pages; the device is bound for pushes.
        idleUntil(() -> "https://m.sample-school.example/appointment".equals(CommApp.PAY_URL)
                && server.store.find("devices", "userId", "1001") != null);
        // Taken once the home has loaded, so that the later back press can be spaced from this
        // moment.
        long loggedInAt = System.currentTimeMillis();

        View bar = home.findViewById(R.id.bottomLayout);
        bar.findViewById(R.id.account_rl).performClick();
        assertTrue(shown(home) instanceof SAccountFragment);
        bar.findViewById(R.id.table_rl).performClick();
        assertTrue(shown(home) instanceof MicroLessonFragment);
        // The schedule tab asks whether the student has a lesson booked; 王小明 has.
        bar.findViewById(R.id.paint_rl).performClick();
        // This tab's fragment appears only after the booking check answers, so it is awaited
        // rather than asserted at once.
        idleUntil(() -> shown(home) instanceof OtoStudentCourseFragment);
        bar.findViewById(R.id.home_rl).performClick();
        assertTrue(shown(home) instanceof StudentHomeFragment2);

        // The user pauses before pressing back (quick repeats are dropped).
        idleUntil(() -> System.currentTimeMillis() - loggedInAt > 1000);
        home.onBackPressed();
        // The accepted back press asks for confirmation instead of closing at once.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要关闭本应用", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(home::isFinishing);
    }

    @Test
    public void aTeacherLogsInFromTheLauncherAndSwitchesTabs() {
        Activity home = launchAndLogIn("13800000002");
        assertTrue(home instanceof TeacherIndexActivity);
        assertTrue(shown(home) instanceof TeacherHomeFragment);

        View bar = home.findViewById(R.id.phoneBottom);
        bar.findViewById(R.id.account_rl).performClick();
        assertTrue(shown(home) instanceof TAccountFragment);
        bar.findViewById(R.id.table_rl).performClick();
        assertTrue(shown(home) instanceof TeacherHomeFragment);
    }

    /** Starts the launcher, agrees to the policies and logs in with the phone's password. */
    private static Activity launchAndLogIn(String phone) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent must resolve to SplashActivity, or this cast fails.
        SplashActivity splash = (SplashActivity) open(launch);
        // The consent dialog is a DialogFragment added by tag, possibly after setup, so it is
        // awaited before its agree button is pressed.
        idleUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment") != null);
        ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment"))
                .getDialog().findViewById(R.id.agree).performClick();
        FastLoginActivity login = (FastLoginActivity) next(splash);
        // This click brings up the password form whose account and password fields are filled
        // next.
        login.findViewById(R.id.pwdlogin_layout).performClick();
        ((EditText) login.findViewById(R.id.edit_account)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd_input)).setText("abc123");
        ((CheckBox) login.findViewById(R.id.agreeStatue)).setChecked(true);
        // The login runs against the StandInServer, and next waits for the home screen that it
        // starts.
        login.findViewById(R.id.tv_login).performClick();
        return next(login);
    }

    /** Starts the screen the activity opened next, resolved as the system would. */
    private static Activity next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents here may carry only an action. resolveActivity finds the activity that answers
        // it, and setClassName makes the intent explicit so open can load the class.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // A null result means no activity answers the intent, and the intent is included in the
        // failure message.
        assertNotNull("nothing answers " + intent, target);
        return open(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The intent must have a component, which next sets and the package manager's launch
            // intent provides.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class is turned into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The page the home screen shows in its content area. */
    private static Fragment shown(Activity home) {
        // Tab switches commit fragment transactions on the main looper, so the looper is idled
        // before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Earlier pages stay attached but hidden, so the shown page is the one in the content
            // container that is not hidden; null means none is shown.
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
