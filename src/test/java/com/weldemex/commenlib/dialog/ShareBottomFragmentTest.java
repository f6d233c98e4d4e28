/*
 * Drives the share sheet through a real WebActivity under Robolectric. The activity starts with a
 * page, a title and the share flag. Its function button opens ShareBottomFragment, and pressing
 * the friend target must end in a toast. A StandInServer is started before each test and stopped
 * after it.
 */
package com.weldemex.commenlib.dialog;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.base.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareBottomFragmentTest {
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
    public void sharingToAFriendGoesToWeChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.KEY_URL, "https://example.org/report?id=7")
                .putExtra(WebActivity.KEY_TITLE, "测评报告")
                .putExtra(WebActivity.SHARE_STATUE, true);
        // setup() runs create, start and resume, so the function button is laid out and clickable
        // before the click below.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        web.findViewById(R.id.ivFunction).performClick();
        // The sheet shows asynchronously, and its dialog exists only after the fragment is
        // attached, so both checks come before any view inside it is looked up.
        idleUntil(() -> sheet(web) != null && sheet(web).getDialog() != null);
        ShareBottomFragment sheet = sheet(web);
        sheet.getDialog().findViewById(R.id.shareFriend).performClick();

        // WxShareUtil asks the WeChat SDK, which finds no WeChat client on this device.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds the sheet under the tag equal to its simple class name. Returns null while no fragment
     * holds that tag.
     */
    private static ShareBottomFragment sheet(WebActivity web) {
        Fragment f = web.getSupportFragmentManager().findFragmentByTag(ShareBottomFragment.class.getSimpleName());
        return (ShareBottomFragment) f;
    }
}
