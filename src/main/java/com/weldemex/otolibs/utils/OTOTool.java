/*
 * Helpers for the course screens: fills web page addresses with a fixed base, a token and a course
 * id, maps course type codes to display labels, and opens screens by short key names.
 */
package com.weldemex.otolibs.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldemex.otolibs.activity.search.SearchActivity;

public class OTOTool {
    /**
     * 教学报告文值
     */
    private static final String REPORT_URL = "%s/#/course/reportInfo?token=%s&courseId=%s";

    /**
     * 课程评价
     */
    private static final String EVALUATION_URL = "%s/#/course/newevaluation?token=%s&courseId=%s";

    /**
     * 课程计划
     */
    public static final String LESSON_PLAN_URL = "http://m.drawclass.example/#/mswapp/courseDetail?imgUrl=";

    /**
     * 教学报告
     */
    public static String getReportUrl(String token, String courseId) {
        return String.format(REPORT_URL, "https://mobile.drawclass.example/", token, courseId);
    }

    /**
     * 课程评价
     */
    public static String getEvaluationUrl(String token, String courseId) {
        return String.format(EVALUATION_URL, "https://mobile.drawclass.example/", token, courseId);
    }

    /**
     * 获取课程类型
     */
    public static String getCourseType(String type){
        // TextUtils.equals accepts null, so null or any unknown code falls through to the last
        // label.
        if (TextUtils.equals("Audition",type)){
            return "试听课";
        }else if (TextUtils.equals("Formal",type)){
            return "正式课";
        }

        return "赠送课";
    }

    /**
     * 跳转
     * @param context
     * @param str
     */
    public static void jumpToActivity(Context context,String str) {
        // A null key throws NullPointerException from the string switch, and unknown keys do
        // nothing. Keys other than search use implicit action intents, so startActivity throws
        // ActivityNotFoundException when no activity declares that action.
        switch (str) {
            case "search":
                context.startActivity(new Intent(context, SearchActivity.class));
                break;
            case "order":
                context.startActivity(new Intent("com.weldemex.aiyioto.orderlist.ENTER"));
                break;
            case "bill":
                context.startActivity(new Intent("com.weldemex.aiyioto.billlist.ENTER"));
                break;
            case "site":
                context.startActivity(new Intent("com.weldemex.aiyioto.otosetting.ENTER"));
                break;
            case "password":
                context.startActivity(new Intent("com.weldemex.aiyioto.updatepassword.ENTER"));
                break;
        }
    }

}
