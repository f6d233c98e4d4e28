package com.weldemex.commenlib.net.netbean;

/**
 * The logged-in person's profile, UserConent.details.user:
 * {"id": "...", "realName": "...", "nickName": "...", "phone": "...", "sex": "Male" | "Female",
 * "faceUrl": "https://...", "birthday": 1262304000000, "isNew": false}.
 * birthday is epoch milliseconds and null when not filled in yet.
 */
public class User {
    private String id;
    private String realName;
    private String nickName;
    private String phone;
    private String sex;
    private String faceUrl;
    private Long birthday;
    private boolean isNew;

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public Long getBirthday() {
        return birthday;
    }

    /**
     * True right after registration.
     */
    public boolean getIsNew() {
        return isNew;
    }
}
