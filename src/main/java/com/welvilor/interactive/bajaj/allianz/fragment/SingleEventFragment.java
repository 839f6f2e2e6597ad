/*
 * Shows the home screen of one selected event: a greeting for the hour of day, the event's title,
 * place and dates, an auto-advancing image slider and a two-column grid of tiles that open other
 * screens. When the device is online and five permissions are granted, it posts the user and event
 * ids to the event endpoint, fills the views from the JSON reply and writes the same fields into a
 * Realm record keyed by event id; offline it reads that record back instead. Whichever path has
 * data sets the end date string, which decides whether a Gallery or a Videos tile joins the grid,
 * and rebuilds the slider before calling pageSwitcher. pageSwitcher schedules on the Timer field,
 * which the lifecycle methods cancel and replace. Tile and text clicks either replace the
 * activity's frame with another fragment on the back stack or start another activity.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.CompleteProfileActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.adapter.HomeGalleryViewPagerAdapter;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.bajaj.allianz.dialog.DialogMessage;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.holder.DashboardHolder;
import com.welvilor.interactive.bajaj.allianz.structure.DashboardTabData;
import com.welvilor.interactive.bajaj.allianz.structure.GalleryItem;
import com.welvilor.interactive.bajaj.allianz.structure.Realm.SingleEventItemRealm;
import com.welvilor.interactive.bajaj.allianz.utility.ApiCalling;
import com.welvilor.interactive.bajaj.allianz.utility.ConnectionDetector;
import com.welvilor.interactive.bajaj.allianz.utility.ParallaxPagerTransformer;
import com.welvilor.interactive.bajaj.allianz.utility.RealmFunctions;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;
import com.welvilor.interactive.bajaj.allianz.utility.Snackbar;
import com.welvilor.interactive.bajaj.allianz.utility.SpaceItemDecoration;
import com.welvilor.interactive.bajaj.allianz.utility.Url;
import com.welvilor.interactive.bajaj.allianz.utility.Utility;
import com.welvilor.interactive.bajaj.allianz.volley.CustomVolleyRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Event home fragment; taps on the title, chat, enquiry and more-info texts all arrive at the
 * single onClick below through the View.OnClickListener it implements.
 */
public class SingleEventFragment extends Fragment implements View.OnClickListener {
    TextView tv_read_more, tv_enquiry, tv_more_info,tv_chat, tv_event_name, tv_event_address, tv_from, tv_to, tv_time;
    LinearLayout ll_gallery, ll_documents;
    /**
     * event_id and token come from the session in init; s_end_date holds the event's end date as
     * "dd MMM yyyy" text and is set by whichever load path runs; s_ask_profile is compared with
     * "2" to decide whether the more-info link shows.
     */
    String event_id, token, s_end_date, s_ask_profile = "";
    /**
     * Static, so every instance shares one loader; each init replaces it with the one
     * CustomVolleyRequest returns for the current activity.
     */
    public static ImageLoader imageLoader;
    ImageView iv_home_background, iv_time;
    View view;
    /**
     * dots and dotsCount are filled by setUiPageViewController, one indicator image per slider
     * page.
     */
    private ImageView[] dots;
    private int dotsCount;

    SessionManager session;
    /**
     * Slider items; both load paths clear it and then refill it before building a new pager
     * adapter, and the timer task reads its size on every tick to know when to wrap.
     */
    ArrayList<GalleryItem> list_gallery = new ArrayList<>();
    ViewPager viewPager_event;
    LinearLayout viewPagerCountDots;
    /**
     * Index of the page the next timer tick will show; it runs from 0 up to the list size and is
     * put back to 0 once it equals the size.
     */
    int currentPage = 0;

    /**
     * Null until init runs, and onPause, onStop, onDestroy and onResume all call cancel on it, so
     * they rely on init having run first.
     */
    Timer timer = null;
    RealmFunctions realmFunctions;
    /**
     * Opened in init and closed in onDestroy; the writes in GetEventData's reply go through this
     * instance inside begin/commit pairs.
     */
    private Realm mRealm;
    ApiCalling apiCall;

    private HomeGalleryViewPagerAdapter adapter_gallery;

    // Defining Variables
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    /**
     * Tiles shown in the grid, handed to the RecyclerViewAdapter in init; getDashboardTabData
     * clears and refills this same list object rather than replacing it.
     */
    List<DashboardTabData> list = new ArrayList<>();
    /**
     * title and imgName are parallel lists: entry i of one pairs with entry i of the other. Both
     * start with three entries, and getDashboardTabData appends at most one matching pair per
     * call, guarded by contains so a repeat load adds no duplicate.
     */
    List<String> title = new ArrayList<>(Arrays.asList("Agenda", "Reservations", "Feeds"));
    List<String> imgName = new ArrayList<>(Arrays.asList("ic_agenda", "ic_myreservation", "ic_feeds"));
    /**
     * False, so init builds a two-column grid; true would give a single-column list with plain
     * spacing.
     */
    private boolean verticalLayout = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_single_event, container, false);
        // Registers for options-menu callbacks; onCreateOptionsMenu only passes through to the
        // superclass.
        setHasOptionsMenu(true);
        // init looks up every child through the view field, so the inflate above has to come
        // first.
        init(savedInstanceState);
        return view;
    }

    /**
     * Wires every view, opens Realm, reads ids from the session, sets the greeting, starts one
     * load path and builds the tile grid. The text views must be found before GetOfflineData runs,
     * because it writes to them straight away; that offline call also fills list before the
     * adapter below is built, so the grid shows its tiles without a notify.
     */
    private void init(Bundle savedInstanceState) {
        // Each view creation gets a new Timer, because a cancelled Timer can never schedule again.
        // onPause, onStop and onDestroy all cancel it, and onResume starts a new one. If
        // pageSwitcher runs after a cancel, Timer.schedule throws IllegalStateException, the catch
        // there absorbs it, and the slider stays still until the next resume.
        timer = new Timer();
        // Marks the first drawer entry as checked through the activity's static navigation view.
        SingleEventActivity.navigationView.getMenu().getItem(0).setChecked(true);
        getActivity().setTitle(" ");
        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        SingleEventActivity.show_app_logo();
        iv_home_background = view.findViewById(R.id.iv_home_bac);
        imageLoader = CustomVolleyRequest.getInstance(getActivity()).getImageLoader();
        realmFunctions = new RealmFunctions();
        // This fragment owns the Realm instance from here until onDestroy closes it. A view made
        // again after Back opens a new one, so the one from the earlier view is closed first.
        if (mRealm != null) {
            mRealm.close();
        }
        // Opens Realm with the configuration RealmFunctions supplies for this context;
        // GetOfflineData reads through realmFunctions.getValue, while GetEventData writes through
        // this instance.
        mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));
        // Realm records are keyed by this value, while GetEventData reads the event id from the
        // session again for its request body.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");

        viewPager_event = view.findViewById(R.id.viewPager_event);
        // Default background that shows until a slider adapter with pages is set.
        viewPager_event.setBackgroundResource(R.drawable.social_default);

        // Parallax transformer that acts on the view with id iv_pager_item inside each page, with
        // a border of 0.
        ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.iv_pager_item);
        pt.setBorder(0);
        viewPager_event.setPageTransformer(false, pt);

        // Replaces ViewPager's private mScroller through reflection with FixedSpeedScroller, so
        // every animated page change takes 2800 ms; if the field is not found or cannot be set,
        // the exception is swallowed and the pager keeps its default speed.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager_event.getContext());
            mScroller.set(viewPager_event, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {

        }

        tv_read_more = view.findViewById(R.id.tv_read_more);
        tv_read_more.setOnClickListener(this);

        tv_enquiry = view.findViewById(R.id.tv_enquiry);
        tv_enquiry.setOnClickListener(this);

        tv_more_info = view.findViewById(R.id.tv_more_info);
        tv_more_info.setOnClickListener(this);

        tv_chat = view.findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);

        tv_event_name = view.findViewById(R.id.tv_trip_name);
        tv_event_name.setOnClickListener(this);
        tv_event_address = view.findViewById(R.id.tv_trip_address);
        tv_from = view.findViewById(R.id.tv_from);
        tv_to = view.findViewById(R.id.tv_to);

        tv_time = view.findViewById(R.id.tv_time);
        iv_time = view.findViewById(R.id.iv_time);

        // HOUR_OF_DAY gives 0 to 23, and the four bands below cover each hour once: 0 to 11
        // morning, 12 to 15 afternoon, 16 to 20 evening, 21 to 23 night. At 15:59 the hour is 15,
        // giving Good Afternoon; at 16:00 it is 16, giving Good Evening.
        Calendar calendar = Calendar.getInstance();
        int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        if (timeOfDay >= 0 && timeOfDay < 12) {
            iv_time.setImageResource(R.mipmap.ic_morning);
            tv_time.setText("Good Morning");

        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            iv_time.setImageResource(R.mipmap.ic_afternoon);
            tv_time.setText("Good Afternoon");

        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            iv_time.setImageResource(R.mipmap.ic_evening);
            tv_time.setText("Good Evening");

        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            iv_time.setImageResource(R.mipmap.ic_night);
            tv_time.setText("Good Night");
        }

        // The online path needs camera, both location and both storage permissions; if any one is
        // missing, only the dialog shows and neither load path runs, so the event texts keep their
        // layout values.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            if (Utility.isGrantedPermission(getActivity(), Manifest.permission.CAMERA) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                GetEventData();
            } else {
                // The done button only closes the dialog; the cancel button, relabelled "Give
                // permission", opens the system's details page for this app, built from a package
                // URI, and then closes the dialog.
                final DialogMessage dialogMessage = new DialogMessage(getActivity(), "Permission Not Given");
                dialogMessage.show();
                dialogMessage.bt_done.setText("Ok");
                dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMessage.dismiss();
                    }
                });
                dialogMessage.bt_cancel.setText("Give permission");
                dialogMessage.bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialogMessage.dismiss();
                    }
                });
            }
        } else {
            // With no network, the cached Realm record fills the screen, and the toast shows
            // whether or not a record is found.
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        // Kept for onResume, which reports this screen's name on each resume.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Two columns and a separator size of 1 are passed to SpaceItemDecoration to space the
        // grid tiles.
        int columns = 2;
        RecyclerView.ItemDecoration spacing;
        int separatorSize = 1;

        if(verticalLayout) {
            layoutManager = new LinearLayoutManager(getContext());
            spacing = new SpaceItemDecoration(separatorSize);
        } else {
            layoutManager = new GridLayoutManager(getContext(), columns);
            spacing = new SpaceItemDecoration(separatorSize, columns);
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacing);

        // The holder callback inflates row_dashboard_tabs into a DashboardHolder for each row. The
        // click listener maps the clicked tile's title to the fragment it opens.
        adapter = new RecyclerViewAdapter(
                getContext(),
                list,
                new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dashboard_tabs, parent, false);
                        DashboardHolder holder = new DashboardHolder(layoutView);
                        return holder;
                    }
                },
                new RecyclerItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(RecyclerViewHolder holder, Object itemObject, int itemPosition) {
                        Log.d("itemPOsition", "onRecyclerItemClicked: "+itemPosition);
                        Log.d("title", "onRecyclerItemClicked: "+list.get(itemPosition).title);
                        Fragment fragment = null;
                        String fragmentTitle = "";
                        // The cases must match the strings in the title list exactly; the
                        // Reservations tile opens with the title "My Reservations", while the
                        // other tiles keep their own names.
                        switch (list.get(itemPosition).title) {
                            case "Agenda":
                                SingleEventActivity.hide_app_logo();
                                fragment = new AgendaTabFragment();
                                fragmentTitle = "Agenda";
                                break;
                            case "Reservations":
                                SingleEventActivity.hide_app_logo();
                                fragment = new ReservationTabFragment();
                                fragmentTitle = "My Reservations";
                                break;
                            case "Feeds":
                                SingleEventActivity.hide_app_logo();
                                fragment = new FeedsFragment();
                                fragmentTitle = "Feeds";
                                break;
                            case "Videos":
                                SingleEventActivity.hide_app_logo();
                                fragment = new VideosFragment();
                                fragmentTitle = "Videos";
                                break;
                            case "Gallery":
                                SingleEventActivity.hide_app_logo();
                                fragment = new GalleryFragment();
                                fragmentTitle = "Gallery";
                                break;
                        }
                        getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTitle);
                        // Replaces the activity's frame and pushes the change onto the back stack
                        // under the title, so Back returns to this screen; the activity title is
                        // then set to match.
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame,fragment);
                        fragmentTransaction.addToBackStack(fragmentTitle);
                        fragmentTransaction.commit();
                        ((SingleEventActivity)getActivity()).setTitle(fragmentTitle);
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Parses both the end date and today's date with the same "dd MMM yyyy" pattern, so the
     * comparison is on whole days. An end date before today adds Gallery, and an end date of today
     * or later adds Videos. If s_end_date is null or does not parse, the exception is caught, no
     * tile is added, and the list is still rebuilt from whatever title holds.
     */
    private void getDashboardTabData() {
        // SimpleDateFormat uses the device's default locale for month abbreviations, so end dates
        // only parse when their month names match that locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        String today_date = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        com.welvilor.interactive.bajaj.allianz.utility.Log.e("today", today_date);

        try {
            Date endDate = formatter.parse(s_end_date);
            Date today = formatter.parse(today_date);
            if (endDate.compareTo(today) < 0) {
                if (!title.contains("Gallery")) {
                    title.add("Gallery");
                    imgName.add("ic_gallery_icon");
                }
            } else {
                if (!title.contains("Videos")) {
                    title.add("Videos");
                    imgName.add("ic_video");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared and rebuilt from every title on each call, so calling this after each load never
        // duplicates tiles.
        list.clear();
        for (int i = 0; i < title.size(); i++) {
            DashboardTabData data = new DashboardTabData(title.get(i), imgName.get(i));
            list.add(data);
            Log.d("List", "getData: " + list);
        }
    }

    /**
     * Appends six fixed items to list_gallery, alternating between two image addresses, without
     * clearing what is already there.
     */
    private void GetSliderData() {

        GalleryItem item = new GalleryItem();
        item.setImg("http://www.dbi.hr/wp-content/uploads/2017/03/HotelswithaViewinMoscow.jpg");
        list_gallery.add(item);

        item = new GalleryItem();
        item.setImg("https://moscowpass.com/storage/d/d8/55df2e706afb6.jpg");
        list_gallery.add(item);

        item = new GalleryItem();
        item.setImg("http://www.dbi.hr/wp-content/uploads/2017/03/HotelswithaViewinMoscow.jpg");
        list_gallery.add(item);

        item = new GalleryItem();
        item.setImg("https://moscowpass.com/storage/d/d8/55df2e706afb6.jpg");
        list_gallery.add(item);

        item = new GalleryItem();
        item.setImg("http://www.dbi.hr/wp-content/uploads/2017/03/HotelswithaViewinMoscow.jpg");
        list_gallery.add(item);

        item = new GalleryItem();
        item.setImg("https://moscowpass.com/storage/d/d8/55df2e706afb6.jpg");
        list_gallery.add(item);

    }

    /**
     * Needs at least two items; otherwise nothing is scheduled. The first tick comes after 1800 ms
     * and the rest every 4200 ms. The timer thread only posts to a Handler made here on the
     * calling thread, so the pager is changed from that thread. With three items, the ticks show
     * pages 0, 1 and 2; the next tick finds currentPage equal to 3 and jumps straight back to 0.
     */
    public void pageSwitcher() {
        try {

            com.welvilor.interactive.bajaj.allianz.utility.Log.e("list_size", String.valueOf(list_gallery.size()));
            if (list_gallery.size() > 1) {
                final Handler handler = new Handler();


                final Runnable update = new Runnable() {
                    public void run() {
                        if (currentPage == list_gallery.size()) {
                            currentPage = 0;
                            // Jumps to the first page without animation, so the pager does not
                            // scroll back across every page at the fixed 2800 ms speed;
                            // currentPage then becomes 1, ready for the next tick.
                            viewPager_event.setCurrentItem(currentPage++, false);
                        } else {
                            viewPager_event.setCurrentItem(currentPage++);
                        }

                    }
                };

                // Delay 1800 ms, period 4200 ms; with the 2800 ms scroll, each page rests about
                // 1400 ms after its animation ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(update);
                    }
                }, 1800, 4200);

                // Returning false lets every touch reach the pager's own swipe handling; touching
                // does not pause the timer.
                viewPager_event.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return false;
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one indicator image per page of adapter_gallery, each added to viewPagerCountDots
     * with 4-pixel margins on its left and right, then marks the first as selected. Needs at least
     * one page, because dots[0] is written after the loop.
     */
    private void setUiPageViewController() {
        dotsCount = adapter_gallery.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            viewPagerCountDots.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    /**
     * Loads the cached Realm record for event_id and mirrors the online path: texts, slider,
     * more-info link and chat, then the gallery or documents section by end date. It always ends
     * by rebuilding the tiles; with no record, s_end_date stays unset, its parse fails and is
     * caught, and only the fixed tiles remain.
     */
    private void GetOfflineData() {

        SingleEventItemRealm realm_data = realmFunctions.getValue(getActivity(), SingleEventItemRealm.class, "event_id", event_id);
        if (realm_data != null) {
            tv_event_name.setText(realm_data.getEvent_name());
            tv_event_address.setText(realm_data.getEvent_address());
            tv_from.setText(realm_data.getFrom());
            tv_to.setText(realm_data.getTo());
            s_end_date = realm_data.getTo();
            s_ask_profile = realm_data.getAsk_profile();

            if (realm_data.getBac_img() != "false") {
            }

            try {
                // The slider is stored as JSON array text; each element's string form becomes one
                // image address.
                JSONArray array_slider = new JSONArray(realm_data.getSlider());
                list_gallery.clear();
                for (int j = 0; j < array_slider.length(); j++) {
                    GalleryItem item = new GalleryItem();
                    item.setImg(array_slider.get(j).toString());
                    com.welvilor.interactive.bajaj.allianz.utility.Log.e("imageSlider", array_slider.get(j).toString());
                    list_gallery.add(item);
                }

                // A fresh adapter per load; the pager is put back on page 0 before the timer
                // starts turning it.
                adapter_gallery = new HomeGalleryViewPagerAdapter(getActivity(), list_gallery);
                viewPager_event.setAdapter(adapter_gallery);
                viewPager_event.setCurrentItem(0);
                pageSwitcher();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An ask_profile of "2" hides the more-info link; any other value, including empty,
            // shows it.
            if (s_ask_profile.equalsIgnoreCase("2")) {
                tv_more_info.setVisibility(View.GONE);
                tv_more_info.setText(" ");
            } else {
                tv_more_info.setVisibility(View.VISIBLE);
                tv_more_info.setText("Additional user information");
            }

            // Offline, only the speaker chat flag is restored from the record; the attendees flag
            // keeps whatever the session last held.
            if(realm_data.getChat().equalsIgnoreCase("1")){
                session.eventChat("enable");
            } else{
                session.eventChat("disable");
            }

            // Visibility is read back from the session rather than from the local flag, so the
            // chat text and the activity's static chat menu item follow what was just stored.
            if(session.getEventChat().get("chat").equalsIgnoreCase("enable")){
                SingleEventActivity.chat_toggle.setVisible(true);
                tv_chat.setVisibility(View.VISIBLE);
                tv_chat.setText("Chat");
            } else{
                tv_chat.setText(" ");
                SingleEventActivity.chat_toggle.setVisible(false);
                tv_chat.setVisibility(View.GONE);
            }

            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            String today_date = new SimpleDateFormat("dd MMM yyyy").format(new Date());
            com.welvilor.interactive.bajaj.allianz.utility.Log.e("today", today_date);

            try {
                Date endDate = formatter.parse(s_end_date);
                Date today = formatter.parse(today_date);
                // An end date before today shows the gallery section and hides documents; today or
                // later does the reverse.
                if (endDate.compareTo(today) < 0) {
                    com.welvilor.interactive.bajaj.allianz.utility.Log.e("greater", today_date + " is great than " + s_end_date);
                    ll_gallery.setVisibility(View.VISIBLE);
                    ll_documents.setVisibility(View.GONE);
                } else {
                    ll_gallery.setVisibility(View.GONE);
                    ll_documents.setVisibility(View.VISIBLE);
                    com.welvilor.interactive.bajaj.allianz.utility.Log.e("lesser", today_date + " is less than " + s_end_date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
        }

        getDashboardTabData();

    }

    /**
     * Posts userId and eventId with the auth token and expects a JSON array. Each element
     * overwrites the same views and the same Realm record, so with several elements the last one
     * wins. Missing keys fall back to empty text, or a space for the title, but slider_images is
     * read with getJSONArray, so an element without it throws JSONException, which ends the loop
     * and skips the tile rebuild for that reply.
     */
    private void GetEventData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));
        apiCall.apiCall(getActivity(), Url.GET_EVENT, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String token) {
                // The user may have left before the answer came: the activity is gone and
                // onDestroy has closed mRealm.
                if (!isAdded()) {
                    return;
                }
                com.welvilor.interactive.bajaj.allianz.utility.Log.e("Response", response);
                try {
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {

                        tv_event_name.setText(array.getJSONObject(i).has("title") ? array.getJSONObject(i).getString("title") : " ");
                        tv_event_address.setText(array.getJSONObject(i).has("location") ? array.getJSONObject(i).getString("location") : "");
                        tv_from.setText(array.getJSONObject(i).has("start_date") ? array.getJSONObject(i).getString("start_date") : "");
                        tv_to.setText(array.getJSONObject(i).has("end_date") ? array.getJSONObject(i).getString("end_date") : "");
                        s_end_date = array.getJSONObject(i).has("end_date") ? array.getJSONObject(i).getString("end_date") : "";

                        String bac_image = array.getJSONObject(i).has("background_image") ? array.getJSONObject(i).getString("background_image") : "";

                        s_ask_profile = array.getJSONObject(i).has("ask_profile") ? array.getJSONObject(i).getString("ask_profile") : "";

                        // Read before the visibility and session updates below, so a missing
                        // slider_images key stops this element before they happen.
                        JSONArray array_slider = array.getJSONObject(i).getJSONArray("slider_images");

                        if (s_ask_profile.equalsIgnoreCase("2")) {
                            tv_more_info.setVisibility(View.GONE);
                            tv_more_info.setText(" ");
                        } else {
                            tv_more_info.setVisibility(View.VISIBLE);
                            tv_more_info.setText("Additional user information");
                        }

                        String chat = array.getJSONObject(i).has("chat_speakers") ? array.getJSONObject(i).getString("chat_speakers") : "";
                        if(chat.equalsIgnoreCase("1")){
                            session.eventChat("enable");
                        } else{
                            session.eventChat("disable");
                        }

                        // Stored in the session for other screens; here only the speaker flag
                        // decides whether the chat text shows.
                        String chat_attendees = array.getJSONObject(i).has("chat_attendees") ? array.getJSONObject(i).getString("chat_attendees") : "";
                        if(chat_attendees.equalsIgnoreCase("1")){
                            session.attendeesChat("enable");
                        } else{
                            session.attendeesChat("disable");
                        }

                        if(session.getEventChat().get("chat").equalsIgnoreCase("enable")){
                            SingleEventActivity.chat_toggle.setVisible(true);
                            tv_chat.setVisibility(View.VISIBLE);
                            tv_chat.setText("Chat");
                        } else{
                            tv_chat.setText(" ");
                            SingleEventActivity.chat_toggle.setVisible(false);
                            tv_chat.setVisibility(View.GONE);
                        }

                        list_gallery.clear();
                        for (int j = 0; j < array_slider.length(); j++) {
                            GalleryItem item = new GalleryItem();
                            item.setImg(array_slider.get(j).toString());
                            com.welvilor.interactive.bajaj.allianz.utility.Log.e("imageSlider", array_slider.get(j).toString());
                            list_gallery.add(item);
                        }

                        adapter_gallery = new HomeGalleryViewPagerAdapter(getActivity(), list_gallery);
                        viewPager_event.setAdapter(adapter_gallery);
                        viewPager_event.setCurrentItem(0);
                        pageSwitcher();

                        // Looks the record up by event_id; if there is none, one is created inside
                        // a transaction, otherwise the existing one is updated in place. This path
                        // therefore keeps one record per event id, and Realm only accepts these
                        // writes between begin and commit.
                        SingleEventItemRealm realm_data = realmFunctions.getValue(getActivity(), SingleEventItemRealm.class, "event_id", event_id);
                        if (realm_data == null) {
                            mRealm.beginTransaction();
                            SingleEventItemRealm realm_item = mRealm.createObject(SingleEventItemRealm.class);
                            realm_item.setEvent_id(event_id);
                            realm_item.setEvent_name(array.getJSONObject(i).has("title") ? array.getJSONObject(i).getString("title") : " ");
                            realm_item.setEvent_address(array.getJSONObject(i).has("location") ? array.getJSONObject(i).getString("location") : "");
                            realm_item.setFrom(array.getJSONObject(i).has("start_date") ? array.getJSONObject(i).getString("start_date") : "");
                            realm_item.setTo(array.getJSONObject(i).has("end_date") ? array.getJSONObject(i).getString("end_date") : "");
                            realm_item.setSlider(array.getJSONObject(i).getJSONArray("slider_images").toString());
                            realm_item.setBac_img(array.getJSONObject(i).has("background_image") ? array.getJSONObject(i).getString("background_image") : "");
                            realm_item.setAsk_profile(array.getJSONObject(i).has("ask_profile") ? array.getJSONObject(i).getString("ask_profile") : "");
                            realm_item.setChat(array.getJSONObject(i).has("chat_speakers") ? array.getJSONObject(i).getString("chat_speakers") : "");
                            mRealm.commitTransaction();
                        } else {
                            mRealm.beginTransaction();
                            realm_data.setEvent_id(event_id);
                            realm_data.setEvent_name(array.getJSONObject(i).has("title") ? array.getJSONObject(i).getString("title") : " ");
                            realm_data.setEvent_address(array.getJSONObject(i).has("location") ? array.getJSONObject(i).getString("location") : "");
                            realm_data.setFrom(array.getJSONObject(i).has("start_date") ? array.getJSONObject(i).getString("start_date") : "");
                            realm_data.setTo(array.getJSONObject(i).has("end_date") ? array.getJSONObject(i).getString("end_date") : "");
                            realm_data.setSlider(array.getJSONObject(i).getJSONArray("slider_images").toString());
                            realm_data.setBac_img(array.getJSONObject(i).has("background_image") ? array.getJSONObject(i).getString("background_image") : "");
                            realm_data.setAsk_profile(array.getJSONObject(i).has("ask_profile") ? array.getJSONObject(i).getString("ask_profile") : "");
                            realm_data.setChat(array.getJSONObject(i).has("chat_speakers") ? array.getJSONObject(i).getString("chat_speakers") : "");
                            mRealm.commitTransaction();
                        }
                    }

                    // Rebuilt only after the loop has set s_end_date, so the Gallery or Videos
                    // tile matches the reply; the notify makes the grid redraw the refilled list.
                    getDashboardTabData();
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Repeats the end date comparison from getDashboardTabData, but here it only logs
                // the result.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                String today_date = new SimpleDateFormat("dd MMM yyyy").format(new Date());
                com.welvilor.interactive.bajaj.allianz.utility.Log.e("today", today_date);

                try {
                    Date endDate = formatter.parse(s_end_date);
                    Date today = formatter.parse(today_date);
                    if (endDate.compareTo(today) < 0) {
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("greater", today_date + " is great than " + s_end_date);
                    } else {
                        com.welvilor.interactive.bajaj.allianz.utility.Log.e("lesser", today_date + " is less than " + s_end_date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                // Shows the Volley error as a snackbar on this fragment's root view; the views
                // keep their layout values.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            com.welvilor.interactive.bajaj.allianz.utility.Log.e("AgendaTabFragment", "Called");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trip_name:
                SingleEventActivity.hide_app_logo();
                AboutFragment fragment_about = new AboutFragment();
                FragmentTransaction fragmentTransaction_about = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction_about.replace(R.id.frame,fragment_about);
                fragmentTransaction_about.addToBackStack("About");
                fragmentTransaction_about.commit();
                ((SingleEventActivity)getActivity()).setTitle(getString(R.string.nav_about));
                break;
            case R.id.tv_chat:
                SingleEventActivity.hide_app_logo();
                Intent intent_chat = new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent_chat);
                break;
            case R.id.tv_enquiry:
                SingleEventActivity.hide_app_logo();
                EnquiryFragment fragment_enquiry = new EnquiryFragment();
                FragmentTransaction fragmentTransaction_enquiry = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction_enquiry.replace(R.id.frame,fragment_enquiry);
                fragmentTransaction_enquiry.addToBackStack("Enquiry");
                fragmentTransaction_enquiry.commit();
                ((SingleEventActivity)getActivity()).setTitle(getString(R.string.nav_enquiry));
                break;
            case R.id.tv_more_info:
                SingleEventActivity.hide_app_logo();
                Intent intent = new Intent(getActivity(), CompleteProfileActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both startScroll overloads pass mDuration instead of any requested duration, so every
     * animated page change, whether from the timer or from a swipe that scrolls, takes 2800 ms.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 2800;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.welvilor.interactive.bajaj.allianz.utility.Log.e("Timer closed", "");
        timer.cancel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealm.close();
        timer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
        SingleEventActivity.hide_app_logo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A slider that already has its pages moves on again; one still loading starts when its
        // pages come.
        timer.cancel();
        timer = new Timer();
        if (viewPager_event.getAdapter() != null) {
            pageSwitcher();
        }
        // Shows the logo again, since onStop and the tile and text clicks hide it, then reports
        // this screen's name to analytics.
        SingleEventActivity.show_app_logo();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SingleEventFragment", null);
    }

    /**
     * Page transformer that shrinks and fades pages as they move away from the centre; the pager
     * in init uses ParallaxPagerTransformer instead.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Position is the page's offset from the centre in page widths: 0 means centred, and
            // -1 or 1 means one full page to the left or right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The scale stays at or above 0.85: at position 0.1 it is 0.9, and at 0.5 it is
                // 0.85, because 0.5 is below the minimum.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The shift moves the shrunken page back toward the centre. With a 1080 by 1920
                // page at scale 0.9, the vertical margin is 96 and the horizontal margin is 54, so
                // a page to the right moves by -54 + 48 = -6 pixels.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // The alpha maps the scale range 0.85 to 1 onto 0.5 to 1; a scale of 0.9 gives 0.5
                // + (0.05 / 0.15) × 0.5, about 0.67.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
