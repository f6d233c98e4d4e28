/*
 * Callback for a like tap on a student video work, given its list position and id.
 */
package com.weldemex.otolibs.fragment.table.student.callback;

public interface StudentVideoWorkClickListener {

    void onLikeClick(int position, String id);

}
