/*
 * Stand-in for the ImageSelector library's ISNav (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

/**
 * Entry point of the image picker: holds the image loader and opens ISListActivity for a result.
 * The picked paths come back in onActivityResult as the string list extra "result"
 * (ISListActivity.INTENT_RESULT).
 */
public final class ISNav {

    private static final ISNav INSTANCE = new ISNav();

    private ImageLoader imageLoader;

    private ISNav() {
    }

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Opens the picker from an Activity or a support Fragment; the result goes to that caller's
     * onActivityResult with this request code.
     */
    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        if (source instanceof Activity) {
            Activity activity = (Activity) source;
            activity.startActivityForResult(intent(activity, config), requestCode);
        } else if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            fragment.startActivityForResult(intent(fragment.requireContext(), config), requestCode);
        } else {
            throw new IllegalArgumentException("source must be an Activity or a Fragment: " + source);
        }
    }

    /** Shows a picker thumbnail with the loader given to init; false if there is none. */
    public boolean displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader == null) {
            return false;
        }
        imageLoader.displayImage(context, path, imageView);
        return true;
    }

    private static Intent intent(Context context, ISListConfig config) {
        Intent intent = new Intent(context, ISListActivity.class);
        intent.putExtra(ISListActivity.INTENT_CONFIG, config);
        return intent;
    }
}
