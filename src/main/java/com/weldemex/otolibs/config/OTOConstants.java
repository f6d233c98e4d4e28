package com.weldemex.otolibs.config;

/**
 * Constants of the one-to-one classroom.
 */
public class OTOConstants {

    /**
     * Courseware pages put on the whiteboard when a lesson has no courseware of its own
     * (placeholder addresses: set the real CDN pages before release).
     */
    public static final String[] COURSE_WERA = {
            "https://your-cdn.com/oto/courseware/default_1.png",
            "https://your-cdn.com/oto/courseware/default_2.png",
            "https://your-cdn.com/oto/courseware/default_3.png"
    };
}
