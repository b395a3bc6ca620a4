/*
 * Drives the gallery screen through the bridge call openImageGallary against a local backend that
 * serves three PNG images. It checks what each page shows, double-tap zoom, the reuse of images
 * already loaded, and the action sheet's save and share. Before each test the images are written
 * and served, and then the app host is launched; after each test the server stops. Both tests open
 * the gallery through open, which always passes the same comment counts, captions and title, so
 * only the start position, the likes and the share flag vary.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appypie.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

// openImageGallary → ImageGalleryActivity, its pages, and the action sheet's save and share
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class ImageGalleryTest {

    private BackendServer server;
    private AppHost host;
    /**
     * Filled by serveImages with one address per served image, pic0 to pic2. The second test
     * replaces it with a single address before its last open.
     */
    private String[] urls = new String[3];

    @Before
    public void serveImages() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backend");
        // The cache folder's backend directory is served, and each address is built from baseUrl
        // rather than from a fixed port.
        server = BackendServer.start(0, folder);
        for (int i = 0; i < urls.length; i++) {
            Device.png(new File(folder, "images"), "pic" + i + ".png");
            urls[i] = server.baseUrl() + "/images/pic" + i + ".png";
        }
        // Launched only after the images are written, so every address already resolves when the
        // gallery opens.
        host = AppHost.launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity open(String position, String likes, String share) throws Exception {
        // Each list is joined with commas: the three addresses, the start position, the likes,
        // comment counts 1 and 2, the three captions, the share flag and the title.
        host.call("openImageGallary", String.join(",", urls), position, likes, "1,2", "First,Second,Third", share, "Holiday");
        host.settle();
        return host.top();
    }

    private static String text(View page, int id) {
        View view = page.findViewById(id);
        // A view that is hidden or gone reads as an empty string, so a page without likes adds
        // nothing for them.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void galleryOpensOnTheClickedImageWithEachPagesTexts() throws Exception {
        Activity gallery = open("1", "5,7", "On");
        assertEquals("Holiday", AppHost.title(gallery));
        ViewPager pager = (ViewPager) AppHost.view(gallery, "pager");
        // Count and current item are joined so that one assertion reports both: three pages,
        // opened on index 1.
        assertEquals(3 + " " + 1, pager.getAdapter().getCount() + " " + pager.getCurrentItem());
        Set<String> pages = new TreeSet<>();
        View shown = null;
        // With the pager on index 1 and ViewPager's default offscreen limit of one, all three
        // pages are attached as children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            shown = text(page, R.id.pictext).equals("Second") ? page : shown;
            // A TreeSet keeps the entries sorted by caption, so child order does not matter. The
            // like row is read only when it is visible.
            pages.add(text(page, R.id.pictext) + ": " + (page.findViewById(R.id.rllikecomment).getVisibility() != View.VISIBLE ? ""
                    : text(page, R.id.picTextlikeView) + " " + text(page, R.id.picTextcommentsView)));
        }
        assertEquals("[First: 5Likes 1Comments, Second: 7Likes 2Comments, Third: ]", pages.toString()); // no likes for Third
        assertEquals(View.VISIBLE, AppHost.view(gallery, "btn2").getVisibility());

        // A double tap zooms the shown image, which then takes the drags the pager would; another fits it again
        View image = shown.findViewById(R.id.img);
        for (boolean zoomed : new boolean[]{true, false}) {
            // Two taps 100 ms apart, each a down with an up 10 ms later at the same point, make
            // one double tap per pass. The first pass expects zoom, and the second expects the
            // image to fit again.
            for (long t : new long[]{1000, 1100}) {
                image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
                image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 160, 200, 0));
            }
            assertEquals(zoomed, image.canScrollHorizontally(1) && image.canScrollHorizontally(-1));
        }
        // Opened again, the images come from memory at once; the loading image does not cover them
        Activity again = open("0", "", "Off");
        // With share Off, the action sheet button is gone.
        assertEquals(View.GONE, AppHost.view(again, "btn2").getVisibility());
        ImageView first = (ImageView) ((ViewPager) AppHost.view(again, "pager")).getChildAt(0).findViewById(R.id.img);
        // getCreatedFromResId shows whether the drawable was made from the loading resource.
        assertNotEquals(R.drawable.loading, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void actionSheetSavesAndSharesTheShownImage() throws Exception {
        Activity gallery = open("1", "", "On");
        AppHost.view(gallery, "btn2").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButtonExample).performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // the image downloads off the main thread
        // Settling lets the download and the save finish before the toast is checked.
        host.settle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The saved file keeps the address's file name, with its extension in capitals.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Brivenia/pic1.PNG").length() > 0);

        ((ViewPager) AppHost.view(gallery, "pager")).setCurrentItem(2);
        AppHost.view(gallery, "btn2").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButtonExample).performClick();
        // The share goes through a chooser, so the image address is in the wrapped intent under
        // EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(urls[2], share.getStringExtra(Intent.EXTRA_TEXT));

        // An image address without an extension
        Device.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "backend/images"), "photo");
        // Reassigned before open, so the gallery gets only this one address.
        urls = new String[]{server.baseUrl() + "/images/photo"};
        AppHost.view(open("0", "", "On"), "btn2").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButtonExample).performClick();
        host.settle();
        // With no extension in the address, the file is saved as JPEG.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Brivenia/photo.JPEG").length() > 0);
    }
}
