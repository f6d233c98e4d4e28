/*
 * Opens CourseWareActivity for course 2002 as teacher user 1002 and walks its file and video tabs.
 * Clicking a picture in the file tab starts a preview with the whole row's picture list, and the
 * preview built from that intent shows the tapped position. The video tab replaces the rows.
 * Clicking a video starts CoursePreviewActivity with preview type 1 and a single video URL.
 */
package com.weldemex.otolibs.activity.courseware;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import java.util.Arrays;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A lesson's courseware as the teacher's course list opens it ("查看课件"). */
@RunWith(RobolectricTestRunner.class)
public class CourseWareActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The token and role are set before the screen is built.
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        CommApp.getApp().setURole("Teacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFileAndVideoTabsOpenTheirWareInThePreview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWareActivity.class).putExtra("courseId", "2002");
        CourseWareActivity screen = Robolectric.buildActivity(CourseWareActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.courseRecycler);
        // Waits for two courseware rows and for three pictures in the first row's inner list.
        idleUntil(() -> rows.getChildCount() == 2 && pictures(rows.getChildAt(0)).getChildCount() == 3);
        assertEquals("线条的魔法", title(rows.getChildAt(0)));
        assertEquals("线条的魔法·练习", title(rows.getChildAt(1)));

        // Taps the second picture, index 1, of the first row.
        pictures(rows.getChildAt(0)).getChildAt(1).findViewById(R.id.fileImage).performClick();
        Intent pictureWare = shadowOf(screen).getNextStartedActivity();
        String files = server.store.baseUrl + "files/";
        assertEquals(Arrays.asList(files + "ware1.png", files + "ware2.png", files + "work1.png"),
                pictureWare.getStringArrayListExtra("FileWareUrlList"));
        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, pictureWare).setup().get();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.index)).getText().toString());
        assertEquals("线条的魔法", ((TextView) preview.findViewById(R.id.title)).getText().toString());

        screen.findViewById(R.id.videoCourse).performClick();
        idleUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.videoImage) != null);
        assertEquals("线条的魔法·示范", title(rows.getChildAt(0)));
        rows.getChildAt(0).findViewById(R.id.videoImage).performClick();
        Intent videoWare = shadowOf(screen).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), videoWare.getComponent().getClassName());
        // -1 is only the fallback, so this assert also fails when the extra is missing.
        assertEquals(1, videoWare.getIntExtra("PreviewType", -1));
        assertEquals(files + "lesson1.mp4", videoWare.getStringExtra("VideoWareUrlList"));
    }

    private static RecyclerView pictures(View row) {
        return row.findViewById(R.id.itemRecycler);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }
}
