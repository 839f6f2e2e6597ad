/*
 * Robolectric tests of NotificationFragment opened from SingleEventActivity's drawer.
 * openNotifications waits until the list shows three rows for event 12. The tests then swap items
 * into list_notification to check date labels, message text and where a tapped notification leads.
 * The routing test changes the session's event id and the static Constant.NOTIFICATION flag and
 * checks both, so the order of its taps matters.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.CompleteProfileActivity;
import com.welvilor.interactive.bajaj.allianz.activity.MultiEventActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.NotificationItem;
import com.welvilor.interactive.bajaj.allianz.utility.Constant;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.ApiServer;
import server.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    Activity activity;

    /**
     * The always-true wait gives the activity one pass to settle before drawer item 10,
     * Notifications, is selected.
     */
    NotificationFragment openNotifications() throws Exception {
        ApiServer.start();
        StartApp.login("12");
        StartApp.grantPermissions();
        activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        StartApp.waitFor(() -> true);
        ((SingleEventActivity) activity).onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().getItem(10));
        return waitForList();
    }

    /**
     * The wait needs both conditions: the fragment being in the frame and exactly three laid-out
     * rows. It is reused after each Back, when the list has to load again.
     */
    NotificationFragment waitForList() throws Exception {
        StartApp.waitFor(() -> shown() instanceof NotificationFragment
                && ((RecyclerView) activity.findViewById(R.id.rv_notification)).getChildCount() == 3);
        return (NotificationFragment) shown();
    }

    Object shown() {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * The message is stored form-encoded. labelsTodayYesterdayAndOtherDays expects it to show as
     * "a message!", so the adapter must decode '+' to a space and %21 to '!'.
     */
    static NotificationItem item(String date, String page, String eventId) {
        NotificationItem item = new NotificationItem();
        item.setMessage("a+message%21");
        item.setDate(date);
        item.setPage(page);
        item.setEvent_id(eventId);
        return item;
    }

    /**
     * Clicks the first row after putting the item in its place.
     */
    void tap(NotificationFragment fragment, NotificationItem item) throws Exception {
        // The adapter is not notified, so the first row keeps its old text while the click acts on
        // the item just put in its place.
        fragment.list_notification.set(0, item);
        fragment.rv_notification.getChildAt(0).performClick();
        StartApp.waitFor(() -> true);
    }

    @Test
    public void listsNotificationsAndOpensTheTappedOnesScreen() throws Exception {
        NotificationFragment fragment = openNotifications();
        RecyclerView list = fragment.rv_notification;

        assertEquals("Notifications", activity.getTitle().toString());
        TextView message = (TextView) list.getChildAt(0).findViewById(R.id.tv_message);
        assertEquals("Your flight tickets are ready!", message.getText().toString());
        TextView date = (TextView) list.getChildAt(1).findViewById(R.id.tv_date);
        assertEquals("02-03-2026", date.getText().toString());

        // The second row's notification belongs to event 13. Opening it must switch the stored
        // event id, and Back then reloads the list for that event.
        list.getChildAt(1).performClick();
        StartApp.waitFor(() -> shown() instanceof DocumentsTabFragment);
        assertEquals("Documents", activity.getTitle().toString());
        assertEquals("13", new SessionManager(activity).getEventId().get("event_id"));
        activity.onBackPressed();
        // Back loads event 13's notifications, which come as an object, not a list.
        StartApp.waitFor(() -> shown() instanceof NotificationFragment
                && ((NotificationFragment) shown()).rv_notification.getChildCount() == 0);
    }

    @Test
    public void labelsTodayYesterdayAndOtherDays() throws Exception {
        NotificationFragment fragment = openNotifications();
        // today is formatted first. The calendar then goes back a day for yesterday and forward a
        // day again, so the one-year step starts from today.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String today = day.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        String yesterday = day.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.YEAR, -1);
        String lastYear = day.format(calendar.getTime());
        // Today's time shows in 12-hour form (14:30 becomes 02:30 PM), yesterday shows as a word,
        // an older date shows as dd-MM-yyyy, and a date that cannot be read shows as empty text.
        String[][] cases = {
                {today + " 14:30:00", "02:30 PM"},
                {yesterday + " 23:59:00", "Yesterday"},
                {lastYear + " 14:30:00", new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime())},
                {"soon", ""},
        };
        for (String[] c : cases) {
            fragment.list_notification.set(0, item(c[0], "Agenda", "12"));
            // A fresh holder bound at position 0 reads the replaced item directly, without waiting
            // for the RecyclerView to lay out again.
            RecyclerViewHolder holder = fragment.adapter_notification.createViewHolder(fragment.rv_notification, 0);
            fragment.adapter_notification.bindViewHolder(holder, 0);
            // The input date is passed as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], ((TextView) holder.itemView.findViewById(R.id.tv_date)).getText().toString());
            assertEquals("a message!", ((TextView) holder.itemView.findViewById(R.id.tv_message)).getText().toString());
        }
    }

    @Test
    public void routesEachPageToItsScreen() throws Exception {
        NotificationFragment fragment = openNotifications();
        // Each row holds the page value, the fragment it must open and the toolbar title. "Feed"
        // and "social" both lead to Feeds, and "Event Details" leaves a single-space title.
        Object[][] pages = {
                {"Documents", DocumentsTabFragment.class, "Documents"},
                {"FAQ", FAQTabFragment.class, "FAQs"},
                {"Feed", FeedsFragment.class, "Feeds"},
                {"social", FeedsFragment.class, "Feeds"},
                {"Agenda", AgendaTabFragment.class, "Agenda"},
                {"Good to Know", GoodToKnowFragment.class, "Good to Know"},
                {"Reservations", ReservationTabFragment.class, "My Reservations"},
                {"Event Details", SingleEventFragment.class, " "},
        };
        for (Object[] page : pages) {
            // Every tap carries event 13 and must make it the stored event. login("12") puts event
            // 12 back before Back, so waitForList can expect event 12's three rows again.
            tap(fragment, item("2026-03-02 09:15:00", (String) page[0], "13"));
            assertEquals((String) page[0], page[1], shown().getClass());
            assertEquals((String) page[0], page[2], activity.getTitle().toString());
            assertEquals("13", new SessionManager(activity).getEventId().get("event_id"));
            StartApp.login("12");
            activity.onBackPressed();
            fragment = waitForList();
        }

        // A page that no row above matches must do nothing: no new screen, no new activity and no
        // change of event.
        tap(fragment, item("2026-03-02 09:15:00", "Notice", "13"));
        assertTrue(shown() instanceof NotificationFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("12", new SessionManager(activity).getEventId().get("event_id"));

        // The flag is cleared first, so the assertion below proves that the tap set it. This tap
        // starts the event list while leaving the current activity open.
        Constant.NOTIFICATION = false;
        tap(fragment, item("2026-03-02 09:15:00", "Event Listing", "13"));
        assertEquals(MultiEventActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constant.NOTIFICATION);
        assertTrue(!activity.isFinishing());

        // This tap comes last because it finishes the activity, after which no more taps can run.
        tap(fragment, item("2026-03-02 09:15:00", "Additional Information", "13"));
        assertEquals(CompleteProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
