/*
 * Builds the reservations screen as one tab per reservation group, each tab a ReservationFragment
 * listing that group's items. init picks the source: with a network it posts the user and event
 * ids to the reservation endpoint, stores the raw response in Realm under event_id and builds tabs
 * from it; without one it rebuilds the tabs from that stored JSON. Both paths parse the same
 * shape: an array of groups with "name" and "reservationDetails", each detail holding
 * "user_details" with optional remarks and an attachment object. The Realm instance opened in init
 * is shared with the response callback and closed in onDestroy, and coming back from the
 * add-document screen reloads from the network.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.AddDocumentActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.bajaj.allianz.dialog.DialogMessage;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;
import com.welvilor.interactive.bajaj.allianz.structure.Realm.ReservationItemRealm;
import com.welvilor.interactive.bajaj.allianz.utility.ApiCalling;
import com.welvilor.interactive.bajaj.allianz.utility.ConnectionDetector;
import com.welvilor.interactive.bajaj.allianz.utility.Constant;
import com.welvilor.interactive.bajaj.allianz.utility.Log;
import com.welvilor.interactive.bajaj.allianz.utility.RealmFunctions;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;
import com.welvilor.interactive.bajaj.allianz.utility.Snackbar;
import com.welvilor.interactive.bajaj.allianz.utility.Url;
import com.welvilor.interactive.bajaj.allianz.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationTabFragment extends Fragment {
    View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    ReservationPagerAdapter pagerAdapter;
    /**
     * Reassigned to a new list for each group while parsing. Each tab therefore gets its own list
     * object, and after a load this field holds only the last group's items.
     */
    ArrayList<MyReservationItem> list_reservation = new ArrayList<>();
    /**
     * Titles are inserted with add(i, ...) and read back at once with get(i). Page i therefore
     * gets the title just parsed, even when titles from an earlier load are still in the list.
     */
    ArrayList<String> tab_header = new ArrayList<>();
    Button upload_doc;

    String token, event_id;
    SessionManager session;
    Utility utility;
    ApiCalling apiCall;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Realm mRealm;
    RealmFunctions realmFunctions;

    public ReservationTabFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reservation_tab, container, false);
        setHasOptionsMenu(true);
        init();
        return view;
    }

    private void init() {
        // Checks the third drawer entry. This relies on SingleEventActivity's static
        // navigationView being set before this fragment's view is made.
        SingleEventActivity.navigationView.getMenu().getItem(2).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_myReservation));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());

        realmFunctions = new RealmFunctions();
        // This Realm instance is closed in onDestroy. A view made again after Back opens a new one,
        // so the one from the earlier view is closed first.
        if (mRealm != null) {
            mRealm.close();
        }
        mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));


        // event_id is read once here and is also the key of the cached JSON record in Realm.
        // GetReservationData reads the session again for its request.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");
        viewPager = view.findViewById(R.id.viewpager_reservation);
        tabLayout = view.findViewById(R.id.tabs_reservation);
        utility = new Utility();

        // The network check picks the data source once per view. Offline, the cached response is
        // shown and a toast says why.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            GetReservationData();
        } else {
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        upload_doc = view.findViewById(R.id.bt_upload_doc);
        upload_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_add_doc = new Intent(getContext(), AddDocumentActivity.class);
                // onActivityResult matches this request code to reload the tabs when the
                // add-document screen returns.
                startActivityForResult(intent_add_doc, Constant.REQUEST_CODE_ADD_DOC);
            }
        });
    }

    /**
     * Rebuilds the tabs from the JSON that the last successful online load stored for this event.
     * Items reach each tab through fragment arguments, which ReservationFragment reads in its
     * onCreate.
     */
    private void GetOfflineData() {
        ReservationItemRealm item_realm = realmFunctions.getValue(getActivity(), ReservationItemRealm.class, "event_id", event_id);
        if (item_realm != null) {
            final ReservationPagerAdapter adapter = new ReservationPagerAdapter(getChildFragmentManager());
            try {
                JSONArray array = new JSONArray(item_realm.getJson());

                // An empty array still gets an empty adapter set below. The dialog only tells the
                // user there is nothing, and it has a single centred Ok button.
                if (array.length() == 0) {
                    final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                    dialogMessage.show();
                    dialogMessage.bt_cancel.setVisibility(View.GONE);
                    dialogMessage.bt_done.setText("Ok");
                    dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialogMessage.bt_done.setLayoutParams(params);
                    dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogMessage.dismiss();
                        }
                    });
                }

                for (int i = 0; i < array.length(); i++) {
                    Log.e("list", list_reservation.toString());
                    // A group without "name" gets an empty title. A group without
                    // "reservationDetails", or a detail without "user_details", throws
                    // JSONException, which ends the loop, so only the tabs added before it are
                    // shown.
                    tab_header.add(i, array.getJSONObject(i).has("name") ? array.getJSONObject(i).getString("name") : "");
                    JSONArray array_reservationDetails = array.getJSONObject(i).getJSONArray("reservationDetails");
                    Log.e("list_documents", array_reservationDetails.toString());
                    list_reservation = new ArrayList<>();

                    for (int j = 0; j < array_reservationDetails.length(); j++) {
                        MyReservationItem item = new MyReservationItem();
                        // A missing "id", "title" or "remarks" becomes an empty string rather than
                        // an error.
                        item.setId(array_reservationDetails.getJSONObject(j).has("id") ? array_reservationDetails.getJSONObject(j).getString("id") : "");
                        item.setHeader(array_reservationDetails.getJSONObject(j).has("title") ? array_reservationDetails.getJSONObject(j).getString("title") : "");

                        JSONObject object_user_details = array_reservationDetails.getJSONObject(j).getJSONObject("user_details");

                        item.setBody(object_user_details.has("remarks") ? object_user_details.getString("remarks") : "");

                        // optBoolean gives the default true when "attachment" is missing or holds
                        // an object; only a boolean false or the string "false" turns it off. With
                        // true, the object form is read for url and filename, and a missing key
                        // then makes getJSONObject throw and ends parsing as above.
                        boolean has_attachment = object_user_details.optBoolean("attachment", true);
                        Log.e("Boolean", String.valueOf(has_attachment));

                        if (has_attachment) {
                            Log.e("attachment", String.valueOf(object_user_details.getJSONObject("attachment")));
                            JSONObject object_attachment = object_user_details.getJSONObject("attachment");
                            item.setUrl(object_attachment.getString("url"));
                            item.setFilename(object_attachment.getString("filename"));
                            Log.e("url", String.valueOf(object_attachment.getString("url")));
                        } else {
                            // The "No" url is the marker that ReservationFragment's click handler
                            // checks for. Filename stays unset for these items.
                            item.setUrl("No");
                            Log.e("url", "no");
                        }
                        list_reservation.add(item);
                    }

                    ReservationFragment fragment = new ReservationFragment();
                    Bundle bundle = new Bundle();
                    // Items go in as an argument here, so ReservationFragment gets them in
                    // onCreate and its list is filled before init builds the adapter.
                    bundle.putSerializable("arraylist", list_reservation);
                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment, tab_header.get(i));

                }

                Log.e("tab_header", tab_header.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set even after a parse failure, so whatever tabs were added are shown.
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

        } else {
            // No record exists for this event until one online load has succeeded.
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the user id and event id with the session token. On success, the response first
     * replaces the cached JSON for this event and then builds a new set of tabs. On failure, only
     * a snackbar is shown and the current tabs stay.
     */
    private void GetReservationData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));
        apiCall.apiCall(getActivity(), Url.GET_RESERVATION, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String authToken) {
                // The user may have left before the answer came: the activity is gone and
                // onDestroy has closed mRealm.
                if (!isAdded()) {
                    return;
                }
                // Each response builds a new adapter and new fragments rather than updating the
                // pages already shown.
                pagerAdapter = new ReservationPagerAdapter(getChildFragmentManager());
                try {
                    JSONArray array = new JSONArray(response);

                    // As in the offline path, an empty array shows the dialog. The empty response
                    // is still stored below, and an empty adapter is set.
                    if (array.length() == 0) {
                        final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                        dialogMessage.show();
                        dialogMessage.bt_cancel.setVisibility(View.GONE);
                        dialogMessage.bt_done.setText("Ok");
                        dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialogMessage.bt_done.setLayoutParams(params);
                        dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogMessage.dismiss();
                            }
                        });
                    }

                    // The cache is written before the groups are parsed, so a response that is a
                    // JSON array but fails deeper parsing still replaces the stored JSON. An
                    // existing record for the event is updated in place; a new one is created only
                    // when none is found.
                    ReservationItemRealm item_realm = realmFunctions.getValue(getActivity(), ReservationItemRealm.class, "event_id", event_id);
                    // Writes through mRealm must sit between beginTransaction and
                    // commitTransaction. A JSON error in the loop below happens after the commit,
                    // so it cannot leave the transaction open.
                    mRealm.beginTransaction();
                    if (item_realm == null) {
                        ReservationItemRealm reservation_item = mRealm.createObject(ReservationItemRealm.class); // Create managed objects directly
                        reservation_item.setEvent_id(event_id);
                        reservation_item.setJson(response);
                    } else {
                        item_realm.setEvent_id(event_id);
                        item_realm.setJson(response);
                    }
                    mRealm.commitTransaction();

                    for (int i = 0; i < array.length(); i++) {
                        Log.e("list", list_reservation.toString());
                        tab_header.add(i, array.getJSONObject(i).has("name") ? array.getJSONObject(i).getString("name") : "");
                        JSONArray array_reservationDetails = array.getJSONObject(i).getJSONArray("reservationDetails");
                        Log.e("list_documents", array_reservationDetails.toString());
                        list_reservation = new ArrayList<>();

                        for (int j = 0; j < array_reservationDetails.length(); j++) {
                            MyReservationItem item = new MyReservationItem();
                            item.setId(array_reservationDetails.getJSONObject(j).has("id") ? array_reservationDetails.getJSONObject(j).getString("id") : "");
                            item.setHeader(array_reservationDetails.getJSONObject(j).has("title") ? array_reservationDetails.getJSONObject(j).getString("title") : "");

                            JSONObject object_user_details = array_reservationDetails.getJSONObject(j).getJSONObject("user_details");

                            item.setBody(object_user_details.has("remarks") ? object_user_details.getString("remarks") : "");

                            boolean has_attachment = object_user_details.optBoolean("attachment", true);
                            if (has_attachment) {
                                JSONObject object_attachment = object_user_details.getJSONObject("attachment");
                                item.setUrl(object_attachment.getString("url"));
                                item.setFilename(object_attachment.getString("filename"));
                            } else {
                                item.setUrl("No");
                            }
                            list_reservation.add(item);
                        }

                        ReservationFragment fragment = new ReservationFragment();
                        // Items are set directly, before the fragment's view exists, instead of
                        // through arguments as in the offline path.
                        fragment.setReservationsItems(list_reservation);
                        pagerAdapter.addFragment(fragment, tab_header.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                // The error goes to a snackbar on this fragment's view; nothing falls back to the
                // cached data here.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("ReservationTab", "Called");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem chatmenuItem = menu.findItem(R.id.action_chat);
        // The chat action shows only when the session's chat value equals "enable", ignoring case;
        // every other value hides it.
        if (session.getEventChat().get("chat").equalsIgnoreCase("enable")) {
            chatmenuItem.setVisible(true);
        } else {
            chatmenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_chat:
                Intent intent = new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent);
                break;
            // Replaces this whole screen and keeps it on the back stack. Back then recreates this
            // fragment's view and runs init again, which reloads the data.
            case R.id.action_message:
                EnquiryFragment fragment_enquiry = new EnquiryFragment();
                FragmentTransaction fragmentTransaction_enquiry = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction_enquiry.replace(R.id.frame, fragment_enquiry);
                fragmentTransaction_enquiry.addToBackStack("Enquiry");
                fragmentTransaction_enquiry.commit();
                getActivity().setTitle(getString(R.string.nav_enquiry));

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is set in init, which onCreateView runs before the fragment resumes.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ReservationTabFragment", null);
        ((SingleEventActivity) getActivity()).setTitle(getString(R.string.nav_myReservation));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened by the latest init; instances from earlier views were already
        // closed there.
        mRealm.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the reload, whether or not a document was added. clear()
        // empties only the last group's list, since the reload builds new lists and a new adapter
        // anyway.
        if (requestCode == Constant.REQUEST_CODE_ADD_DOC) {
            list_reservation.clear();
            GetReservationData();
        }
    }

    /**
     * Holds pages and titles in two parallel lists filled by addFragment. All pages are added
     * before the adapter is given to the ViewPager, and getCount reads the list size directly.
     */
    class ReservationPagerAdapter extends FragmentPagerAdapter {

        private List<ReservationFragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ReservationPagerAdapter(FragmentManager manager) {
            super(manager);
            if (manager.getFragments() != null) {
                manager.getFragments().clear();
            }
            mFragmentList = new ArrayList<>();
            mFragmentTitleList = new ArrayList<>();

        }

        @Override
        public ReservationFragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The pager tags each page's fragment by this id and reuses a fragment it already holds
         * under that tag, so each load's new fragments get ids of their own.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(mFragmentList.get(position));
        }

        /**
         * Page and title go in together, so both lists keep the same indexes.
         */
        public void addFragment(ReservationFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Replaces the items of an existing page in place through setReservationsItems. A position
         * with no page makes getItem throw IndexOutOfBoundsException, so the null check only
         * covers a null entry.
         */
        public void updateReservationItemsFor(int position,ArrayList<MyReservationItem> newReservationItemsList){
            ReservationFragment fragment = getItem(position);
            if(fragment != null){
                fragment.setReservationsItems(newReservationItemsList);
            }
        }
    }

}
