/*
 * Configures Umeng analytics at startup and forwards custom events and error reports to
 * MobclickAgent. init must run first: it turns off SDK logging, sets manual page collection and
 * turns off the SDK's capture of uncaught exceptions. The event helpers skip empty keys or
 * payloads, and the two named events add the app channel read through CommApp.
 */
package com.weldemex.commenlib.utill;

import android.app.Application;
import android.text.TextUtils;

import com.weldemex.commenlib.CommApp;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengUtil {

    public static void init(Application context){
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * Sends nothing unless both the key and the value are non-empty.
     */
    public static void pageEvent(Application context, String eventKey, String ptrivet){
        if (TextUtils.isEmpty(eventKey)||TextUtils.isEmpty(ptrivet)) return;
        MobclickAgent.onEvent(context,eventKey,ptrivet);
    }

    private static void pageEvent(Application context, String eventKey,Map<String, String> context1) {
        if (TextUtils.isEmpty(eventKey)) return;
        if (context1==null||context1.isEmpty())return;
        MobclickAgent.onEvent(context,eventKey,context1);

    }



    public static void URegistEvent() {
        Map<String,String> map=new HashMap<>();
        map.put("channel",AnalyticsConfig.getChannel(CommApp.getApp()));
        pageEvent(CommApp.getApp(),"registEvent",map);
    }

    /**
     * The course id is sent under the uid key, alongside the channel.
     */
    public static void UBookEvent(String courseId) {
        Map<String,String> map=new HashMap<>();
        map.put("channel",AnalyticsConfig.getChannel(CommApp.getApp()));
        map.put("uid",courseId);
        pageEvent(CommApp.getApp(),"bookEvent",map);
    }

    /**
     * String.format runs before the empty check, so a pattern that does not match its arguments
     * throws instead of being skipped.
     */
    public static void reportError(Application context, String error,Object ... strings){
        String s = String.format(error, strings);
        if(TextUtils.isEmpty(s)){
            return;
        }
        MobclickAgent.reportError(context, s);
    }

    public static void reporError(Application context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }

    public static void userInforEvent(String Uid, String token, String UserName) {
        
    }
}
