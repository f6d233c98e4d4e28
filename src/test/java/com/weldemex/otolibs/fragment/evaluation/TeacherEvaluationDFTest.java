/*
 * Logs in as student 1001 and shows TeacherEvaluationDF for course 2004, either editable or
 * read-only, through a helper that waits until the dialog's content field exists. The editable
 * test taps an option found by its text, types a comment and submits. It then reads the feedback
 * stored on the server to check each question's answer and the student id. The read-only test
 * first stores a feedback for the course. It then checks that its text appears in a disabled
 * field, that the submit button is gone and that the chosen option's color differs from another
 * option's.
 */
package com.weldemex.otolibs.fragment.evaluation;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The student's rating of the teacher after a lesson, as the course list shows it. */
@RunWith(RobolectricTestRunner.class)
public class TeacherEvaluationDFTest {
    private StandInServer server;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        // getUInfo loads the user asynchronously; waiting for isLogin lets the submitted feedback
        // carry studentId 1001.
        new LoginVM(CommApp.getApp()).getUInfo();
        idleUntil(CommApp.getApp()::isLogin);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theChosenAnswersAreSubmittedAndStoredForTheLesson() {
        TeacherEvaluationDF df = show(true);
        // Searching the whole decor view finds the option in whatever container the dialog builds
        // it.
        tap(find(df.getDialog().getWindow().getDecorView(), "比较清楚"));
        ((EditText) df.getDialog().findViewById(R.id.content)).setText("谢谢李老师");
        df.getDialog().findViewById(R.id.commit_tv).performClick();

        idleUntil(() -> !df.isAdded());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The answerList entries are mapped from questionId to value, so the asserts below don't
        // depend on their order.
        JsonObject feedback = server.store.find("feedbacks", "courseId", "2004");
        Map<String, String> answers = new HashMap<>();
        for (JsonElement a : feedback.getAsJsonArray("answerList")) {
            answers.put(a.getAsJsonObject().get("questionId").getAsString(), a.getAsJsonObject().get("value").getAsString());
        }
        assertEquals("3", answers.get("7511"));
        // Question 7512 was not tapped here, so its value 5 comes from the form itself.
        assertEquals("5", answers.get("7512"));
        assertEquals("谢谢李老师", answers.get("7513"));
        assertEquals("1001", feedback.get("studentId").getAsString());
    }

    @Test
    public void aRatedLessonOpensReadOnlyWithTheStoredAnswers() {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("courseId", "2004");
        // Gson's JsonParser.parse is lenient, so it accepts the unquoted keys and single quotes in
        // this literal.
        feedback.add("answerList", new JsonParser().parse("[{questionId:'7511',type:'Select',value:'1'},"
                + "{questionId:'7512',type:'Select',value:'3'},{questionId:'7513',type:'Text',value:'希望多讲讲颜色'}]"));
        // Stored before the dialog is shown, so it is present when the dialog loads the lesson's
        // feedback.
        server.store.insert("feedbacks", feedback);

        TeacherEvaluationDF df = show(false);
        EditText text = df.getDialog().findViewById(R.id.content);
        // The stored text arrives only after that load, so the field is polled rather than read at
        // once.
        idleUntil(() -> "希望多讲讲颜色".contentEquals(text.getText()));
        assertFalse(text.isEnabled());
        assertEquals(View.GONE, df.getDialog().findViewById(R.id.commit_tv).getVisibility());
        View chosen = find(df.getDialog().getWindow().getDecorView(), "不太清楚");
        View other = find(df.getDialog().getWindow().getDecorView(), "非常清楚");
        // Only a difference in color is checked, so the test holds whatever highlight color is
        // used.
        assertTrue(((TextView) chosen).getCurrentTextColor() != ((TextView) other).getCurrentTextColor());
    }

    /** Shown as OtoStudentCourseListFragment (Editable) or StudentFinishListFragment (read-only) shows it. */
    private TeacherEvaluationDF show(boolean editable) {
        Bundle args = new Bundle();
        args.putBoolean(TeacherEvaluationDF.EDITABLE, editable);
        args.putString(TeacherEvaluationDF.COURSE_ID, "2004");
        TeacherEvaluationDF df = new TeacherEvaluationDF();
        df.setArguments(args);
        df.show(host.getSupportFragmentManager(), TeacherEvaluationDF.class.getSimpleName());
        // show commits asynchronously, so the wait covers both a null dialog and a content view
        // not yet inflated.
        idleUntil(() -> df.getDialog() != null && df.getDialog().findViewById(R.id.content) != null);
        return df;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text, or null if none does; contentEquals works with any CharSequence, styled text
     * included.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the option's row (the row listens for the touch). */
    private static void tap(View option) {
        View row = (View) option.getParent();
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time and the point (5, 5) in the row's coordinates, forming a
        // tap with no movement.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
