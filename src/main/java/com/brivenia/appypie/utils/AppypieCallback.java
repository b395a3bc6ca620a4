/*
 * Two-outcome callback; DALRemote hands it response text or error text.
 */
package com.brivenia.appypie.utils;

public interface AppypieCallback<T> {
    void success(T data);

    void failure(T data);
}
