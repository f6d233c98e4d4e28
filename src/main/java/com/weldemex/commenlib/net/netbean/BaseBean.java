package com.weldemex.commenlib.net.netbean;

import java.io.Serializable;

/**
 * Common parent of the response beans that extend it (for example otolibs' HomeworkBean): the
 * exception the server sends with an "Exception" state. Serializable so the beans can travel in a
 * Bundle or Intent.
 */
public class BaseBean implements Serializable {
    private BaseMsg.ExceptionInfo exception;

    public BaseMsg.ExceptionInfo getException() {
        return exception;
    }
}
