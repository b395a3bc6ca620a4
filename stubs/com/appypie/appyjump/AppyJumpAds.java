/*
 * Stand-in for the AppyJump ad service (Appy Pie's own ad network, reached over the network; an ad
 * service is not rebuilt here). serve(placement) hands out that placement's next banner ad, numbered
 * per placement as the service rotates its campaigns: the ad's text and the address a tap on it opens
 * (under the reserved .example domain, so nothing is fetched).
 */
package com.appypie.appyjump;

import java.util.HashMap;
import java.util.Map;

public final class AppyJumpAds {

    public static final class Ad {
        public final String text;
        public final String link;

        Ad(String text, String link) {
            this.text = text;
            this.link = link;
        }
    }

    private static final Map<String, Integer> served = new HashMap<>();

    public static synchronized Ad serve(String placement) {
        int number = served.merge(placement, 1, Integer::sum);
        return new Ad("AppyJump " + placement + " ad " + number,
                "https://ads.appyjump.example/" + placement + "/" + number);
    }
}
