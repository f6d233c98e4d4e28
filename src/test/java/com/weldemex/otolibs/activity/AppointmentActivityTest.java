/*
 * Books a trial lesson through AppointmentActivity, resolved from its implicit action with source
 * "report". The one test fills the form and asks the server for a verification code. It submits a
 * wrong code and checks that nothing is stored and the form is kept. After the fragment's
 * one-second tap guard, it submits the real code and checks the result dialog, the cleared form,
 * the stored appointment and the removed code. Server state is read directly through server.store
 * and server.handled.
 */
package com.weldemex.otolibs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.fragment.OTOBookFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Booking a trial lesson, opened as the report page's "goToPage Appointment" opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    /**
     * The phone fills the form field and is also the key for the bookingCodes and appointments
     * lookups.
     */
    private static final String PHONE = "13900000007";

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
    public void aWrongCodeIsRefusedAndTheSentCodeBooksTheTrial() {
        Intent book = new Intent("com.weldemex.aiyioto.student.book.ENTER").putExtra("source", "report");
        // resolveActivity maps the action to its declared activity. setClassName then makes the
        // intent explicit for buildActivity, and the "source" extra stays on it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(book, 0);
        book.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        AppointmentActivity screen = Robolectric.buildActivity(AppointmentActivity.class, book).setup().get();

        screen.findViewById(R.id.age).performClick();
        Dialog datePicker = ShadowDialog.getLatestDialog();
        datePicker.findViewById(com.weldemex.commenlib.R.id.ok).performClick();
        // Taken right after the first taps in the form; the wait before the second commit measures
        // the one-second guard from here.
        long datePicked = System.currentTimeMillis();
        ((EditText) screen.findViewById(R.id.name)).setText("陈小花");
        ((EditText) screen.findViewById(R.id.phone)).setText(PHONE);
        ((EditText) screen.findViewById(R.id.address)).setText("上海市徐汇区漕溪北路1号");
        screen.findViewById(R.id.verifyButton).performClick();
        // The code request runs in the background, so the test polls until the server has stored a
        // code for this phone.
        idleUntil(() -> server.store.find("bookingCodes", "phone", PHONE) != null);
        String code = server.store.find("bookingCodes", "phone", PHONE).get("code").getAsString();

        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(code.equals("111111") ? "222222" : "111111");
        screen.findViewById(R.id.commit).performClick();
        // Waiting for the booking endpoint to be handled means the following asserts see the
        // refused request, not one still in flight.
        idleUntil(() -> server.handled.contains("/msjserver/appointmentRecord/addInLoadPage"));
        OTOBookFragment form = (OTOBookFragment) screen.getSupportFragmentManager().findFragmentById(R.id.appointmentContent);
        assertNull(result(form));
        assertNull(server.store.find("appointments", "phone", PHONE));
        assertEquals("陈小花", ((EditText) screen.findViewById(R.id.name)).getText().toString());

        // A person takes longer than the fragment's one-second tap guard, which also holds back
        // the result dialog (OTOBookFragment.showResultDF).
        idleUntil(() -> System.currentTimeMillis() - datePicked > 1000);
        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(code);
        screen.findViewById(R.id.commit).performClick();

        // The result fragment appears first and its dialog afterwards, so the wait checks both.
        idleUntil(() -> result(form) != null && result(form).getDialog() != null);
        Dialog shown = result(form).getDialog();
        assertEquals("预约成功", ((TextView) shown.findViewById(R.id.net_info)).getText().toString());
        // On success the form is cleared, unlike after the refused code, when the name stayed.
        assertEquals("", ((EditText) screen.findViewById(R.id.name)).getText().toString());
        JsonObject booking = server.store.find("appointments", "phone", PHONE);
        assertEquals("陈小花", booking.get("babyName").getAsString());
        assertEquals("report", booking.get("source").getAsString());
        assertEquals("上海市徐汇区漕溪北路1号", booking.get("address").getAsString());
        // A successful booking removes the phone's code from bookingCodes.
        assertNull(server.store.find("bookingCodes", "phone", PHONE));
    }

    /**
     * The result dialog lives in the form fragment's child fragment manager under "bookResult";
     * this returns null until it is added.
     */
    private static DialogFragment result(Fragment form) {
        return (DialogFragment) form.getChildFragmentManager().findFragmentByTag("bookResult");
    }
}
