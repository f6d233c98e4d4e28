package com.weldemex.otolibs.bean;

/***
 * 视频回放详情
 */
public class VideoDetailBean {
}
