/*
 * Carries two public flags, finish and startPlay, both false by default.
 */
package com.weldemex.otolibs.bean;

public class VideoEvent {
    public boolean finish;
    public boolean startPlay;
}
