/*
 * Event type with no fields; receivers can react only to the fact that it occurred.
 */
package com.weldemex.commenlib.event;

public class LoginEvent {

    public LoginEvent() {
    }

}
