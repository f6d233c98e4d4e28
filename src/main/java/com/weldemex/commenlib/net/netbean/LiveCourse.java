package com.weldemex.commenlib.net.netbean;

/**
 * One live course in the list answered by ApiService.getLiveCourses. The app only hands the list
 * on (LiveVM.mData) and reads no field of it yet, so none is declared.
 */
public class LiveCourse {
}
