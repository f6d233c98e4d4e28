/*
 * Defines integer click-type codes for a class screen. They cover photo selection, trophies,
 * clearing the screen, pencil and eraser, courseware, the teacher's microphone and camera, leaving
 * the channel, reports, picture-in-picture frames, beauty and mirror.
 */
package com.weldemex.commenlib.base;

/**
 * Each code is a distinct value from 0 to 17, so subclasses can compare or switch on them without
 * collisions.
 */
public abstract class BaseClientActivity extends BaseActivity {

    protected static final int CLICK_TYPE_SELECT_PHOTO = 0;//点击选择照片
    protected static final int CLICK_TYPE_SEND_TROPHY = 1;//颁发奖杯
    protected static final int CLICK_TYPE_CLEAN_SCREEN = 2;//清空所有屏幕内容
    protected static final int CLICK_TYPE_PENCIL = 3;//铅笔功能
    protected static final int CLICK_TYPE_RUBBER = 4;//橡皮功能
    protected static final int CLICK_TYPE_COURSE_WARE = 5;//选择课件
    protected static final int CLICK_TYPE_AUDIO_STATUE = 6; //点击关闭老师麦克风按钮
    protected static final int CLICK_TYPE_VIDEO_STATUE = 7; //点击关闭老师摄像头按钮
    protected static final int CLICK_TYPE_LEAVE_CHANNEL = 8; //点击离开频道
    protected static final int CLICK_TYPE_GENERATE_REPORT = 9; //点击生成报告
    protected static final int CLICK_TYPE_LOCAL_FRAME = 10; //点击开始本地视频画中画

    protected static final int CLICK_TYPE_WHITE_FRAME = 11; //点击开始白板画中画
    protected static final int CLICK_TYPE_WHITE_BUTTON = 12; //点击选择白板
    protected static final int CLICK_TYPE_STUDENT_1_FRAME = 13; //点击选择学生1画中画
    protected static final int CLICK_TYPE_STUDENT_2_FRAME = 14; //点击选择学生2画中画
    protected static final int CLICK_TYPE_STUDENT_2_BUTTON = 15; //点击选择学生2
    protected static final int CLICK_TYPE_BEAUTY_STATUE = 16; //点击开启美颜
    protected static final int CLICK_TYPE_SWITCH_MIRROR = 17; // 点击切换镜像


}
