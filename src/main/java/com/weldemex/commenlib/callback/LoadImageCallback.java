/*
 * Generic three-stage listener; onSuccess delivers a value of type T.
 */
package com.weldemex.commenlib.callback;

public interface LoadImageCallback<T> {

     void  onSuccess(T model);

     void onLoading();

     void onFinish();
}
