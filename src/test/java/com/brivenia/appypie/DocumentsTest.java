/*
 * Checks how the bridge opens documents. openPdfFile sends a drive-host link, or any link marked
 * "YES", to the system viewer, and shows other links in PDFViewActivity through an embedded
 * viewer. openEpubFile downloads a book from a local BackendServer and opens it in
 * EPUBViewActivity at the first chapter of its spine, with buttons to turn the pages. Each test
 * starts with a cleared record of WebView loads and a freshly launched host, so lastLoaded sees
 * only that test's calls.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.appypie.backend.BackendServer;
import com.brivenia.appypie.eReader.EPUBViewActivity;
import com.brivenia.appypie.eReader.PDFViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class DocumentsTest {

    /**
     * The folder holds the built book and is also the root the local server serves from.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() {
        RecordingWebViewShadow.loaded.clear();
        host = AppHost.launch();
    }

    @Test
    public void pdfGoesToTheSystemForDriveAndYesElseToTheViewer() throws Exception {
        // A drive-host link goes to the system viewer even though the call says "NO".
        host.call("openPdfFile", "https://drive.google.com/file/d/42/view", "NO", "Menu");
        host.settle();
        assertEquals(Intent.ACTION_VIEW, host.lastStarted().getAction());
        assertEquals("https://drive.google.com/file/d/42/view", host.lastStarted().getDataString());

        host.call("openPdfFile", "http://example.com/menu.pdf", "YES", "Menu");
        host.settle();
        assertEquals("application/pdf", host.lastStarted().getType());
        assertEquals("http://example.com/menu.pdf", host.lastStarted().getDataString());
        // checkActivities(true) makes starting an activity that nothing handles throw, so with no
        // PDF app the bridge shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host.call("openPdfFile", "http://example.com/menu.pdf", "YES", "Menu");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Application Available to View PDF"));

        // "NO" with an ordinary link opens PDFViewActivity, titled with the third argument, on the
        // embedded viewer with the file's address percent-encoded as the url parameter.
        host.call("openPdfFile", "http://example.com/menu.pdf", "NO", "Menu");
        host.settle();
        Activity screen = host.top();
        assertTrue(screen instanceof PDFViewActivity);
        assertEquals("Menu", AppHost.title(screen));
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2Fexample.com%2Fmenu.pdf", host.lastLoaded());
    }

    @Test
    public void epubOpensAtTheSpinesFirstChapterAndTurnsPages() throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "book.epub")));
        // The manifest lists b before a, and a's href writes its space as %20, so opening at the
        // first spine item checks both the spine order and the href handling.
        String[][] entries = {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Harbour Tales</dc:title></metadata>"
                        + "<manifest><item id=\"b\" href=\"text/second.xhtml\"/><item id=\"a\" href=\"text/first%20part.xhtml\"/></manifest>"
                        + "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>"},
                {"OEBPS/text/first part.xhtml", "<html><body>One</body></html>"},
                {"OEBPS/text/second.xhtml", "<html><body>Two</body></html>"}};
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            zip.write(entry[1].getBytes("UTF-8"));
        }
        zip.close();
        // Port 0 takes any free port, and baseUrl gives the address to download from.
        BackendServer server = BackendServer.start(0, folder.getRoot());
        try {
            host.call("openEpubFile", server.baseUrl() + "/book.epub");
            host.settle();
        } finally {
            server.stop();
        }
        Activity screen = host.top();
        assertTrue(screen instanceof EPUBViewActivity);
        assertEquals("Harbour Tales", AppHost.title(screen));
        assertTrue(host.lastLoaded(), host.lastLoaded().endsWith("/OEBPS/text/first%20part.xhtml"));
        AppHost.view(screen, "epubNext").performClick();
        assertTrue(host.lastLoaded(), host.lastLoaded().endsWith("/OEBPS/text/second.xhtml"));
        // The counter shows the current chapter over the number of spine items: 2 / 2 after one
        // step forward.
        assertEquals("2 / 2", ((TextView) AppHost.view(screen, "epubPage")).getText().toString());
        AppHost.view(screen, "epubPrevious").performClick();
        assertTrue(host.lastLoaded().endsWith("/first%20part.xhtml"));
    }
}
