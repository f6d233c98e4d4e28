package com.weldemex.otolibs.bean;

/**
 * 白板画笔重新设置
 */
public class PenEvent {}
