/*
 * Robolectric tests of the videos screen in SingleEventActivity: each test opens it with
 * openVideos and then checks the rows shown and what tapping a row does. Rows, thumbnails, started
 * activities and toasts arrive in the background, so they are polled through StartApp.waitFor,
 * which idles the main looper in 20 ms steps and fails after 15 seconds. The first test also swaps
 * an entry in the fragment's list_videos and rebinds it through adapter_videos, which reaches the
 * missing-file path while online.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest.offline;
import static com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest.shown;
import static com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest.start;
import static com.welvilor.interactive.bajaj.allianz.fragment.ReservationTabFragmentTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StartApp.waitFor;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    /**
     * Picks menu index 4, the fifth item, through the activity's own navigation callback, so the
     * activity must be a SingleEventActivity. It then waits until the shown fragment is a
     * VideosFragment whose list has exactly count child views; a count that is never reached ends
     * in waitFor's timeout.
     */
    static RecyclerView openVideos(Activity activity, int count) throws Exception {
        ((SingleEventActivity) activity).onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().getItem(4));
        waitFor(() -> shown(activity) instanceof VideosFragment
                && ((RecyclerView) activity.findViewById(R.id.rv_videos)).getChildCount() == count);
        return activity.findViewById(R.id.rv_videos);
    }

    @Test
    public void listsVideosAndDownloadsTheTappedOne() throws Exception {
        ReservationTabFragmentTest.forgetFileProviderPaths();
        Activity activity = start("12");
        RecyclerView videos = openVideos(activity, 2);
        assertEquals("Videos", activity.getTitle().toString());
        assertEquals(Arrays.asList("Welcome to the summit", "Venue tour"), texts(videos, R.id.tv_header));
        assertEquals(Arrays.asList("A word from the organisers", "Getting around the Grand Hyatt"), texts(videos, R.id.tv_body));
        ImageView image = (ImageView) videos.getChildAt(0).findViewById(R.id.tv_image);
        // The click below is made only once Glide has placed a GlideBitmapDrawable in the first
        // thumbnail.
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);

        ShadowActivity shadow = shadowOf(activity);
        videos.getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line still receives it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        File saved = new File(Environment.getExternalStorageDirectory(), "Acme Insurance/Videos/welcome.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/welcome.mp4")), Files.readAllBytes(saved.toPath()));

        VideosFragment fragment = (VideosFragment) shown(activity);
        MyReservationItem missing = new MyReservationItem();
        // The replacement item keeps only the first video's reference, with "welcome" changed to
        // "missing", so the row now names another file.
        missing.setVideos(fragment.list_videos.get(0).getVideos().replace("welcome", "missing"));
        fragment.list_videos.set(0, missing);
        // Only row 0 is rebound, and the social_default thumbnail awaited next shows that the
        // rebind has happened.
        fragment.adapter_videos.notifyItemChanged(0);
        waitFor(() -> shadowOf(((ImageView) videos.getChildAt(0).findViewById(R.id.tv_image)).getDrawable())
                .getCreatedFromResId() == R.drawable.social_default);
        videos.getChildAt(0).performClick();
        waitFor(() -> ShadowToast.showedToast("Offline file not available"));
        assertFalse(new File(saved.getParentFile(), "missing.mp4").exists());
        // The first intent was already taken off the queue, so null here means the second tap
        // started no activity.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void listsVideosFromTheCacheOfflineAndTellsOfAMissingFile() throws Exception {
        // The activity from start is set aside; after offline() a second SingleEventActivity is
        // built, and it must still list the same two headers.
        start("12");
        offline();
        Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        RecyclerView videos = openVideos(activity, 2);
        assertTrue(ShadowToast.showedToast("No Internet"));
        assertEquals(Arrays.asList("Welcome to the summit", "Venue tour"), texts(videos, R.id.tv_header));

        videos.getChildAt(1).performClick();
        // Read without waitFor, so the toast has to appear while the click itself runs.
        assertEquals("Offline file not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsNoDataAndOpensTheEnquiryFromTheMenu() throws Exception {
        // Event 13 is expected to give an empty list, so openVideos waits for zero rows and the
        // dialog text is polled afterwards.
        Activity activity = start("13");
        openVideos(activity, 0);
        waitFor(() -> ReservationTabFragmentTest.dialogText().equals("No Data Found."));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_chat).isVisible());
        // Fires the message action as a menu tap would; flags 0 asks for no special handling.
        toolbar.getMenu().performIdentifierAction(R.id.action_message, 0);
        waitFor(() -> shown(activity) instanceof EnquiryFragment);
        assertEquals("Enquiry", activity.getTitle().toString());
    }
}
