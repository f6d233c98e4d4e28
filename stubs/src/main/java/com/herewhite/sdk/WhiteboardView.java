/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * the whiteboard's view, a plain View usable from XML; it draws nothing.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WhiteboardView extends View {

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
