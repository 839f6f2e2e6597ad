/*
 * Shows the signed-in user's notifications for the current event in a vertical list, and routes a
 * tapped notification to the screen it names. When the view is created, init reads the auth token,
 * user id and event id from the session and wires a RecyclerView to list_notification through a
 * generic adapter. It then posts a request whose JSON array reply refills that list. A tap reads
 * the item's page string and stores the item's event id in the session. It then either swaps a
 * fragment into R.id.frame on the back stack or starts another activity, and onResume reports the
 * screen to Firebase Analytics and resets the title.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.CompleteProfileActivity;
import com.welvilor.interactive.bajaj.allianz.activity.MultiEventActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.holder.NotificationHolder;
import com.welvilor.interactive.bajaj.allianz.structure.NotificationItem;
import com.welvilor.interactive.bajaj.allianz.utility.ApiCalling;
import com.welvilor.interactive.bajaj.allianz.utility.Constant;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;
import com.welvilor.interactive.bajaj.allianz.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by SingleEventActivity: onResume casts getActivity() to it, and init and the tap
 * handler use its static navigationView and hide_app_logo.
 */
public class NotificationFragment extends Fragment
{
    /**
     * Root view inflated in onCreateView; init looks up the RecyclerView through it, so it must be
     * assigned before init runs.
     */
    View view;
    LinearLayoutManager ll_manager;
    RecyclerView rv_notification;
    RecyclerViewAdapter adapter_notification;
    /**
     * Handed to the adapter when it is built; the response handler clears and refills this same
     * instance rather than replacing it, then notifies the adapter.
     */
    ArrayList<NotificationItem> list_notification = new ArrayList<>();
    /**
     * Created at the end of init and read in onResume; onCreateView runs before onResume, so it is
     * set by the time onResume uses it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Built in init; GetNotificationList sends its request through it.
     */
    ApiCalling apiCall;
    /**
     * Both are read from SessionManager in init and sent as the eventId and userId request
     * parameters.
     */
    String event_id, logged_in_user_id;
    SessionManager session;
    /**
     * Auth token from the session, passed to apiCall along with the notification request.
     */
    String token;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; view is assigned before init because init calls findViewById on it.
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        init();
        return view;
    }

    /**
     * Runs on each view creation, and its order matters: session values are read before
     * GetNotificationList uses them, and the adapter is attached before the request so the reply
     * has an adapter to notify.
     */
    void init()
    {
        // Checks the navigation item at index 10 through SingleEventActivity's static
        // navigationView, so that menu needs at least eleven items or getItem throws.
        SingleEventActivity.navigationView.getMenu().getItem(10).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_notification));
        apiCall = new ApiCalling(getActivity());

        session = new SessionManager(getActivity());
        // authToken and id come from the getDetails map, while the event id comes from the
        // separate getEventId map; a missing key leaves the field null.
        token = session.getDetails().get("authToken");
        event_id = session.getEventId().get("event_id");
        logged_in_user_id = session.getDetails().get("id");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notification = view.findViewById(R.id.rv_notification);
        rv_notification.setLayoutManager(ll_manager);

        // The adapter takes two callbacks: one builds a NotificationHolder from row_notification
        // for each new row, and the other receives the tapped item with its position.
        adapter_notification = new RecyclerViewAdapter(getActivity(), list_notification, new RecyclerViewHolderCallBack()
        {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                // attachToRoot is false so RecyclerView can attach the row itself when it lays it
                // out.
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
                NotificationHolder holder = new NotificationHolder(layoutView);
                return holder;
            }
        }, new RecyclerItemClickListener()
        {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object itemObject, int itemPosition)
            {
                // The cast holds because list_notification only ever receives NotificationItem
                // objects.
                NotificationItem notificationItem = (NotificationItem) itemObject;
                // For items built from a server reply, page is the redirect_page value, or a
                // single space when that key is absent; a space matches no case below, so such a
                // tap does nothing.
                String page = notificationItem.getPage();
                Log.d("notif_type", page);
                // The string switch matches exactly and case-sensitively. "Feed" and "social" both
                // open FeedsFragment, while "feed" or "Social" match nothing and the tap is
                // ignored.
                switch (page)
                {
                    // Each fragment case takes the same steps. It stores the item's event id in
                    // the session, hides the app logo, replaces the content of R.id.frame, pushes
                    // the transaction on the back stack so Back returns to this list, commits, and
                    // sets the title.
                    case "Documents":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Documents", "In");
                        // Stored before the new fragment is created, so the session already holds
                        // this notification's event id when that screen is built.
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        DocumentsTabFragment fragment_documents = new DocumentsTabFragment();
                        FragmentTransaction fragmentTransaction_documents = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_documents.replace(R.id.frame, fragment_documents);
                        // The back-stack name is only a label; pressing Back pops this transaction
                        // and restores the notification list.
                        fragmentTransaction_documents.addToBackStack("Documents");
                        fragmentTransaction_documents.commit();
                        // commit only schedules the transaction, so this title is set before the
                        // new fragment's view exists.
                        getActivity().setTitle(getString(R.string.nav_documents));
                        break;
                    case "FAQ":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("FAQ", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        FAQTabFragment fragment_faq = new FAQTabFragment();
                        FragmentTransaction fragmentTransaction_faq = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_faq.replace(R.id.frame, fragment_faq);
                        fragmentTransaction_faq.addToBackStack("faq");
                        fragmentTransaction_faq.commit();
                        getActivity().setTitle(getString(R.string.nav_faqs));
                        break;
                    // Opens the same FeedsFragment as the "social" case below, with the same
                    // back-stack name "Feeds".
                    case "Feed":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Feed", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        FeedsFragment fragment_feeds = new FeedsFragment();
                        FragmentTransaction fragmentTransaction_feeds = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_feeds.replace(R.id.frame, fragment_feeds);
                        fragmentTransaction_feeds.addToBackStack("Feeds");
                        fragmentTransaction_feeds.commit();
                        getActivity().setTitle(getString(R.string.nav_feeds));
                        break;
                    case "Agenda":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Agenda", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        AgendaTabFragment fragment_agenda = new AgendaTabFragment();
                        FragmentTransaction fragmentTransaction_agenda = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_agenda.replace(R.id.frame, fragment_agenda);
                        fragmentTransaction_agenda.addToBackStack("Agenda");
                        fragmentTransaction_agenda.commit();
                        getActivity().setTitle(getString(R.string.nav_agenda));
                        break;
                    // Unlike the fragment cases, this starts CompleteProfileActivity and then
                    // finishes the host activity, so Back cannot return to this list.
                    case "Additional Information":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Profile Question", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        Intent intent = new Intent(getActivity(), CompleteProfileActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    case "Good to Know":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Good to Know", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        GoodToKnowFragment fragment_good_to = new GoodToKnowFragment();
                        FragmentTransaction fragmentTransaction_good_to = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_good_to.replace(R.id.frame, fragment_good_to);
                        fragmentTransaction_good_to.addToBackStack("Good to");
                        fragmentTransaction_good_to.commit();
                        getActivity().setTitle(getString(R.string.nav_goodToKnow));
                        break;
                    case "Reservations":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Reservations", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        ReservationTabFragment fragment_reservation = new ReservationTabFragment();
                        FragmentTransaction fragmentTransaction_reservation = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_reservation.replace(R.id.frame, fragment_reservation);
                        fragmentTransaction_reservation.addToBackStack("Reservation");
                        fragmentTransaction_reservation.commit();
                        getActivity().setTitle(getString(R.string.nav_myReservation));
                        break;
                    // Opens SingleEventFragment and clears the title to an empty string rather
                    // than using a string resource.
                    case "Event Details":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Event Details", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        SingleEventFragment fragment_single = new SingleEventFragment();
                        FragmentTransaction fragmentTransaction_single = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_single.replace(R.id.frame, fragment_single);
                        fragmentTransaction_single.addToBackStack("Home");
                        fragmentTransaction_single.commit();
                        getActivity().setTitle("");
                        break;
                    // Lowercase, unlike the other page names; it mirrors the "Feed" case exactly.
                    case "social":
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("social", "In");
                        session.eventId(notificationItem.getEvent_id());
                        SingleEventActivity.hide_app_logo();
                        FeedsFragment fragment_social = new FeedsFragment();
                        FragmentTransaction fragmentTransaction_social = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction_social.replace(R.id.frame, fragment_social);
                        fragmentTransaction_social.addToBackStack("Feeds");
                        fragmentTransaction_social.commit();
                        getActivity().setTitle(getString(R.string.nav_feeds));
                        break;
                    // Neither hides the logo nor replaces a fragment. It sets the shared
                    // Constant.NOTIFICATION flag and opens MultiEventActivity on top, leaving the
                    // current activity running underneath.
                    case "Event Listing":
                        session.eventId(notificationItem.getEvent_id());
                        Constant.NOTIFICATION = true;
                        Intent intent_list = new Intent(getActivity(),MultiEventActivity.class);
                        startActivity(intent_list);
                        break;


                }
            }
        });
        rv_notification.setAdapter(adapter_notification);
        GetNotificationList();
        // Assigned after the request starts; the response callback does not use it, and onResume
        // runs later in the lifecycle.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Posts the user id and event id to Url.GET_NOTIFICATION with the session token, and on
     * success replaces list_notification with the reply. Values go in as init read them, so a
     * session key that was missing puts null into the map for that parameter.
     */
    private void GetNotificationList()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", logged_in_user_id);
        params.put("eventId", event_id);
        Log.e("params", params.toString());
        apiCall.apiCall(getActivity(), Url.GET_NOTIFICATION, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback()
        {
            @Override
            public void onSuccess(int i, String response, String headers)
            {
                com.welvilor.interactive.bajaj.allianz.utility.Log.e("response", response);
                try
                {
                    // Cleared first so that a second successful reply replaces the rows rather
                    // than doubling them.
                    list_notification.clear();
                    // The body must be a top-level JSON array. A JSON object or other text throws
                    // JSONException and leaves the rows cleared, which the catch shows.
                    JSONArray array = new JSONArray(response);
                    for (int j = 0; j < array.length(); j++)
                    {
                        // getJSONObject throws when an element is not an object, and items added
                        // before that element stay in the list. Example: a reply of two objects
                        // followed by 5 leaves two rows, which the catch then shows.
                        JSONObject object = array.getJSONObject(j);
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Object", object.toString());
                        NotificationItem item = new NotificationItem();
                        // Each field falls back to a single space when its key is missing.
                        // Example: {"notification_text":"Hi","redirect_page":"FAQ"} gives message
                        // Hi, page FAQ, and a space for date and event id; tapping it opens the
                        // FAQ screen after storing that space as the session event id.
                        item.setMessage(object.has("notification_text") ? object.getString("notification_text") : " ");
                        item.setDate(object.has("schedule_on") ? object.getString("schedule_on") : " ");
                        item.setPage(object.has("redirect_page") ? object.getString("redirect_page") : " ");
                        item.setEvent_id(object.has("event_id") ? object.getString("event_id") : " ");
                        list_notification.add(item);
                    }
                    // A single full refresh after the loop, instead of one notification per
                    // inserted row.
                    adapter_notification.notifyDataSetChanged();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // Refreshing here as well shows the cleared or partly filled list, instead of
                    // rows that no longer match list_notification.
                    adapter_notification.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, VolleyError error)
            {

            }
        });
    }

    /**
     * Appends eight fixed items that set only message and date, without clearing the list first,
     * so each call adds eight more rows after any existing ones.
     */
    private void StaticData()
    {
        NotificationItem item = new NotificationItem();
        item.setMessage("sdadsadas");
        item.setDate("20 jun");
        list_notification.add(item);

        NotificationItem item1 = new NotificationItem();
        item1.setMessage("sdadsadas");
        item1.setDate("20 jun");
        list_notification.add(item1);

        NotificationItem item2 = new NotificationItem();
        item2.setMessage("sdadsadas");
        item2.setDate("20 jun");
        list_notification.add(item2);

        NotificationItem item3 = new NotificationItem();
        item3.setMessage("sdadsadas");
        item3.setDate("20 jun");
        list_notification.add(item3);

        NotificationItem item4 = new NotificationItem();
        item4.setMessage("sdadsadas");
        item4.setDate("20 jun");
        list_notification.add(item4);

        NotificationItem item5 = new NotificationItem();
        item5.setMessage("sdadsadas");
        item5.setDate("20 jun");
        list_notification.add(item5);

        NotificationItem item6 = new NotificationItem();
        item6.setMessage("sdadsadas");
        item6.setDate("20 jun");
        list_notification.add(item6);

        NotificationItem item7 = new NotificationItem();
        item7.setMessage("Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.Nick Morton is a soldier of fortune who plunders ancient sites for timeless artifacts and sells them to the highest bidder. When Nick and his partner come under attack in the Middle East, the ensuing battle accidentally unearths Ahmanet, a betrayed Egyptian princess who was entombed under the desert for thousands of years. With her powers constantly evolving, Morton must now stop the resurrected monster as she embarks on a furious rampage through the streets of London.");
        item7.setDate("20 jun");
        list_notification.add(item7);
        // Notifies once, after all eight items are appended.
        adapter_notification.notifyDataSetChanged();


    }


    /**
     * Runs on every resume, including when Back pops a screen that one of the tap cases opened, so
     * the screen report and title are redone each time this list returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this fragment by name as the current analytics screen. The title is then set to
        // the literal "Notifications", overriding the string resource that init set.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "NotificationFragment", null);
        ((SingleEventActivity) getActivity()).setTitle("Notifications");
    }
}
