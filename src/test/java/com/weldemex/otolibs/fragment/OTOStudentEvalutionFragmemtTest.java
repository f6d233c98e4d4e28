/*
 * Logs in as user 1001 with a token issued by the test server and the Student role, adds the
 * evaluation list fragment to a bare activity, and waits for its first row. Clicking that row must
 * start an activity whose img extra is the report file under the server's base URL. That intent
 * then builds OTOEvaluPicActivity, whose PhotoView has to end up holding a 48 by 64 drawable under
 * the expected title.
 */
package com.weldemex.otolibs.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.OTOEvaluPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import uk.co.senab.photoview.PhotoView;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's evaluation reports: the list (course/findStudentCourseTable, served by the lesson
 * endpoints) and a report opened as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class OTOStudentEvalutionFragmemtTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Token and role are set before the fragment exists, so its first list request already
        // carries them.
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReportInTheListOpensAsAPicture() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OTOStudentEvalutionFragmemt list = new OTOStudentEvalutionFragmemt();
        // commitNow attaches the fragment synchronously, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        RecyclerView rows = list.getView().findViewById(R.id.rec_content);
        // Rows are bound only after the list reply arrives, so the test waits for a child that has
        // a title view before reading it.
        idleUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.title) != null);
        assertEquals("您的阶段性测评报告", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        rows.getChildAt(0).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(server.store.baseUrl + "files/report2003.png", opened.getStringExtra("img"));
        // Robolectric records started activities instead of launching them, so the captured intent
        // is used to build the picture activity by hand.
        OTOEvaluPicActivity report = Robolectric.buildActivity(OTOEvaluPicActivity.class, opened).setup().get();
        PhotoView picture = report.findViewById(R.id.iv_photo);
        // Waiting for width 48, rather than for any drawable, keeps a drawable of another size
        // from ending the wait.
        idleUntil(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 48);
        Drawable shown = picture.getDrawable();
        assertEquals(64, shown.getIntrinsicHeight());
        assertEquals("测评报告", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
    }
}
