package com.weldemex;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The app targets SDK 28, where Toast.makeText gives a toast with its own view (a LinearLayout
 * holding the text), which BaseActivity.showToast and BaseFragment add an icon to. Robolectric
 * gives none, so this shadow (robolectric.properties) adds that view, as such a device does.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout view = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
