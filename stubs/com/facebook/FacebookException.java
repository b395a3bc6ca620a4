// Stand-in for the Facebook SDK's FacebookException (a sign-in service not rebuilt here).
package com.facebook;

/**
 * Only the no-argument constructor; the SDK's also takes a message.
 */
public class FacebookException extends RuntimeException {
}
