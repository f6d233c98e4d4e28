package com.weldemex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests of the home and account screens: a logged-in user, screens opened in turn, list rows. */
public final class AccountSupport {
    private AccountSupport() {
    }

    /** Logs the seeded user in, as the app keeps a login: its token and its role. */
    public static void logIn(StandInServer server, String userId, String role) {
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", userId)));
        CommApp.getApp().setURole(role);
    }

    /** Starts the role's home screen the way the login does, through its action. */
    public static Activity home(String role) {
        Intent intent = new Intent("com.weldemex.aiyioto." + role.toLowerCase() + ".ENTER").putExtra("role", role);
        return open(intent);
    }

    /** Waits for the screen the app opens next (an explicit or an implicit intent) and starts it. */
    public static Activity next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that answers the intent, resolved as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent, target);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a view in the list's row at position, or null while that row is not laid out. */
    public static String rowText(RecyclerView list, int position, int viewId) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        TextView view = row == null ? null : row.itemView.findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }

    /** The number of items the list holds (the empty view's row counts as none). */
    public static int rows(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter instanceof CommRecyclerAdapter) {
            List<?> data = ((CommRecyclerAdapter<?>) adapter).getData();
            return data == null ? 0 : data.size();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
