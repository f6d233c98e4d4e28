/*
 * Builds StudentClassRoomPracticeAcyivity with course 2005's practice picture URLs, read from the
 * server's course record. It checks the screen title, then waits until the single listed picture
 * has been requested from the server and shown as a downloaded bitmap. The bitmap check comes from
 * OTOJobDetailActivityTest.downloaded.
 */
package com.weldemex.otolibs.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** The pictures of a lesson's in-class practice, opened from the student's lesson list. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassRoomPracticeAcyivityTest {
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
    public void theLessonsPracticePicturesAreListed() {
        // OtoStudentCourseListFragment, "课堂练习": the lesson's exercisePictureList
        ArrayList<String> pictures = new ArrayList<>();
        // The URLs come from the course record as server.store.out gives it, and they are passed
        // to the screen under the "urllist" extra.
        for (JsonElement url : server.store.out(server.store.find("courses", "id", "2005")).getAsJsonObject()
                .getAsJsonArray("exercisePictureList")) {
            pictures.add(url.getAsString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentClassRoomPracticeAcyivity.class);
        intent.putStringArrayListExtra("urllist", pictures);
        StudentClassRoomPracticeAcyivity practice = Robolectric.buildActivity(StudentClassRoomPracticeAcyivity.class, intent).setup().get();

        assertEquals("课堂练习", ((TextView) practice.findViewById(R.id.top_title)).getText().toString());
        RecyclerView list = practice.findViewById(R.id.rv);
        // One row is expected. Its picture must have been requested as /files/work3.png and shown
        // as a bitmap that did not come from a resource.
        idleUntil(() -> list.getChildCount() == 1 && server.handled.contains("/files/work3.png")
                && OTOJobDetailActivityTest.downloaded((ImageView) list.getChildAt(0).findViewById(R.id.pic)));
    }
}
