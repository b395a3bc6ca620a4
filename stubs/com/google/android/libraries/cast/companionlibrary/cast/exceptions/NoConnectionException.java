/*
 * Stand-in for the Cast Companion Library's NoConnectionException (the library is not
 * served on Maven Central): thrown when no cast device is connected.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
    public NoConnectionException() {
        super("No cast device is connected");
    }
}
