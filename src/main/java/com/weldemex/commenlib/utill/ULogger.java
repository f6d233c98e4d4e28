/*
 * Accepts error, info and JSON log calls and discards them, since every method body is empty.
 */
package com.weldemex.commenlib.utill;

public class ULogger {

    public static void _e(String tag, Object... s){
    }

    public static void _i(String tag, Object... s){
    }

    public static void _json(String content){
    }
}
