package com.weldemex.otolibs.bean;

/***
 * 评论结果内容
 */
public class RemarkResultBean {
}
