/*
 * Logs in as teacher 1002 and shows ReportBottomFragment as a non-cancelable dialog that loads the
 * evaluation URL for course 2002. The tests drive it by calling the bridge's send method directly,
 * as the page's JavaScript would. One test checks that getAppUserInfo is answered through
 * evaluateJavascript with the user's data and that two calls switch between the image and text
 * back buttons. It also checks that courseEvaluationComplete closes the dialog, shows a toast and
 * fires the report callback once. The other test checks that goToPage starts the booking action
 * with its params while the dialog stays.
 */
package com.weldemex.otolibs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.utils.OTOTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report page the teacher fills in at the end of a class (WClientTeacherActivity.showBottomReport). */
@RunWith(RobolectricTestRunner.class)
public class ReportBottomFragmentTest {
    private StandInServer server;
    private AppCompatActivity classroom;
    private ReportBottomFragment report;
    /**
     * Counts calls of the report callback registered in setUp; JUnit makes a new instance per
     * test, so it starts at zero each time.
     */
    private int reported;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        // getUInfo fetches the user asynchronously; waiting for isLogin gives the later
        // getAppUserInfo reply a user to send.
        new LoginVM(CommApp.getApp()).getUInfo();
        idleUntil(CommApp.getApp()::isLogin);
        classroom = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Frames come at the display's rate, not back to back: the fragment's layout listener asks
        // for a new layout on every layout (ReportBottomFragment.onCreateDialog), which would
        // otherwise never let the looper go idle.
        ShadowChoreographer.setPaused(true);

        report = new ReportBottomFragment();
        report.setCancelable(false);
        report.addReportCallback(() -> reported++);
        Bundle bundle = new Bundle();
        // The same URL is built again in the first test to compare with the WebView's last loaded
        // URL, so both builds must use the same token.
        bundle.putString("URL", OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), "2002"));
        report.setArguments(bundle);
        report.show(classroom.getSupportFragmentManager(), ReportBottomFragment.class.getSimpleName());
        idleUntil(() -> report.getDialog() != null && report.getDialog().isShowing());
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    @Test
    public void thePageGetsTheUserAndItsCallsSwitchTheBackButtonAndEndTheReport() throws Exception {
        WebView page = report.getDialog().findViewById(R.id.bridgeWebView);
        assertEquals(OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), "2002"), shadowOf(page).getLastLoadedUrl());

        call(page, "{\"type\":\"getAppUserInfo\"}", "cb_1");
        idleUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("cb_1"));
        String answer = shadowOf(page).getLastEvaluatedJavascript();  // _handleResponse("cb_1", "{...}");
        // The text between the first ", " and the last ")" of the evaluated call is the JSON
        // string literal holding the reply.
        String literal = answer.substring(answer.indexOf(", ") + 2, answer.lastIndexOf(')'));
        // Wrapping the literal in a JSON array lets JSONArray unescape it; getString(0) then
        // yields the reply text, which is parsed as an object.
        JSONObject user = new JSONObject(new JSONArray("[" + literal + "]").getString(0));
        assertEquals("1002", user.getString("id"));
        assertEquals(CommApp.getApp().getUToken(), user.getString("token"));
        assertEquals("13800000002", user.getString("phone"));
        assertTrue(user.getBoolean("isTeacher"));

        // These calls pass an empty callback id and are checked only by their effects on the
        // views.
        call(page, "{\"type\":\"previewCoueseEvaluation\"}", "");
        idleUntil(() -> report.getDialog().findViewById(R.id.imageBack).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.getDialog().findViewById(R.id.textBack).getVisibility());
        call(page, "{\"type\":\"backReport\"}", "");
        idleUntil(() -> report.getDialog().findViewById(R.id.textBack).getVisibility() == View.VISIBLE);

        call(page, "{\"type\":\"courseEvaluationComplete\"}", "");
        idleUntil(() -> !report.isAdded());
        assertEquals("生成报告成功", ShadowToast.getTextOfLatestToast());
        // The counter goes from 0 to 1, so the callback ran exactly once for the completion.
        assertEquals(1, reported);
    }

    @Test
    public void thePageCanSendTheUserToBookATrial() throws Exception {
        WebView page = report.getDialog().findViewById(R.id.bridgeWebView);
        call(page, "{\"type\":\"goToPage\",\"data\":{\"destroySelf\":false,\"pageName\":\"Appointment\","
                + "\"params\":{\"source\":\"report\"}}}", "");

        // Peeking leaves the started intent in the queue; getNextStartedActivity then takes it
        // off.
        idleUntil(() -> shadowOf(classroom).peekNextStartedActivity() != null);
        Intent book = shadowOf(classroom).getNextStartedActivity();
        assertEquals("com.weldemex.aiyioto.student.book.ENTER", book.getAction());
        assertEquals("report", book.getStringExtra("source"));
        // With destroySelf false, the report dialog stays added after the booking screen starts.
        assertTrue(report.isAdded());
    }

    /** What the page's WebViewJavascriptBridge.callHandler("h5ToAppAction", data, callback) sends. */
    private static void call(WebView page, String data, String callbackId) throws Exception {
        // The fragment registered this object with addJavascriptInterface; Robolectric's WebView
        // shadow keeps it so it can be fetched by name.
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // Reflection avoids compiling against the bridge's type, and setAccessible allows the
        // invoke when that type is not public.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "h5ToAppAction", data, callbackId);
    }
}
