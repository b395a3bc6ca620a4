/*
 * Callback that receives an asynchronous task's result as a string.
 */
package com.brivenia.appypie;

public interface OntaskCompleted {
    void SyntaskResult(String asynresult);
}
