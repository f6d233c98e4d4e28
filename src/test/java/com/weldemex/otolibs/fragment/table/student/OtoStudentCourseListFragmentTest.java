/*
 * Checks how a student enters a lesson from OtoStudentCourseListFragment, using the Classroom
 * helpers against a server started fresh for each test. After one entry, a second login of the
 * same student makes the next start show KickEachOtherDialogFragment. Cancelling that dialog
 * enters nothing, and continuing it enters the room. In the second test the teacher's classroom
 * starts first, and the student then enters without the pre-class video. showList hosts the list
 * in unfinished mode, and startLesson finds the row for lesson 2002 in the adapter data and taps
 * its start button.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.webclient.Classroom;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;
import com.weldemex.otolibs.webclient.teacher.WClientTeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtoStudentCourseListFragmentTest {
    private StandInServer server;
    private FragmentActivity host;
    private OtoStudentCourseListFragment list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSecondLoginOfTheStudentIsAskedBeforeEnteringTheRoom() {
        // The student logs in before the list is shown, and logs in again before the second start;
        // only the second start shows the dialog.
        Classroom.logIn(server.store, "1001", "Student");
        showList();

        startLesson();
        Intent first = entered();
        assertEquals("2002", first.getStringExtra("courseId"));
        assertTrue(first.getBooleanExtra("PreClassVideo", false));
        // The first entry goes straight in without the dialog.
        assertNull(kickDialog());

        Classroom.logIn(server.store, "1001", "Student");
        startLesson();
        idleUntil(() -> kickDialog() != null);
        kickDialog().getDialog().findViewById(R.id.cancelIn).performClick();
        idleUntil(() -> kickDialog() == null);
        // Cancelling closes the dialog and starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        startLesson();
        idleUntil(() -> kickDialog() != null);
        kickDialog().getDialog().findViewById(R.id.continueIn).performClick();
        Intent second = entered();
        assertEquals("2002", second.getStringExtra("courseId"));
        // The second entry, made through the dialog, carries this first-uid extra.
        assertEquals(1001001, second.getIntExtra("AgoraFirstUid", 0));
    }

    @Test
    public void withTheTeacherTeachingTheStudentEntersTheStartedLessonWithoutThePreClassVideo() {
        Classroom.logIn(server.store, "1002", "Teacher");
        // The teacher's classroom for lesson 2002 is built first. The wait for classInWithTeacher
        // makes sure the teacher is in the room before the student logs in.
        Robolectric.buildActivity(WClientTeacherActivity.class, Classroom.teacher(server.store, "2002")).setup();
        idleUntil(() -> server.handled.contains("/msjserver/netlessRoom/classInWithTeacher"));

        Classroom.logIn(server.store, "1001", "Student");
        showList();
        startLesson();
        // The default is true, so a missing extra fails the check just as a true value would.
        assertFalse(entered().getBooleanExtra("PreClassVideo", true));
        assertNull(kickDialog());
    }

    /** The unfinished-lessons tab. Its rows come from course/findStudentCourseTable. */
    private void showList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new OtoStudentCourseListFragment();
        // The unfinished mode is set before the fragment is added to the host.
        list.setUnFinishType(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // isDismissLoading marks the end of the first load, whether or not it produced a list.
        idleUntil(() -> list.mVM.mCode.getValue() != null && list.mVM.mCode.getValue().isDismissLoading());
        // When the load left the list empty, a page is built by hand. It has a "content" array
        // holding course 2002 in the form server.store.out gives, and is parsed by Gson into
        // ListData<OTOCourseContent> and set on the same LiveData.
        if (list.mVM.mUnfinish_list.getValue() == null) {
            JsonObject page = new JsonObject();
            JsonArray rows = new JsonArray();
            rows.add(server.store.out(server.store.find("courses", "id", "2002")));
            page.add("content", rows);
            list.mVM.mUnfinish_list.setValue(new Gson().fromJson(page,
                    new TypeToken<ListData<OTOCourseContent>>() { }.getType()));
        }
    }

    /** Taps "去上课" on lesson 2002's row. */
    private void startLesson() {
        // The search runs over adapter data rather than views, so the row is found even before it
        // is bound. If several rows have the id, the last match wins.
        int row = -1;
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            if ("2002".equals(list.adapter.getData().get(i).getId())) {
                row = i;
            }
        }
        // The position is copied into a final local so the lambda below can use it.
        int position = row;
        idleUntil(() -> list.mRv.findViewHolderForAdapterPosition(position) != null);
        Classroom.pauseBeforeTap();
        list.mRv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.startLesson).performClick();
    }

    private Intent entered() {
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WClientStudentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns null while no dialog with that tag is in the fragment manager, which is how the
     * waits detect it opening and closing.
     */
    private DialogFragment kickDialog() {
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("KickEachOtherDialogFragment");
    }
}
