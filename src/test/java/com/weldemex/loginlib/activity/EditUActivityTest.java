/*
 * Exercises the profile screen against a StandInServer with student 1001 logged in. setUp stores a
 * token and role, starts EditUActivity and waits until the stored real name appears, so every test
 * begins with the profile loaded. The tests change the name and birthday and save, and check how a
 * refused save and an unknown session are handled. The avatar test runs from picking an image in
 * the picker activity, through the upload, to the saved faceUrl. Helpers press outside the
 * double-tap guard, build a small PNG and search view trees.
 */
package com.weldemex.loginlib.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.itheima.wheelpicker.widgets.WheelDatePicker;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.loginlib.R;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, as the account tab opens it for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class EditUActivityTest {
    private StandInServer server;
    private EditUActivity edit;
    /**
     * Collects the LoginEvents posted on the default EventBus while the second test is registered.
     */
    private final List<LoginEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        JsonObject student = server.store.find("users", "phone", "13800000001");
        CommApp.getApp().setUToken(server.store.issueToken(student));
        CommApp.getApp().setURole("Student");
        edit = Robolectric.buildActivity(EditUActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.name_et);
        // Waiting here means the profile request has answered before a test changes any field.
        idleUntil(() -> "王小明".equals(name.getText().toString()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewNameAndBirthdayAreSavedAndTheUserGoesHome() {
        ((EditText) edit.findViewById(R.id.name_et)).setText("王大明");
        // The birthday row opens a date dialog. pressAsUser keeps the tap outside the 800 ms
        // double-tap guard.
        pressAsUser(edit.findViewById(R.id.birth_g));
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelDatePicker wheels = picker.findViewById(R.id.date_picker);
        wheels.setSelectedYear(2016);
        // The month is given as shown, so 3 appears as 03 in the field checked below.
        wheels.setSelectedMonth(3);
        wheels.setSelectedDay(8);
        picker.findViewById(R.id.ok).performClick();
        assertEquals("2016-03-08", ((TextView) edit.findViewById(R.id.birth_tv)).getText().toString());

        edit.findViewById(R.id.textFunction).performClick();
        // Saving is asynchronous. On success the student home action is started, so the test waits
        // for a started intent before reading it.
        idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("com.weldemex.aiyioto.student.ENTER", shadowOf(edit).getNextStartedActivity().getAction());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.store.find("users", "id", "1001");
        assertEquals("王大明", saved.get("realName").getAsString());
        // The server keeps the birthday as epoch milliseconds, so it is formatted back with the
        // same pattern to compare.
        assertEquals("2016-03-08", new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved.get("birthday").getAsLong())));
    }

    @Test
    public void savingWithAnExpiredSessionSendsTheUserToLogInButOtherRefusalsShowTheirMessage() {
        // Registered only for this test, so onLogin sees the event posted when the session is
        // rejected.
        EventBus.getDefault().register(this);
        // A birthday after today is refused: the screen shows the answer's message and stays.
        pressAsUser(edit.findViewById(R.id.birth_g));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelDatePicker) picker.findViewById(R.id.date_picker)).setSelectedYear(2099);
        picker.findViewById(R.id.ok).performClick();
        edit.findViewById(R.id.textFunction).performClick();
        idleUntil(() -> ShadowToast.showedToast("IllegalArgumentException"));
        // A refusal other than an expired session starts nothing, and the user stays on the
        // screen.
        assertNull(shadowOf(CommApp.getApp()).getNextStartedActivity());

        // A token the store never issued makes the next save fail as an expired session.
        CommApp.getApp().setUToken("a-token-the-server-forgot");
        pressAsUser(edit.findViewById(R.id.textFunction));
        // The session path posts a LoginEvent, starts the login action on the application context
        // and clears the stored token.
        idleUntil(() -> !events.isEmpty());
        // Unregistering before the assertions keeps this instance off the default bus, which
        // outlives the test.
        EventBus.getDefault().unregister(this);
        assertEquals("com.weldemex.aiyioto.login.ENTER", shadowOf(CommApp.getApp()).getNextStartedActivity().getAction());
        assertTrue(CommApp.getApp().getUToken().isEmpty());
    }

    @Test
    public void aPickedAvatarIsUploadedShownAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png = png();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        photo.getParentFile().mkdirs();
        // The PNG is written into the public pictures directory so the picker has an image to
        // list.
        Files.write(photo.toPath(), png);

        edit.findViewById(R.id.cover_g).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        // Resolving the request checks that the picker activity is declared in the manifest.
        assertNotNull("the picker is declared", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(request.intent, 0));
        ActivityController<ISListActivity> opened = Robolectric.buildActivity(ISListActivity.class, request.intent);
        // setCallingActivity gives the picker a caller, as startActivityForResult would on a
        // device.
        shadowOf(opened.get()).setCallingActivity(edit.getComponentName());
        ISListActivity picker = opened.setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        // Clicks the grid item at position 1, then the confirm TextView found by its exact label.
        grid.performItemClick(null, 1, 1);
        find(picker.getWindow().getDecorView(), TextView.class, "确定(1/1)").performClick();
        // Hands the picker's result code and data back to the profile screen as onActivityResult
        // would receive them.
        shadowOf(edit).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload runs in the background, so the test waits until some stored file holds
        // exactly these bytes.
        idleUntil(() -> server.store.files.values().stream().anyMatch(bytes -> Arrays.equals(bytes, png)));
        // The store's first uploads row gives the object key the file was saved under.
        String key = server.store.rows("uploads").get(0).get("objectKey").getAsString();
        assertArrayEquals(png, server.store.files.get(key));
        // A handled request for /files/<key> shows the screen fetched the uploaded image back.
        idleUntil(() -> server.handled.contains("/files/" + key));

        edit.findViewById(R.id.textFunction).performClick();
        idleUntil(() -> server.handled.contains("/msjserver/user/update"));
        // Saving afterwards stores the avatar as the server's base URL plus files/ plus the key.
        assertEquals(server.store.baseUrl + "files/" + key,
                server.store.find("users", "id", "1001").get("faceUrl").getAsString());
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    /** Presses as a user does: not within the app's 800 ms guard against a double tap. */
    private static void pressAsUser(View view) {
        waitFor(800);
        view.performClick();
    }

    private static byte[] png() {
        // A 48 by 48 bitmap of one colour gives small, valid PNG bytes that can be compared byte
        // for byte with what the server stored.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The first view of the type (with the text, if given) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Checks root before its children, so the search is a depth-first pre-order and the first
        // match in that order wins. When text is given, the match is cast to TextView, so type
        // must then be a TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached only when neither root nor any descendant matches.
        return null;
    }
}
