/*
 * Builds the event screen in onCreate, then sends drawer taps into the content frame and
 * permission results back into a reload of the home. onCreate wires up the toolbar, the drawer
 * toggle and the navigation listener. On a fresh start it puts the home fragment in the frame, and
 * it asks only for the registered permissions that are still missing. onRequestPermissionsResult
 * splits the answer into granted and denied lists and hands each non-empty list to its callback.
 * The static view fields are shared state that any code can reach through the class, and each
 * onCreate points them at that instance's views.
 */
package com.welvilor.interactive.bajaj.allianz.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.bajaj.allianz.fragment.AboutFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.AgendaTabFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.DocumentsTabFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.EnquiryFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.FAQTabFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.FeedsFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.GalleryFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.GoodToKnowFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.NotificationFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.ReservationTabFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.SingleEventFragment;
import com.welvilor.interactive.bajaj.allianz.fragment.VideosFragment;
import com.welvilor.interactive.bajaj.allianz.permissionHandling.PermissionCallback;
import com.welvilor.interactive.bajaj.allianz.permissionHandling.RegisterPermission;
import com.welvilor.interactive.bajaj.allianz.utility.Log;
import com.welvilor.interactive.bajaj.allianz.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The event's screen: a toolbar with the app logo, the drawer, and the content frame that starts
 * with the event home. It asks for the permissions it registers and, once all are granted, loads
 * the home again so it fetches the event.
 */
@RegisterPermission(permissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE})
public class SingleEventActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PermissionCallback {
    // onRequestPermissionsResult checks for this code, so answers to any other request that reach
    // this activity are ignored.
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    // Static and public, so they can be used without the activity instance; they stay null until
    // onCreate has run.
    public static NavigationView navigationView;
    public static MenuItem chat_toggle;
    static ImageView iv_logo;
    DrawerLayout drawer;

    // Needs onCreate to have run first, because iv_logo is only set there.
    public static void hide_app_logo() {
        iv_logo.setVisibility(View.GONE);
    }

    public static void show_app_logo() {
        iv_logo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_event);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_logo = findViewById(R.id.iv_logo);

        drawer = findViewById(R.id.drawer);
        // The toggle puts the drawer icon in the toolbar, and as a drawer listener it animates
        // that icon as the drawer slides; syncState matches the icon to the drawer's current open
        // or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The chat entry of the drawer menu, kept so other code can reach the item.
        chat_toggle = navigationView.getMenu().findItem(R.id.nav_chat);

        // After a recreation the fragment manager restores the fragment that was showing, so
        // replacing it here again would throw that screen away and show the home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SingleEventFragment()).commit();
        }

        // Asks only when something is missing; if every registered permission is already granted,
        // no request is made and the home added above stays.
        List<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * The permissions registered on this class that are not granted yet.
     */
    private List<String> missingPermissions() {
        // Keeps the annotation's order: with CAMERA granted and the other four not, it returns the
        // two location and the two storage permissions, in that order.
        List<String> missing = new ArrayList<>();
        for (String permission : getClass().getAnnotation(RegisterPermission.class).permissions()) {
            // Utility.isGrantedPermission decides each one, so this list is only as current as
            // that check at the moment of the call.
            if (!Utility.isGrantedPermission(this, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // grantResults runs parallel to permissions. If the request is interrupted, both arrays
        // can come back empty, and then neither callback below runs.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Both callbacks can run for one answer, the granted one first; for example, two granted
        // and three denied calls each with its own list.
        if (!granted.isEmpty()) {
            onRequestPermissionGranted(granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            onRequestPermissionDenied(denied.toArray(new String[0]));
        }
    }

    @Override
    public void onRequestPermissionGranted(String[] permissions) {
        // Checks every registered permission again, not just the ones granted in this answer. A
        // partial grant therefore leaves the home as it is, and only the answer that completes the
        // set puts in a new SingleEventFragment.
        if (missingPermissions().isEmpty()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SingleEventFragment()).commit();
        }
    }

    /**
     * The home shows its own "Permission Not Given" dialog, which leads to the app's settings.
     */
    @Override
    public void onRequestPermissionDenied(String[] permissions) {
        // Only logs the denied names; nothing else on this screen reacts.
        Log.e("Permission denied", Arrays.toString(permissions));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes on every tap, including chat, which does not change the frame.
        drawer.closeDrawer(GravityCompat.START);
        Fragment fragment;
        switch (item.getItemId()) {
            // Chat opens its own activity and returns at once, so the frame, the logo, the back
            // stack and the title stay as they were.
            case R.id.nav_chat:
                startActivity(new Intent(this, ChatUserListActivity.class));
                return true;
            case R.id.nav_agenda:
                fragment = new AgendaTabFragment();
                break;
            case R.id.nav_myReservation:
                fragment = new ReservationTabFragment();
                break;
            case R.id.nav_documents:
                fragment = new DocumentsTabFragment();
                break;
            case R.id.nav_videos:
                fragment = new VideosFragment();
                break;
            case R.id.nav_feeds:
                fragment = new FeedsFragment();
                break;
            case R.id.nav_gallery:
                fragment = new GalleryFragment();
                break;
            case R.id.nav_faqs:
                fragment = new FAQTabFragment();
                break;
            case R.id.nav_goodToKnow:
                fragment = new GoodToKnowFragment();
                break;
            case R.id.nav_about:
                fragment = new AboutFragment();
                break;
            case R.id.nav_notification:
                fragment = new NotificationFragment();
                break;
            case R.id.nav_enquiry:
                fragment = new EnquiryFragment();
                break;
            // Any item id not listed above, such as the home entry, shows a new home fragment.
            default:
                fragment = new SingleEventFragment();
                break;
        }
        // The logo is hidden for every screen chosen here, the default home included; this class
        // only brings it back through show_app_logo.
        hide_app_logo();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        // Each tap adds a back-stack entry named by the item's title, so Back returns to the
        // fragment that was showing before.
        fragmentTransaction.addToBackStack(item.getTitle().toString());
        fragmentTransaction.commit();
        // The toolbar title follows the tapped item.
        setTitle(item.getTitle());
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press; only the next one pops the back stack or
        // leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
