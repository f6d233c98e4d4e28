/*
 * Receives the user's choice from the policy dialog: agree or give up.
 */
package com.weldemex.otoclassroom.callback;

public interface PolicyCallback {
    void onAgree();

    void onGiveUp();

}
