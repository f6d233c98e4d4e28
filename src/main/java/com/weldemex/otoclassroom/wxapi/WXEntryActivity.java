/*
 * Serves as the WeChat callback entry screen and leaves all of its behaviour to the Umeng
 * WXCallbackActivity base class.
 */
package com.weldemex.otoclassroom.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
