package com.weldemex.commenlib.net.netbean;

/**
 * A captcha the server asked for (state "Robot"): imgRequest is the URL of the picture to turn,
 * resultRequest the URL the answer goes to, which then answers the request that was held up.
 */
public class RobotImg {
    private final String imgRequest;
    private final String resultRequest;

    public RobotImg(String imgRequest, String resultRequest) {
        this.imgRequest = imgRequest;
        this.resultRequest = resultRequest;
    }

    public String getImgRequest() {
        return imgRequest;
    }

    public String getResultRequest() {
        return resultRequest;
    }
}
