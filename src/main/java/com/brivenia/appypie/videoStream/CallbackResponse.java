/*
 * Generic two-outcome callback: success and error each receive a value of type T.
 */
package com.brivenia.appypie.videoStream;

public interface CallbackResponse<T> {
    public void success(T object);
    public void error(T object);
}
