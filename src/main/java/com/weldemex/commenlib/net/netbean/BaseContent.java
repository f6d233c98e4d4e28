package com.weldemex.commenlib.net.netbean;

/**
 * Inner envelope whose payload is called result:
 * {"state": "Success" | ..., "msg": "...", "status": true, "result": T}.
 */
public class BaseContent<T> {
    private String state;
    private String msg;
    private boolean status;
    private T result;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * False (also when the key is missing) means the call did not succeed; result is then not
     * meant to be read.
     */
    public boolean isStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
