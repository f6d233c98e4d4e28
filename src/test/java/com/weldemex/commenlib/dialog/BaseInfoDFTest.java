/*
 * Covers both ways the common info dialog reports a press. BaseInfoDF maps the positive and
 * negative buttons to TYPE_OK and TYPE_NO through its callback. BaseDialogHelper.getInfoDialog
 * passes the raw button constant to its click listener.
 */
package com.weldemex.commenlib.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoDFTest {

    @Test
    public void eachButtonReportsItsTypeToTheCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> pressed = new ArrayList<>();
        // A fresh fragment per button, each shown under its own tag, so the second does not take
        // the first one's place in the fragment manager.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            BaseInfoDF df = new BaseInfoDF();
            Bundle args = new Bundle();
            args.putString(BaseInfoDF.KEY_TITLE, "提示");
            args.putString(BaseInfoDF.KEY_MSG, "确认要关闭本应用");
            df.setArguments(args);
            df.setCallBack(pressed::add);
            df.show(activity.getSupportFragmentManager(), "info" + button);
            // An AlertDialog's buttons exist only after it is created and shown, so the click
            // waits for that.
            idleUntil(() -> df.getDialog() != null && df.getDialog().isShowing());
            ((AlertDialog) df.getDialog()).getButton(button).performClick();
        }
        // Waits for both callbacks, then checks the order they came in: positive first, then
        // negative.
        idleUntil(() -> pressed.size() == 2);
        assertEquals(BaseInfoDF.TYPE_OK, (int) pressed.get(0));
        assertEquals(BaseInfoDF.TYPE_NO, (int) pressed.get(1));
    }

    @Test
    public void infoDialogHandsTheButtonToTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] which = {0};
        // An empty title is allowed here; only the button the listener receives is checked.
        AlertDialog dialog = BaseDialogHelper.getHelper().getInfoDialog("", "确认登出账号 ", activity, (d, w) -> which[0] = w);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // which starts at 0, a value neither button constant (-1 or -2) has, so this holds only
        // after the listener has run.
        idleUntil(() -> which[0] == DialogInterface.BUTTON_NEGATIVE);
    }
}
