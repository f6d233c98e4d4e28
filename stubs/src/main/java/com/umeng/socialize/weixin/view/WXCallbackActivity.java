/*
 * Plain stand-in for the Umeng share SDK (a service SDK that can't run here): the activity WeChat
 * would call back into. No WeChat response ever arrives here, so it closes as soon as it is created.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
