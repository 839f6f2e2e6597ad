/*
 * Robolectric tests of SingleEventActivity. They cover loading an event online, showing a cached
 * one offline, the permission prompt, and the screens opened from tiles, links and the drawer.
 * They also check starting offline with nothing cached, and leaving a screen before its server
 * answer arrives. Most tests go through start(), which runs ApiServer, logs in for an event id,
 * grants permissions and builds the activity. They then use shown() to see which fragment fills
 * the frame. ReservationTabFragmentTest imports offline, shown and start from here.
 */
package com.welvilor.interactive.bajaj.allianz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.bajaj.allianz.fragment.*;
import com.welvilor.interactive.bajaj.allianz.volley.CustomVolleyRequest;
import com.welvilor.interactive.bajaj.allianz.utility.Url;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;
import server.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleEventActivityTest {

    /**
     * Clearing the shadow ConnectivityManager's active network makes the app find no connection
     * for the rest of the test, including activities built later.
     */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Binds a fresh view holder for every adapter position instead of reading laid-out children,
     * so it sees all tiles even if some are off screen. Every row is built with view type 0.
     */
    static List<String> tiles(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The order matters: the server must run, the session must name the event, and permissions
     * must be granted before the activity is created. The method returns only once the trip name
     * shows non-blank text, which means the event has been drawn.
     */
    public static Activity start(String eventId) throws Exception {
        ApiServer.start();
        StartApp.login(eventId);
        StartApp.grantPermissions();
        Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        StartApp.waitFor(() -> StartApp.text(activity, R.id.tv_trip_name).trim().length() > 0);
        return activity;
    }

    /**
     * The fragment that currently fills R.id.frame, which is where each screen of the activity is
     * placed.
     */
    public static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void loadsTheEventOnline() throws Exception {
        Activity activity = start("12");

        // These expected texts are the ones the server answers for event 12.
        assertEquals("Partners Summit 2099", StartApp.text(activity, R.id.tv_trip_name));
        assertEquals("Grand Hyatt, Goa", StartApp.text(activity, R.id.tv_trip_address));
        assertEquals("10 Jan 2099", StartApp.text(activity, R.id.tv_from));
        assertEquals("12 Jan 2099", StartApp.text(activity, R.id.tv_to));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_more_info).getVisibility());
        assertEquals("Chat", StartApp.text(activity, R.id.tv_chat));
        assertTrue(SingleEventActivity.chat_toggle.isVisible());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager_event)).getAdapter().getCount());
        // Online, the last tile is Videos; the offline test expects Gallery in its place.
        assertEquals(Arrays.asList("Agenda", "Reservations", "Feeds", "Videos"), tiles(activity));
    }

    @Test
    public void showsTheCachedEventOffline() throws Exception {
        // The first, online start for event 13 is what gives the second activity, built after
        // offline(), a cached event to show.
        start("13");
        offline();
        Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        // The condition is already true, so this call only gives waitFor one pass before the
        // assertions run.
        StartApp.waitFor(() -> true);

        assertTrue(ShadowToast.showedToast("No Internet"));
        assertEquals("Sales Kick-off 2020", StartApp.text(activity, R.id.tv_trip_name));
        assertEquals("Taj Lands End, Mumbai", StartApp.text(activity, R.id.tv_trip_address));
        assertEquals("12 Jan 2020", StartApp.text(activity, R.id.tv_to));
        // Offline, the more-info link, the chat link and the drawer's chat item are all hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_chat).getVisibility());
        assertFalse(SingleEventActivity.chat_toggle.isVisible());
        assertEquals(Arrays.asList("Agenda", "Reservations", "Feeds", "Gallery"), tiles(activity));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager_event)).getAdapter().getCount());

        ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        StartApp.waitFor(() -> shown(activity) instanceof AgendaTabFragment);
        activity.onBackPressed();
        StartApp.waitFor(() -> shown(activity) instanceof SingleEventFragment);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager_event)).getAdapter().getCount());
    }

    @Test
    public void asksForPermissionsAndLoadsOnceAllAreGranted() throws Exception {
        // Permissions are not granted here, so the activity must stop at its permission dialog
        // instead of loading the event.
        ApiServer.start();
        StartApp.login("12");
        Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        StartApp.waitFor(() -> true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permission Not Given", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The button with id bt_cancel carries the "Give permission" label. Clicking it must open
        // this app's own details page in the system settings.
        Button givePermission = dialog.findViewById(R.id.bt_cancel);
        assertEquals("Give permission", givePermission.getText().toString());
        givePermission.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Robolectric records the last permission request the activity made; five permissions are
        // expected.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(5, asked.length);
        // 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED. With the fifth one
        // denied, the event must not load, so the trip name stays empty.
        int[] someDenied = new int[]{0, 0, 0, 0, -1};
        activity.onRequestPermissionsResult(1, asked, someDenied);
        StartApp.waitFor(() -> true);
        assertEquals("", StartApp.text(activity, R.id.tv_trip_name));

        // Granting permissions first makes the activity's own permission checks agree with the
        // all-granted result passed next. new int[5] holds five zeros, which means all granted.
        StartApp.grantPermissions();
        activity.onRequestPermissionsResult(1, asked, new int[5]);
        StartApp.waitFor(() -> StartApp.text(activity, R.id.tv_trip_name).equals("Partners Summit 2099"));
    }

    @Test
    public void tilesLinksAndDrawerOpenTheirScreens() throws Exception {
        Activity activity = start("12");
        RecyclerView tiles = activity.findViewById(R.id.recyclerview);
        // Tile 1 is Reservations, so its click must show ReservationTabFragment under the title
        // "My Reservations".
        tiles.getChildAt(1).performClick();
        StartApp.waitFor(() -> shown(activity) instanceof ReservationTabFragment);
        assertEquals("My Reservations", activity.getTitle().toString());
        activity.onBackPressed();
        StartApp.waitFor(() -> shown(activity) instanceof SingleEventFragment);

        // Clicking the trip name opens About. Back must return to the event screen before the next
        // link is tried, so each link is checked from the same start.
        activity.findViewById(R.id.tv_trip_name).performClick();
        StartApp.waitFor(() -> shown(activity) instanceof AboutFragment);
        assertEquals("About", activity.getTitle().toString());
        activity.onBackPressed();
        StartApp.waitFor(() -> shown(activity) instanceof SingleEventFragment);
        activity.findViewById(R.id.tv_enquiry).performClick();
        StartApp.waitFor(() -> shown(activity) instanceof EnquiryFragment);
        assertEquals("Enquiry", activity.getTitle().toString());
        activity.onBackPressed();
        StartApp.waitFor(() -> shown(activity) instanceof SingleEventFragment);
        // Chat and more-info open other activities rather than fragments, so the test checks the
        // next started intent instead of shown().
        activity.findViewById(R.id.tv_chat).performClick();
        assertEquals(ChatUserListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_more_info).performClick();
        assertEquals(CompleteProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Drawer item i must open screens[i]. The same indexes are used elsewhere: 2 for
        // reservations, 4 for videos, 10 for notifications and 11 for enquiry.
        Menu drawer = SingleEventActivity.navigationView.getMenu();
        Class<?>[] screens = {SingleEventFragment.class, AgendaTabFragment.class, ReservationTabFragment.class,
                DocumentsTabFragment.class, VideosFragment.class, FeedsFragment.class, GalleryFragment.class,
                FAQTabFragment.class, GoodToKnowFragment.class, AboutFragment.class, NotificationFragment.class,
                EnquiryFragment.class};
        for (int i = 0; i < screens.length; i++) {
            Class<?> screen = screens[i];
            ((SingleEventActivity) activity).onNavigationItemSelected(drawer.getItem(i));
            // screen is a fresh local in each pass, so the lambda tests the class meant for this
            // drawer item.
            StartApp.waitFor(() -> screen.isInstance(shown(activity)));
        }
        ((SingleEventActivity) activity).onNavigationItemSelected(SingleEventActivity.chat_toggle);
        assertEquals(ChatUserListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startsOfflineWithNoCachedEvent() throws Exception {
        // ApiServer is not started and the event id was never loaded, so the offline activity has
        // neither a server nor a cache to read.
        StartApp.login("no-such-event");
        offline();
        Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        StartApp.waitFor(() -> true);

        // The greeting depends on the time of day, so it is matched by pattern instead of exact
        // text.
        assertTrue(StartApp.text(activity, R.id.tv_time).matches("Good (Morning|Afternoon|Evening|Night)"));
        assertTrue(ShadowToast.showedToast("No offline data available"));
        // With nothing cached, only three tiles remain, against four in the other cases.
        assertEquals(Arrays.asList("Agenda", "Reservations", "Feeds"), tiles(activity));
    }

    /**
     * Like Runnable but allowed to throw, so steps can call waitFor and other helpers that declare
     * Exception.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Holds the server's answers back while the user leaves, then lets them through and waits
     * until each request to url that leaving made has been answered.
     */
    static void answerAfterLeaving(String url, Step leave) throws Exception {
        RequestQueue queue = CustomVolleyRequest.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        // A one-element array, so the listener lambda can change it. It holds the number of
        // requests to url that were queued minus those that finished.
        int[] waiting = {0};
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (!request.getUrl().equals(url)) {
                return;
            }
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                waiting[0]++;
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                waiting[0]--;
            }
        };
        queue.addRequestEventListener(listener);
        // With its dispatchers stopped, the shared queue still takes in requests and reports
        // REQUEST_QUEUED but sends nothing. Requests made while leaving therefore stay pending,
        // and waiting[0] > 0 proves that leaving did make at least one request to url.
        queue.stop();
        leave.run();
        assertTrue(waiting[0] > 0);
        queue.start();
        // After restarting, the helper waits until each counted request has finished, so whatever
        // the app does with a late answer or error has already run.
        StartApp.waitFor(() -> waiting[0] == 0);
        // The queue is a process-wide singleton, so the listener must come off or later calls
        // would keep counting into this array.
        queue.removeRequestEventListener(listener);
    }

    /**
     * Leaves the screen before its answer comes: by Back, then, with an expired token, for the
     * enquiry.
     */
    static void leaveBeforeTheAnswer(Activity activity, Step open, Class<?> screen, String url) throws Exception {
        // First round: open the screen, then press Back while its request is held.
        answerAfterLeaving(url, () -> {
            open.run();
            StartApp.waitFor(() -> screen.isInstance(shown(activity)));
            activity.onBackPressed();
        });
        // The session file and key are the ones SessionManager reads. commit() writes at once, so
        // the second round's request already carries the expired token.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString("authToken", "expired").commit();
        answerAfterLeaving(url, () -> {
            open.run();
            StartApp.waitFor(() -> screen.isInstance(shown(activity)));
            ((SingleEventActivity) activity).onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().getItem(11));
            StartApp.waitFor(() -> shown(activity) instanceof EnquiryFragment);
        });
    }

    @Test
    public void leavingAScreenBeforeItsAnswerComesDropsTheAnswerAndTheError() throws Exception {
        ApiServer.start();
        StartApp.login("12");
        StartApp.grantPermissions();
        // This activity is created and destroyed while the queue is stopped, so its event answer
        // only arrives after destruction.
        answerAfterLeaving(Url.GET_EVENT, () -> Robolectric.buildActivity(SingleEventActivity.class).setup().pause().stop().destroy());
        Activity activity = start("12");
        Menu drawer = SingleEventActivity.navigationView.getMenu();
        // Each row holds a drawer index, the fragment it must show and the URL that fragment
        // requests.
        Object[][] screens = {{0, SingleEventFragment.class, Url.GET_EVENT}, {2, ReservationTabFragment.class, Url.GET_RESERVATION},
                {4, VideosFragment.class, Url.GET_VIDEO}};
        for (Object[] screen : screens) {
            // Logging in again undoes the "expired" token that the previous round left in the
            // session.
            StartApp.login("12");
            Step open = () -> ((SingleEventActivity) activity).onNavigationItemSelected(drawer.getItem((Integer) screen[0]));
            leaveBeforeTheAnswer(activity, open, (Class<?>) screen[1], (String) screen[2]);
        }
    }
}
