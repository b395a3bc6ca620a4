/*
 * Stand-in for the Cast Companion Library's TransientNetworkDisconnectionException (the
 * library is not served on Maven Central): thrown while the link to the cast device is
 * briefly lost. The stand-in has no network, so it declares it but never loses the link.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
