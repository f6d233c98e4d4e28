/*
 * Checks the teacher's remark screen as user 1002 with the Teacher role. An empty note is refused
 * with a toast and the screen stays open. A written note is trimmed, saved on lesson 2004 on the
 * server and returned to the caller as the activity result. The screen's arguments travel in a
 * nested bundle under RemarkBundle.
 */
package com.weldemex.otolibs.activity.remark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's note on a finished lesson, opened for a result from the finished list. */
@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        CommApp.getApp().setURole("Teacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEmptyNoteIsRefusedAndAWrittenOneIsSavedAndHandedBack() {
        // TeacherFinishListFragment, "填写备注" on a lesson without a note
        Bundle args = new Bundle();
        // RemarkEditable makes the note writable, and Id names the lesson row whose remark the
        // save updates.
        args.putBoolean("RemarkEditable", true);
        args.putString("Id", "2004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class);
        intent.putExtra("RemarkBundle", args);
        RemarkActivity screen = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();

        // The empty check runs without a request, so the toast is there at once and no wait is
        // needed.
        screen.findViewById(R.id.commit).performClick();
        assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.editText)).setText(" 孩子对海洋动物很感兴趣，下节课多用蓝色系 ");
        // The typed text has a leading and a trailing space, and the saved and returned note below
        // has neither. This shows the screen trims the text before saving.
        screen.findViewById(R.id.commit).performClick();
        // The screen finishes only after the save returns, so this wait covers the request.
        idleUntil(screen::isFinishing);

        String note = "孩子对海洋动物很感兴趣，下节课多用蓝色系";
        assertEquals(note, server.store.find("courses", "id", "2004").get("remark").getAsString());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result mirrors the input: the note sits in a bundle under RemarkResult, with the key
        // Remark.
        assertEquals(note, shadow.getResultIntent().getBundleExtra("RemarkResult").getString("Remark"));
    }
}
