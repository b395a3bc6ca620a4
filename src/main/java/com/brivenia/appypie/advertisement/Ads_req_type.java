/*
 * Ad mode; Appyjump serves its banner only for APPYJUMPVISIBLE.
 */
package com.brivenia.appypie.advertisement;

public enum Ads_req_type {
    NOADS, APPYJUMPVISIBLE, ADMOB
}
