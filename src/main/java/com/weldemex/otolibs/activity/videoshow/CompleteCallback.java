/*
 * Interface through which a finished task hands its result Bitmap to a listener.
 */
package com.weldemex.otolibs.activity.videoshow;

import android.graphics.Bitmap;

public interface CompleteCallback {
    void onComplete(Bitmap b);

}
