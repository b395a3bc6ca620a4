// Stand-in for the Facebook SDK's HttpMethod (the Graph API is not served here).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
