package com.weldemex.otolibs.activity.mechanism;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;

import java.lang.reflect.Field;

import backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the institution screens' tests share: logging a seeded user in and reading the tab pages. */
final class MechanismScreens {
    private MechanismScreens() {
    }

    static void logIn(StandInServer server, String userId, String role) {
        JsonObject user = server.store.find("users", "id", userId);
        CommApp.getApp().setUToken(server.store.issueToken(user));
        CommApp.getApp().setURole(role);
    }

    /** The (tab page) fragment of the given class, searched through the nested fragment managers. */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The rows of the fragment's list (its RecyclerView with the given id). */
    static RecyclerView list(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** The view of row i of the list (scrolled to), or null while it is not laid out. */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Forgets the last tap, so the screens' double-tap guard (one second, shared by all) lets the next one through. */
    static void newTap() {
        try {
            Field last = BaseFragment.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
