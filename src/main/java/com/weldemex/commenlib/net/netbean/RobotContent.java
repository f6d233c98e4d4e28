package com.weldemex.commenlib.net.netbean;

/**
 * Answer to a rotation check (ApiService.getVerifiResult): {"validateType": "Done"} when the
 * picture was turned right, any other value otherwise.
 */
public class RobotContent {
    private String validateType;

    public String getValidateType() {
        return validateType;
    }
}
