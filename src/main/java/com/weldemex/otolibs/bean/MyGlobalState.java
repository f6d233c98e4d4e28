/*
 * Adds a courseware-open flag to GlobalState. The flag starts as true, so a newly created instance
 * reports the courseware as open.
 */
package com.weldemex.otolibs.bean;

import com.herewhite.sdk.domain.GlobalState;

public class MyGlobalState extends GlobalState {
    public boolean isCoursewareOpen() {
        return isCoursewareOpen;
    }

    public void setCoursewareOpen(boolean coursewareOpen) {
        isCoursewareOpen = coursewareOpen;
    }

    private boolean isCoursewareOpen = true;
}
