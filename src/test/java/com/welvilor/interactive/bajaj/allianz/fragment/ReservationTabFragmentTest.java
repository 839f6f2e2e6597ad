/*
 * Robolectric tests of ReservationTabFragment, opened from SingleEventActivity's drawer with
 * helpers from SingleEventActivityTest. They check the Flights and Hotel tabs filled from the
 * server and then from the cache offline. They check that an attachment is downloaded and opened
 * as a PDF, and that a saved copy opens offline. They also check the reload after
 * AddDocumentActivity returns and the no-data dialog for event 13. rows() finds each tab's page
 * through the pager adapter and waits until its RecyclerView has the expected number of children.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.AddDocumentActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest.offline;
import static com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest.shown;
import static com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StartApp.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ReservationTabFragmentTest {

    /**
     * Drawer item 2 is Reservations. The tab count is part of the wait because the tabs appear
     * only after the data arrives; it is 0 for an event without reservations.
     */
    static ReservationTabFragment openReservations(Activity activity, int tabs) throws Exception {
        ((SingleEventActivity) activity).onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().getItem(2));
        waitFor(() -> shown(activity) instanceof ReservationTabFragment
                && ((TabLayout) activity.findViewById(R.id.tabs_reservation)).getTabCount() == tabs);
        return (ReservationTabFragment) shown(activity);
    }

    /**
     * The rows of a tab, once they are laid out.
     */
    static RecyclerView rows(ReservationTabFragment fragment, int tab, int count) throws Exception {
        // This only works if getItem hands back the page the pager already holds, since a newly
        // made page would never get rows.
        ViewPager pager = (ViewPager) fragment.view.findViewById(R.id.viewpager_reservation);
        ReservationFragment page = ((ReservationTabFragment.ReservationPagerAdapter) pager.getAdapter()).getItem(tab);
        // rv_reservation stays null until the page's view has been created, so the null check has
        // to come first.
        waitFor(() -> page.rv_reservation != null && page.rv_reservation.getChildCount() == count);
        return page.rv_reservation;
    }

    static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only children that are laid out are read, so rows() must have waited for the full
            // count first.
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it has no tv_message, so waitFor can poll this
        // without null checks.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * FileProvider keeps the external storage path of the first test that used it; each test has
     * its own.
     */
    static void forgetFileProviderPaths() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is the support library's private static map from authority to path strategy.
        // Emptying it makes the next lookup read the paths again.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void checkTabs(Activity activity, ReservationTabFragment fragment) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabs_reservation);
        assertEquals("Flights", tabs.getTabAt(0).getText().toString());
        assertEquals("Hotel", tabs.getTabAt(1).getText().toString());
        // Flights holds two rows and Hotel one. The same checks are run online and offline, so
        // both must show the same data.
        RecyclerView flights = rows(fragment, 0, 2);
        assertEquals(Arrays.asList("Mumbai to Goa, 9 Jan", "Goa to Mumbai, 12 Jan"), texts(flights, R.id.tv_header));
        assertEquals(Arrays.asList("AI 663, seat 14C", "Ticket to follow"), texts(flights, R.id.tv_body));
        assertEquals(Arrays.asList("Grand Hyatt, 9 to 12 Jan"), texts(rows(fragment, 1, 1), R.id.tv_header));
    }

    @Test
    public void listsTabsFromTheServerThenFromTheCacheOffline() throws Exception {
        Activity activity = start("12");
        ReservationTabFragment fragment = openReservations(activity, 2);
        checkTabs(activity, fragment);
        assertEquals("My Reservations", activity.getTitle().toString());
        // Giving the Hotel tab the Flights list must redraw it with the two flight headers.
        fragment.pagerAdapter.updateReservationItemsFor(1, fragment.pagerAdapter.getItem(0).list_reservation);
        assertEquals(Arrays.asList("Mumbai to Goa, 9 Jan", "Goa to Mumbai, 12 Jan"), texts(rows(fragment, 1, 2), R.id.tv_header));
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_chat).isVisible());

        offline();
        // This second activity starts with no network and must show the same tabs from the cache,
        // along with a toast.
        Activity offline = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        checkTabs(offline, openReservations(offline, 2));
        assertTrue(ShadowToast.showedToast("No Internet"));
    }

    @Test
    public void opensAttachmentsOnlineAndSavedCopiesOffline() throws Exception {
        forgetFileProviderPaths();
        Activity activity = start("12");
        ReservationTabFragment fragment = openReservations(activity, 2);
        RecyclerView flights = rows(fragment, 0, 2);
        ShadowActivity shadow = shadowOf(activity);

        // The second flight has no attachment, so the click only shows a dialog.
        flights.getChildAt(1).performClick();
        assertEquals("No Attachment Found..", dialogText());

        // The first flight's attachment is downloaded into a folder under external storage and
        // opened with an ACTION_VIEW intent. The saved bytes must equal the file the server
        // serves.
        flights.getChildAt(0).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("/ticket.pdf"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Bajaj Allianz");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/ticket.pdf")), Files.readAllBytes(new File(folder, "ticket.pdf").toPath()));

        ReservationFragment page = fragment.pagerAdapter.getItem(0);
        MyReservationItem ticket = page.list_reservation.get(0);
        // A file name that climbs out of the folder must produce no file, no viewer and only the
        // offline-file toast.
        MyReservationItem escape = new MyReservationItem();
        escape.setUrl(ticket.getUrl());
        escape.setFilename("../escape.pdf");
        page.list_reservation.set(0, escape);
        flights.getChildAt(0).performClick();
        waitFor(() -> ShadowToast.showedToast("Offline file not available"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.pdf").exists());
        assertNull(shadow.getNextStartedActivity());
        // A URL the server cannot serve must leave no partial file behind and start no viewer.
        MyReservationItem missing = new MyReservationItem();
        missing.setUrl(ticket.getUrl().replace("ticket", "missing"));
        missing.setFilename("missing.pdf");
        page.list_reservation.set(0, missing);
        // Clearing the toasts lets the next wait see a new toast, not the one from the previous
        // case.
        ShadowToast.reset();
        flights.getChildAt(0).performClick();
        waitFor(() -> ShadowToast.showedToast("Offline file not available"));
        assertFalse(new File(folder, "missing.pdf").exists());
        assertNull(shadow.getNextStartedActivity());

        // Offline, the hotel row has no saved copy and fails at once. The ticket saved earlier
        // opens from disk once the original item is back in place.
        offline();
        rows(fragment, 1, 1).getChildAt(0).performClick();
        assertEquals("Offline file not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        page.list_reservation.set(0, ticket);
        flights.getChildAt(0).performClick();
        assertTrue(shadow.getNextStartedActivity().getData().toString().endsWith("/ticket.pdf"));
    }

    @Test
    public void reloadsAfterADocumentIsAdded() throws Exception {
        Activity activity = start("12");
        ReservationTabFragment fragment = openReservations(activity, 2);
        // Upload starts AddDocumentActivity for a result. A RESULT_OK reply must show a progress
        // dialog while the tabs reload, then hide it.
        activity.findViewById(R.id.bt_upload_doc).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddDocumentActivity.class.getName(), upload.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(upload.intent, Activity.RESULT_OK, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        waitFor(() -> !loading.isShowing());
        checkTabs(activity, fragment);
    }

    @Test
    public void showsNoDataAndOpensTheEnquiryFromTheMenu() throws Exception {
        // Event 13 has no reservations, so the fragment ends with zero tabs and the "No Data
        // Found." dialog.
        Activity activity = start("13");
        openReservations(activity, 0);
        waitFor(() -> dialogText().equals("No Data Found."));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_chat).isVisible());
        // With chat hidden, the toolbar's message action must still open the Enquiry screen.
        toolbar.getMenu().performIdentifierAction(R.id.action_message, 0);
        waitFor(() -> shown(activity) instanceof EnquiryFragment);
        assertEquals("Enquiry", activity.getTitle().toString());
    }
}
