/*
 * Exercises the teacher's finished-lesson list. The list reloads from the StandInServer whenever
 * the start date, end date or lesson type changes, and it reports the count in its title. setUp
 * logs in a teacher, and each test opens the list with that teacher's id and waits for the
 * unfiltered count of four. pickDate works the date dialog and chooseType the type popup, both as
 * a user would. The refusal test counts the server's handled requests to show that a rejected
 * range sends none.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.dialog.DatePickDialog;
import com.weldemex.loginlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.StandInServer;

import static com.weldemex.AccountSupport.logIn;
import static com.weldemex.AccountSupport.open;
import static com.weldemex.AccountSupport.rowText;
import static com.weldemex.AccountSupport.rows;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherFinishListActivityTest {
    private StandInServer server;
    private Activity lessons;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        logIn(server, "1002", "Teacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFinishedLessonsAreListedByDateRangeAndByType() {
        // The id extra selects whose lessons are listed, and it matches the logged-in teacher.
        lessons = open(new Intent(RuntimeEnvironment.getApplication(), TeacherFinishListActivity.class).putExtra("id", "1002"));
        RecyclerView list = lessons.findViewById(R.id.teacherfinish_rv);
        idleUntil(() -> "已上课总课时(4)".equals(title()));

        // 王小明's lessons ended 2, 5 and 7 days ago, 陈小乐's trial lesson a day ago; between 6
        // and 3 days ago lies one.
        pickDate(R.id.starttime_tv, -6);
        // With only a start bound six days back, the lesson from seven days ago drops out, leaving
        // three of the four.
        idleUntil(() -> "已上课总课时(3)".equals(title()));
        pickDate(R.id.endtime_tv, -3);
        // The end bound three days back leaves only the lesson from five days ago. The wait covers
        // both the title and row 0, so the row is read from the reloaded list.
        idleUntil(() -> "已上课总课时(1)".equals(title()) && "我的家人".equals(rowText(list, 0, R.id.tfinishwork_name)));
        assertEquals("正式课", rowText(list, 0, R.id.tfinishwork_type));

        // The trial tab keeps only trial lessons. The one lesson inside the range is formal, so
        // the count falls to zero and the empty view shows.
        chooseType(R.id.shiting_tab);
        idleUntil(() -> "已上课总课时(0)".equals(title()));
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.no_data).getVisibility());

        // Returning to the formal tab brings the one lesson back, which shows that the date range
        // survives a type change.
        chooseType(R.id.zhengshi_tab);
        idleUntil(() -> "已上课总课时(1)".equals(title()));
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndTheListKept() {
        lessons = open(new Intent(RuntimeEnvironment.getApplication(), TeacherFinishListActivity.class).putExtra("id", "1002"));
        idleUntil(() -> "已上课总课时(4)".equals(title()));
        pickDate(R.id.endtime_tv, -6);
        idleUntil(() -> "已上课总课时(1)".equals(title()));
        // Records the number of requests handled so far, to prove that the rejected pick below
        // sends none.
        int asked = server.handled.size();

        // A start three days back lies after the end six days back. The screen refuses it with a
        // toast and leaves the start field at its placeholder text.
        pickDate(R.id.starttime_tv, -3);
        assertEquals("所选时间不能超过截止时间", ShadowToast.getTextOfLatestToast());
        assertEquals("起始时间", ((TextView) lessons.findViewById(R.id.starttime_tv)).getText().toString());
        assertEquals(asked, server.handled.size());
    }

    private String title() {
        return ((TextView) lessons.findViewById(R.id.top_title)).getText().toString();
    }

    /** Opens the date picker of the field, turns the wheel to the day so many days from today and confirms. */
    private void pickDate(int field, int days) {
        lessons.findViewById(field).performClick();
        DatePickDialog picker = (DatePickDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year as needed, so a negative offset near the start of
        // a month still gives a valid date.
        day.add(Calendar.DAY_OF_MONTH, days);
        // The month is passed as Calendar gives it, which is zero-based.
        picker.setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.ok).performClick();
    }

    private void chooseType(int tab) {
        lessons.findViewById(R.id.worktype_layout).performClick();
        // The popup may appear only after the click is processed, so the test waits until the
        // latest popup exists and is showing before reaching into its content.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        types.getContentView().findViewById(tab).performClick();
    }
}
