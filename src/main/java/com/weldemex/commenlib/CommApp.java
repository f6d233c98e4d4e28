/*
 * Sets up shared libraries on startup and holds the signed-in session for the whole process. Uid,
 * token and role live in fields and are mirrored to USharePreference, while the user object is
 * kept only in memory. Other code reaches the instance through the static getApp(), which works
 * only after onCreate has stored it. A static block registers default pull-to-refresh header and
 * footer builders when the class loads, and getProxy lazily creates one shared video cache proxy.
 */
package com.weldemex.commenlib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.CardUtils;
import com.weldemex.commenlib.utill.USharePreference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import org.litepal.LitePal;

public class CommApp extends Application {
    public static  boolean SHOW_WIFI_STATUE = true;

    public static String PAY_URL;
    public static String APPOINTMENT_URL;



    /**
     * Null until the framework runs onCreate, so getApp and getProxy return or dereference null
     * before then.
     */
    static CommApp instance;

    public static CommApp getApp() {
        return instance;
    }


    String uToken;

    String uid;
    UserConent user;
    String uRole;
    String appVersion;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library setup so code run during initialization can already call
        // getApp().
        instance = this;
        initLib();
        CardUtils.init();
        RxFFmpegInvoke.getInstance().setDebug(true);
        Fresco.initialize(this);
    }

    private void initLib() {
        LitePal.initialize(this);
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  //（可选）是否显示线程信息
                .methodCount(2)         // （可选）要显示的方法行数
                .tag("test")   //（可选）每个日志的全局标记
                .methodOffset(5)        // （可选）隐藏内部方法调用到偏移量
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    public String getUid() {
        // An empty or null field falls back to the stored preference value, so the uid survives a
        // process restart after setUid.
        if (TextUtils.isEmpty(uid)) {
            uid = USharePreference.getInstance().getUid(uid);
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        // Writes to preferences as well as memory, so passing "" also clears the stored value.
        USharePreference.getInstance().setUid(uid);
    }

    public String getUToken() {
        if (TextUtils.isEmpty(uToken)) {
            uToken = USharePreference.getInstance().getUToken();
        }
        return uToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
        USharePreference.getInstance().setUToken(uToken);
    }

    public int getVersionCode() {
        // Returns -1 if the package lookup fails; unlike getVersion the result is not cached, so
        // each call queries PackageManager.
        int versionCode = -1;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersion() {
        // "x.x.x" marks a failed lookup, so the lookup is tried again on the next call instead of
        // keeping that result like a real version name.
        if (TextUtils.isEmpty(appVersion) ||appVersion.equals("x.x.x") ) {
            try {
                appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersion = "x.x.x";
            }
        }
        return appVersion;
    }

    public String getURole() {
        if (TextUtils.isEmpty(uRole)) {
            uRole = USharePreference.getInstance().getURole();
        }
        return uRole;
    }

    /**
     * Clears user, token and role, the last two in preferences too, but leaves uid untouched.
     */
    public void logOut() {
        user = null;
        setUToken("");
        setURole("");
    }

    public void setURole(String uRole) {
        this.uRole = uRole;
        USharePreference.getInstance().setURole(uRole);
    }

    public boolean isLogin() {
        // Depends only on the in-memory user, so after a process restart this is false until
        // setUser runs again, even if a token is still stored.
        return getUser_2() != null;
    }

    public void setUser(UserConent user) {
        // The user and its nested details and user objects must be non-null, since the chain is
        // dereferenced before any check; an empty id is replaced by a fixed fallback string before
        // it reaches the crash reporter.
        String userid = user.getDetails().getUser().getId();
        if (TextUtils.isEmpty(userid)) {
            userid = "1023_未得到";
        }
        CrashReport.setUserId(userid);
        this.user = user;
    }


    public UserConent getUser_2() {
        return user;
    }


    static {
        // Runs once at class load, before onCreate, so every SmartRefreshLayout in the app gets
        // these builders unless it sets its own; each header build also turns off over-scroll drag
        // and bounce on that layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.main_gray, R.color.text_dark);
                layout.setEnableOverScrollDrag(false);//禁止越界拖动（仿苹果效果）
                layout.setEnableOverScrollBounce(false);//关闭越界回弹功能
                return new ClassicsHeader(context);
            }
        });
//设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setFooterHeight(80);
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(16);
            }

        });
    }


    public static  HttpProxyCacheServer getProxy(){

        // Created on first use and kept on the application instance, so all callers share one
        // cache server.
        HttpProxyCacheServer proxy = getApp().proxy;
        return proxy == null ? (getApp().proxy = getApp().newProxy()) : proxy;
    }
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

}
