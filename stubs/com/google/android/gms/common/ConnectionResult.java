/*
 * Stand-in for Google Play services' ConnectionResult (Play services are not served on
 * Maven Central): the result type a cast consumer's onConnectionFailed receives.
 */
package com.google.android.gms.common;

/**
 * Empty, unlike the Play services class, which carries an error code.
 */
public final class ConnectionResult {
}
