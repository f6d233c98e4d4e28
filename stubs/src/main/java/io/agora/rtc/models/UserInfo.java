/*
 * Plain stand-in for the Agora RTC SDK (a device/service SDK that can't run here): the user info
 * passed to onUserInfoUpdated. The app reads nothing from it.
 */
package io.agora.rtc.models;

public class UserInfo {
}
