/*
 * Plain stand-in for the Umeng share SDK (a service SDK that can't run here): the share platforms
 * the app lists.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
