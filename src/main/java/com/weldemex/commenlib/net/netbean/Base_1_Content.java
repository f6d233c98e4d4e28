package com.weldemex.commenlib.net.netbean;

/**
 * Inner envelope with only a success flag and a payload: {"status": true, "result": T}.
 */
public class Base_1_Content<T> {
    private boolean status;
    private T result;

    /**
     * False also when the key is missing.
     */
    public boolean isStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
