package com.weldemex.commenlib.base;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

/** BaseActivity.checkNewVersion, as every screen runs it on creation. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The check's request path, which the server records in handled once it has served it.
     */
    private static final String CHECK = "/msjserver/app/getApplicationNewVersion";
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
    public void aNewerVersionIsOfferedAndItsPackageDownloaded() throws Exception {
        // Publishing a version above the seeded one is what makes the check offer an update; the
        // store must also hold the matching app-1.1.0.apk.
        server.store.object("version").addProperty("newVersion", "1.1.0");
        WebActivity screen = open();
        idleUntil(() -> dialog(screen) != null && dialog(screen).getDialog() != null);

        dialog(screen).getDialog().findViewById(R.id.updateVersion).performClick();

        File apk = new File(Environment.getExternalStorageDirectory(), "/meishuwa/newVersion.apk");
        byte[] published = server.store.files.get("app-1.1.0.apk");
        // Waits until the file is as long as the published package and then compares bytes, so a
        // truncated or different download fails.
        idleUntil(() -> apk.length() == published.length);
        assertArrayEquals(published, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theSameVersionOffersNothing() {
        WebActivity screen = open();
        idleUntil(() -> server.handled.contains(CHECK));
        // The request being handled does not mean its reply was processed; one more 100 ms looper
        // pass lets the reply run before the assertion.
        TestSupport.idleUntil(() -> true);
        assertNull(dialog(screen));
    }

    /**
     * Any screen runs the check on creation; the url and empty title are simply the extras
     * WebActivity is given.
     */
    private static WebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.KEY_URL, "https://example.org/").putExtra(WebActivity.KEY_TITLE, "");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Null until the check adds the dialog under this tag.
     */
    private static DialogFragment dialog(WebActivity screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NewVersionDialogFragment");
    }
}
