/*
 * Robolectric tests for ActivityGallery, whose image, PDF and video tabs each read the same
 * getgallerydata.aspx reply. Each Recharge row names a type, and each tab must list only rows of
 * its own type. The tests also check what a tap on each kind of row opens. A second test covers a
 * screen closed before its reply fails, a failed request and an empty reply.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

/**
 * Robolectric runs the activity, its fragments and dialogs on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * A fresh backend per test method, so replies do not carry over between tests.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * No reply is registered for this image, so Picasso's load fails and the test can see the
     * error drawable replace the placeholder.
     */
    private static final String IMAGE = "http://localhost:8095/mobile4/gal-1.png";
    private static final String PDF = "http://localhost:8095/files/guide.pdf";

    private ActivityGallery activity;

    @Before
    public void setUp() {
        // The image tab loads its pictures through Picasso, which needs this provider for its
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mobile.androidapprecharge.com.squareup.picasso");
        // The gallery request carries the signed-in credentials.
        TestBackend.signIn("Retailer");
    }

    /**
     * One gallery row: its link is an image URL, a PDF URL or a video id, depending on type.
     */
    private static String row(String id, String link, String title, String type) {
        return TestBackend.element("Recharge", "id", id, "link", link, "title", title, "type", type);
    }

    /** Starts the gallery and waits until each of its three tabs has its reply; returns the tabs' views. */
    private View[] openGallery() {
        // setup() resumes the activity, which attaches the three tab fragments whose views are
        // read below.
        activity = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        View[] tabs = new View[3];
        Class<?>[] kinds = {FragmentGalleryImage.class, FragmentGalleryPdf.class, FragmentGalleryVideo.class};
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < 3; i++) {
                // Sorts the views by fragment class, so tabs[0..2] are always image, PDF and
                // video, whatever order the fragment manager lists them in.
                if (kinds[i].isInstance(f)) tabs[i] = f.getView();
            }
        }
        for (View tab : tabs) {
            assertNotNull(tab);
            // A tab hides its progress bar once its reply is handled, successfully or not.
            TestBackend.idleUntil(() -> tab.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        return tabs;
    }

    /**
     * One row per type; each tab must list exactly one.
     */
    @Test
    public void eachTabListsItsOwnTypeAndOpensIt() {
        // An XML declaration comes before the root here, as the backend sends it.
        backend.reply("getgallerydata.aspx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + row("1", IMAGE, "Festive offer", "Image") + row("3", PDF, "KYC guide", "Pdf")
                + row("5", "Fq7tW2xLk9a", "How to recharge", "Video") + "</root>");
        View[] tabs = openGallery();
        HttpUrl request = backend.request("getgallerydata.aspx");
        assertEquals("ravi", request.queryParameter("UserName"));
        assertEquals("pass word", request.queryParameter("Password"));
        RecyclerView[] lists = new RecyclerView[3];
        for (int i = 0; i < 3; i++) {
            // Both counts are 1: the adapter keeps only its own type, and the layout has drawn
            // that one row.
            lists[i] = tabs[i].findViewById(R.id.rv_container);
            assertEquals(View.GONE, tabs[i].findViewById(R.id.no_data).getVisibility());
            assertEquals(1, lists[i].getAdapter().getItemCount());
            assertEquals(1, lists[i].getChildCount());
        }

        // Images: Picasso asks the row's link, shows the error image when it fails; a tap opens the dialog.
        ImageView image = lists[0].getChildAt(0).findViewById(R.id.image);
        // Before the load finishes the row shows the placeholder drawable.
        assertEquals(R.drawable.progress_animation, shadowOf(image.getDrawable()).getCreatedFromResId());
        TestBackend.idleUntil(() -> {
            // Advances the main looper's clock so Picasso's delayed batch of results is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // Picasso's batching delay
            return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.nopreview;
        });
        // Shows Picasso really requested the row's link from the backend, not a cached or fixed
        // image.
        assertNotNull(backend.request("gal-1.png"));
        lists[0].getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Festive offer", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.advertisementImage));
        dialog.findViewById(R.id.contact_bs_cross).performClick();
        assertFalse(dialog.isShowing());

        // PDF: the title; a tap opens the link in a viewer.
        View pdfRow = lists[1].getChildAt(0);
        // The PDF row shows the title; tapping it starts an ACTION_VIEW intent on the link, left
        // to whatever app opens PDFs.
        assertEquals("KYC guide", ((TextView) pdfRow.findViewById(R.id.tvTitle)).getText().toString());
        pdfRow.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(PDF, viewer.getDataString());

        // Video: the title and the player, cued with the row's video id once ready.
        View videoRow = lists[2].getChildAt(0);
        // The player view is read as a TextView whose text becomes the video id once the player is
        // ready, hence the wait.
        assertEquals("How to recharge", ((TextView) videoRow.findViewById(R.id.textViewTitle)).getText().toString());
        TestBackend.idleUntil(() -> "Fq7tW2xLk9a".equals(((TextView) videoRow.findViewById(R.id.youtube_view)).getText().toString()));
    }

    /**
     * Three cases run in turn: a screen closed while its requests are held, a request with no
     * reply, and an empty root.
     */
    @Test
    public void failedOrEmptyReplyShowsNoList() {
        // Requests are held until release, so the activity is destroyed before its requests can
        // fail.
        backend.hold();
        Robolectric.buildActivity(ActivityGallery.class).setup().pause().stop().destroy();   // left before its requests fail
        backend.release();
        // Half a second of idling lets the released requests fail. A toast count of zero shows the
        // destroyed screen reports nothing.
        TestBackend.idleFor(500);
        assertEquals(0, ShadowToast.shownToastCount());
        // With no reply registered the tabs' requests fail and show the "Error" toast.
        openGallery();   // no reply: the request fails
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // An empty root gives each tab zero rows, which shows no_data and hides the list.
        backend.reply("getgallerydata.aspx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root></root>");
        for (View tab : openGallery()) {
            assertEquals(View.VISIBLE, tab.findViewById(R.id.no_data).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.rv_container).getVisibility());
        }
    }
}
