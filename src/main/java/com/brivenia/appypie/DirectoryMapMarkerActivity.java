/*
 * Shows a map for a directory entry from the urlData extra. A valid URL is loaded as it is. Any
 * other text is read as a JSON array of places, and mapPage turns it into an HTML page that loads
 * Leaflet and OpenStreetMap tiles and puts one marker per place.
 */
package com.brivenia.appypie;

import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.customView.AppCompactView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The directory's map: urlData is a map address, shown as it is, or a list of places
// [{"latitude": .., "longitude": .., "title": ".."}, ...], shown on a map page with a marker each
public class DirectoryMapMarkerActivity extends AppCompactView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_webview);
        getSupportActionBar().setHomeButtonEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String urlData = getIntent().getStringExtra("urlData");
        // URLUtil.isValidUrl decides the branch, so any text not shaped like a URL goes to
        // mapPage.
        if (URLUtil.isValidUrl(urlData)) {
            webView.loadUrl(urlData);
        } else {
            webView.loadDataWithBaseURL("https://unpkg.com/", mapPage(urlData), "text/html", "UTF-8", null);
        }
    }

    /**
     * Each place becomes an L.marker call with its title run through JSONObject.quote, which turns
     * it into a quoted JavaScript string, so quotes in a title cannot break the script; a missing
     * title gives an empty popup.
     */
    private String mapPage(String places) {
        StringBuilder markers = new StringBuilder();
        try {
            JSONArray list = new JSONArray(places);
            for (int i = 0; i < list.length(); i++) {
                JSONObject place = list.getJSONObject(i);
                markers.append("L.marker([").append(place.getDouble("latitude")).append(",").append(place.getDouble("longitude"))
                        .append("]).bindPopup(").append(JSONObject.quote(place.optString("title"))).append("),\n");
            }
        } catch (JSONException e) {
            // When the text is not a JSON array at all, no marker is built and the page shows the
            // whole world at [0, 0], zoom 1.
            Log.e("DirectoryMapMarker", "Not a list of places " + e);
        }
        // Each marker line ends in a comma, which a JavaScript array literal accepts after its
        // last item; maxZoom 16 stops a single place from being zoomed in to the tiles' limit.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<link rel=\"stylesheet\" href=\"https://unpkg.com/leaflet@1.9.4/dist/leaflet.css\"/>"
                + "<script src=\"https://unpkg.com/leaflet@1.9.4/dist/leaflet.js\"></script>"
                + "<style>html,body,#map{height:100%;margin:0}</style></head><body><div id=\"map\"></div><script>\n"
                + "var map = L.map('map');\n"
                + "L.tileLayer('https://tile.openstreetmap.org/{z}/{x}/{y}.png', {attribution: '&copy; OpenStreetMap'}).addTo(map);\n"
                + "var markers = L.featureGroup([\n" + markers + "]).addTo(map);\n"
                + "if (markers.getLayers().length) map.fitBounds(markers.getBounds(), {maxZoom: 16}); else map.setView([0, 0], 1);\n"
                + "</script></body></html>";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }
}
