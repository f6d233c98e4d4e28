/*
 * Stores app settings and session values under typed keys in one private SharedPreferences file
 * named oto_sp, reached through a lazily created singleton. Each setter writes one key, and each
 * getter reads it back with a default that applies when the key is absent. Some setters use apply,
 * which updates memory at once and writes to disk in the background. Others use commit, which
 * writes synchronously on the calling thread.
 */
package com.weldemex.commenlib.utill;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldemex.commenlib.CommApp;
import com.umeng.analytics.AnalyticsConfig;

public class USharePreference {

    static USharePreference instance;
    public SharedPreferences mSP;

    /**
     * Needs the application object from CommApp to exist. If it is null, the call on it throws and
     * no instance is created.
     */
    private USharePreference(){
        mSP = CommApp.getApp().getSharedPreferences("oto_sp", Context.MODE_PRIVATE);
    }

    public static USharePreference getInstance(){
        // Checks twice so the lock is taken only while no instance exists, and a second thread
        // waiting on the lock does not build another one.
        if(instance == null){
            synchronized (USharePreference.class){
                if(instance == null){
                    instance = new USharePreference();
                }
            }
        }
        return instance;
    }

    public void setLauncherStartTime(long startTime){
        mSP.edit().putLong("launcherTime", startTime).apply();
    }

    public long getLauncherStartTime(){
        // A missing value reads as the current time, so callers cannot tell an unset value from
        // one saved just now.
        return mSP.getLong("launcherTime", System.currentTimeMillis());
    }

    public void setFirstOpen(boolean isFirst){
        mSP.edit().putBoolean("isFirstOpen", isFirst).apply();
    }

    public boolean getFirstOpen(){
        // Defaults to true, so a fresh install reads as a first open until setFirstOpen(false) is
        // stored.
        return mSP.getBoolean("isFirstOpen", true);
    }

    public void setEyeHelp(boolean isOpen){
        mSP.edit().putBoolean("isOpenEyeHelp", isOpen).apply();
    }

    public boolean getEyeHelpStatus(){
        return mSP.getBoolean("isOpenEyeHelp",false);
    }

    public void setPassword(String password){
        mSP.edit().putString("Password",password).apply();
    }

    public String getPassword(){
        return mSP.getString("Password","");
    }

    public void setPasswordUpdateTime(long time){
        // commit blocks until the write reaches disk and returns a success flag, which is ignored
        // here.
        mSP.edit().putLong("PasswordUpdateTime",time).commit();
    }

    public long getPasswordUpdateTime(){
        // A value of 0 means no update time has been stored.
        return mSP.getLong("PasswordUpdateTime",0);
    }

    public void setUToken(String token){
        mSP.edit().putString("utoken",token).commit();
    }

    public void setUid(String uid){
        mSP.edit().putString("uid",uid).commit();
    }

    public String getUid(String uid){
        return mSP.getString("uid","");
    }

    public String getUToken(){
        return mSP.getString("utoken", "");
    }

    public void setURole(String role){
        mSP.edit().putString("urole", role).apply();
    }

    public String getURole(){
        return mSP.getString("urole", "");
    }

    public void setChannel(String channel){
        mSP.edit().putString("Channel", channel).apply();
    }

    public String getChannel(){
        // When no channel is stored, falls back to the channel that the analytics library reads
        // from the app, without saving it.
        return mSP.getString("Channel", AnalyticsConfig.getChannel(CommApp.getApp()));
    }

    public void setWorkPublicStatue(boolean p){
        mSP.edit().putBoolean("WorkPublicStatue", p).commit();
    }

    public boolean getWorkPublicStatue(){
        return mSP.getBoolean("WorkPublicStatue", false);
    }

    public void setPhone(String phone){
        mSP.edit().putString("Phone", phone).apply();
    }

    public String getPhone(){
        return mSP.getString("Phone", mSP.getString("Phone", ""));
    }

    public void setFirstTime(boolean isFirst){
        mSP.edit().putBoolean("firstTime", isFirst).apply();
    }

    public boolean getFirstTime(){
        return mSP.getBoolean("firstTime", true);
    }

    public void setTestStatue(boolean isFirst){
        mSP.edit().putBoolean("pretest", isFirst).apply();
    }

    public boolean getTestStatue(){
        return mSP.getBoolean("pretest", false);
    }

    public void setPrivacyTip(boolean need){
        mSP.edit().putBoolean("privacyTip", need).apply();
    }

    public boolean getPrivacyTip(){
        return mSP.getBoolean("privacyTip", false);
    }

    public void setOTOReslot(String slot){
        mSP.edit().putString("resolution", slot).apply();
    }

    public String getOTOReslot(){
        // Resolution, frame rate and bit rate are stored as plain strings, with defaults of
        // 480x360, Fps15 and Standard.
        return mSP.getString("resolution", "480x360");
    }

    public void setOTOFrameRate(String rate){
        mSP.edit().putString("frameRate", rate).apply();
    }

    public String getOTOFrameRate(){
        return mSP.getString("frameRate", "Fps15");
    }

    public void setOTOBitRate(String rate){
        mSP.edit().putString("bitRate", rate).apply();
    }

    public String getOTOBitRate(){
        return mSP.getString("bitRate", "Standard");
    }

    public void setIsMechanism(boolean isMechanism){
        mSP.edit().putBoolean("IsMechanism", isMechanism).apply();
    }

    public boolean isMechanism(){
        return mSP.getBoolean("IsMechanism", false);
    }
}
