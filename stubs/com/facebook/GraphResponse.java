// Stand-in for the Facebook SDK's GraphResponse (the Graph API is not served here); the callers
// read nothing from it.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
