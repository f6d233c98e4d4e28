package com.weldemex.commenlib.net.netbean;

import android.graphics.Bitmap;

/**
 * A loaded captcha picture with the token (the "robottoken" answer header) that identifies it
 * when the answer is sent.
 */
public class RobotImgBean {
    private final String rob_token;
    private final Bitmap bitmap;

    public RobotImgBean(String rob_token, Bitmap bitmap) {
        this.rob_token = rob_token;
        this.bitmap = bitmap;
    }

    public String getRob_token() {
        return rob_token;
    }

    /**
     * Null when the answer could not be decoded as a picture.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
