/*
 * Shared constants for the login library: an intent extra key, intent action strings ending in
 * ENTER, and the role name strings.
 */
package com.weldemex.loginlib;

public  interface LoginConstant {
    public static final String INTENT_KEY="logout";

    public static final String ACTION_S_INDEX_ENTER="com.weldemex.aiyioto.student.ENTER";


    public static final String ACTION_T_INDEX_ENTER="com.weldemex.aiyioto.teacher.ENTER";

    public static final String ACTION_OTO_SETTING_ENTER = "com.weldemex.aiyioto.otosetting.ENTER";


    public static final String S_ROLE="Student";

    public static final String T_ROLE = "Teacher";

    /**
     * Role strings for organisation accounts, alongside the plain Student and Teacher roles above.
     */
    public static final String MECHANISM_S_ROLE = "OrgStudent";
    public static final String MECHANISM_T_ROLE = "OrgHeadmaster";
    public static final String MECHANISM_M_ROLE = "Org";

}
