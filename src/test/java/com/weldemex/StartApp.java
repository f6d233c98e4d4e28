package com.weldemex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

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
 * started, the user agrees to the policies, and each screen the app opens is started in turn.
 * The screen the app reaches is drawn to target/screens/start.png. Run it with
 * `mvn -B test -Dtest=StartApp`.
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
            while (true) {
                Activity current = screen;
                agreeIfAsked(current);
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
            policy.getDialog().findViewById(com.weldemex.otoclassroom.R.id.agree).performClick();
        }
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
