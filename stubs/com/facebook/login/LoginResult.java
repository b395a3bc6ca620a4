// Stand-in for the Facebook SDK's LoginResult (a sign-in service not rebuilt here); the caller
// reads nothing from it.
package com.facebook.login;

/**
 * Unlike the SDK's, it carries no access token or permissions.
 */
public class LoginResult {
    LoginResult() {
    }
}
