package com.weldemex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldemex.loginlib.activity.FastLoginActivity;
import com.weldemex.otoclassroom.R;
import com.weldemex.otoclassroom.base.BaseIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the stand-in backend runs, the manifest's launcher activity is
 * started, the user agrees to the policies, and each screen the app opens is started in turn; on
 * the login screen a seeded user logs in with the password (-Dphone, default the seeded student
 * 13800000001; -Dpassword, default abc123), up to the home screen of the user's role. The screen
 * the app reaches is drawn to target/screens/start.png. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = open(launch);
            while (!(screen instanceof BaseIndexActivity)) {
                Activity current = screen;
                agreeIfAsked(current);
                if (current instanceof FastLoginActivity) {
                    logIn((FastLoginActivity) current);
                }
                TestSupport.idleUntil(() -> current.isFinishing() || shadowOf(current).peekNextStartedActivity() != null);
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (target == null) {
                    System.out.println("The app asks for " + next + ", which no screen in the build answers yet.");
                    break;
                }
                screen = open(next.setClassName(target.activityInfo.packageName, target.activityInfo.name));
            }
            // Lets the screen reached load what it shows.
            TestSupport.waitFor(3000);
            System.out.println("Screen reached: " + screen.getClass().getName());
            draw(screen.getWindow().getDecorView(), new File("target/screens/start.png"));
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Opening " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void agreeIfAsked(Activity screen) {
        if (!(screen instanceof FragmentActivity)) {
            return;
        }
        DialogFragment policy = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("PolicyDialogFragment");
        if (policy != null && policy.getDialog() != null) {
            policy.getDialog().findViewById(R.id.agree).performClick();
        }
    }

    /** Logs in with a seeded user's password: -Dphone (default the seeded student), -Dpassword (default abc123). */
    private static void logIn(FastLoginActivity login) {
        String phone = System.getProperty("phone", "13800000001");
        System.out.println("Logging in as " + phone);
        login.findViewById(R.id.pwdlogin_layout).performClick();
        ((EditText) login.findViewById(R.id.edit_account)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd_input)).setText(System.getProperty("password", "abc123"));
        ((CheckBox) login.findViewById(R.id.agreeStatue)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
    }

    static void draw(View view, File png) throws Exception {
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png.getAbsolutePath());
    }
}
