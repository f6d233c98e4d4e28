/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * the result of an asynchronous call, delivered on the main looper.
 */
package com.herewhite.sdk.domain;

public interface Promise<T> {
    void then(T t);

    void catchEx(SDKError t);
}
