/*
 * Opens the book on a worker thread and hands the result to the UI thread. The worker streams the
 * zip into a cache folder, follows container.xml to the package file, and turns the spine's
 * itemrefs into chapter files. The UI thread then swaps in the chapter list and shows chapter 0.
 * Previous and next both go through showChapter, which loads a chapter as a file URI and keeps "n
 * / total" in step. Any failure on the way is logged and reported with a toast.
 */
package com.brivenia.appypie.eReader;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// An EPUB book: downloaded from URL and unpacked, its chapters shown in the spine's order with
// previous and next; titled TITLE, else the book's own title
public class EPUBViewActivity extends AppCompactView {

    private WebView webView;
    private TextView pageText;
    /**
     * Empty until the book is open, so presses on previous or next before then do nothing.
     */
    private List<File> chapters = new ArrayList<>();
    /**
     * Index of the shown chapter; only showChapter sets it, and only to a valid index.
     */
    private int chapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_epub_view);
        getSupportActionBar().setHomeButtonEnabled(true);
        final String title = getIntent().getStringExtra("TITLE");
        setTitle(title);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Needed because chapters are loaded as file URIs from the cache folder.
        webView.getSettings().setAllowFileAccess(true);
        // With a WebViewClient set, links inside a chapter load in this WebView rather than in a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        pageText = (TextView) findViewById(R.id.epubPage);
        findViewById(R.id.epubPrevious).setOnClickListener(v -> showChapter(chapter - 1));
        findViewById(R.id.epubNext).setOnClickListener(v -> showChapter(chapter + 1));

        final String url = getIntent().getStringExtra("URL");
        new Thread(() -> {
            try {
                final List<File> spine = new ArrayList<>();
                final String bookTitle = openBook(url, spine);
                // The chapter list and the views are touched only on the UI thread; the finished
                // list is swapped in whole.
                runOnUiThread(() -> {
                    if (TextUtils.isEmpty(title)) {
                        setTitle(bookTitle);
                    }
                    chapters = spine;
                    // For a book with no resolvable chapters this does nothing, leaving the page
                    // blank.
                    showChapter(0);
                });
            } catch (Exception e) {
                Log.e("EPUBViewActivity", "Cannot open " + url + ": " + e);
                runOnUiThread(() -> StaticData.showShortToast(EPUBViewActivity.this, "Unable to open the book"));
            }
        }).start();
    }

    private void showChapter(int index) {
        // Makes previous on the first chapter and next on the last a no-op.
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        chapter = index;
        webView.loadUrl(Uri.fromFile(chapters.get(index)).toString());
        // Shown 1-based, e.g. index 2 of 10 chapters gives "3 / 10".
        pageText.setText((index + 1) + " / " + chapters.size());
    }

    // Unpacks the book, reads META-INF/container.xml for its package file, and that for the
    // chapters in spine order; answers the book's title
    private String openBook(String url, List<File> spine) throws Exception {
        // Named from the URL's hash, so opening the same URL again unpacks into the same folder
        // and overwrites its files.
        File dir = new File(getCacheDir(), "epub/" + Integer.toHexString(url.hashCode()));
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Skips directory entries, whose folders are made on demand below, and any entry
                // whose canonical path is not strictly inside dir, such as a name that climbs out
                // with "..".
                if (entry.isDirectory() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Reading a ZipInputStream stops at the end of the current entry, and only out
                    // is closed here, so the loop carries on with the next entry.
                    IOUtils.copy(zip, out);
                }
            }
        }

        String packagePath = null;
        XmlPullParser parser = parser(new File(dir, "META-INF/container.xml"));
        // Stops at the first rootfile; its full-path is relative to the book's root folder.
        while (packagePath == null && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("rootfile")) {
                packagePath = parser.getAttributeValue(null, "full-path");
            }
        }
        File opf = new File(dir, packagePath);
        Map<String, String> items = new HashMap<>();
        List<String> order = new ArrayList<>();
        String bookTitle = "";
        parser = parser(opf);
        // One pass collects manifest items (id to href), the spine's itemref order and the first
        // title. With namespaces processed getName gives the local name, so a "dc:title" element
        // matches "title".
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("item")) {
                items.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
            } else if (parser.getName().equals("itemref")) {
                order.add(parser.getAttributeValue(null, "idref"));
            } else if (parser.getName().equals("title") && bookTitle.isEmpty()) {
                bookTitle = parser.nextText().trim();
            }
        }
        // Itemrefs whose idref is not in the manifest are dropped; if the manifest repeats an id,
        // the last href wins.
        for (String id : order) {
            if (items.containsKey(id)) {
                // Hrefs are relative to the package file's folder and may be percent-encoded, e.g.
                // "Text/ch%201.xhtml" becomes "Text/ch 1.xhtml" under that folder.
                spine.add(new File(opf.getParentFile(), Uri.decode(items.get(id))));
            }
        }
        return bookTitle;
    }

    /**
     * Reads the whole file into memory; the null encoding lets the parser take it from the XML
     * declaration.
     */
    private static XmlPullParser parser(File file) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(FileUtils.readFileToByteArray(file)), null);
        return parser;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide used on entry in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }
}
