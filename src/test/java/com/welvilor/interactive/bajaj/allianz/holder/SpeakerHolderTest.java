/*
 * Robolectric test of SpeakerHolder rows, bound through the generic RecyclerViewAdapter with two
 * hand-built speakers instead of server data. It checks each row's text and default photo, then
 * which activity, with which extras, the chat icon, the row and the photo start. Chat icon
 * visibility follows the session's eventChat flag, so the test flips that flag and rebinds with
 * notifyDataSetChanged. The adapter's item click listener is empty, so the navigation checked here
 * does not go through that listener.
 */
package com.welvilor.interactive.bajaj.allianz.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.ImageViewActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivityTest;
import com.welvilor.interactive.bajaj.allianz.activity.SpeakerDetailsActivity;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatPageActivity;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.AttendeesItem;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import server.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakerHolderTest {

    /**
     * profile_pic is set to the empty string; the test expects that to show the default user image
     * and to come back unchanged as image_url.
     */
    static AttendeesItem speaker(String id, String fname, String lname, String designation, String company) {
        AttendeesItem item = new AttendeesItem();
        item.setId(id);
        item.setFname(fname);
        item.setLname(lname);
        item.setDesignation(designation);
        item.setCompany(company);
        item.setProfile_pic("");
        return item;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsSpeakersAndOpensTheirScreens() throws Exception {
        // login writes user 7, the demo token and this event id into the "session" preferences
        // before the activity is built.
        StartApp.login("no-such-event");
        SingleEventActivityTest.offline();
        final Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        // Set before the list is attached, so the first bind already sees chat enabled and shows
        // the icon.
        new SessionManager(activity).eventChat("enable");
        final ArrayList<AttendeesItem> speakers = new ArrayList<>();
        speakers.add(speaker("31", "Asha", "Rao", "CEO", "Acme Travel"));
        speakers.add(speaker("32", "Vikram", "Shah", "Actuary", ""));
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager a RecyclerView lays out no children, and the child count
        // awaited below would stay 0.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerViewAdapter(activity, speakers, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speaker, parent, false);
                // Each holder gets the same speakers list, which later comes back whole in the
                // details intent.
                return new SpeakerHolder(view, speakers, activity);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object itemObject, int itemPosition) {
            }
        }));
        activity.setContentView(list);
        StartApp.waitFor(() -> list.getChildCount() == 2);
        View asha = list.getChildAt(0);

        assertEquals("Asha", text(asha, R.id.tv_fname));
        assertEquals("Rao", text(asha, R.id.tv_lname));
        // The designation gets a trailing comma only when a company follows: "CEO" with "Acme
        // Travel" shows "CEO,", while "Actuary" with an empty company shows "Actuary" and an empty
        // company text.
        assertEquals("CEO,", text(asha, R.id.tv_designation));
        assertEquals("Acme Travel", text(asha, R.id.tv_company));
        assertEquals("Actuary", text(list.getChildAt(1), R.id.tv_designation));
        assertEquals("", text(list.getChildAt(1), R.id.tv_company));
        ImageView photo = asha.findViewById(R.id.user_image);
        StartApp.waitFor(() -> photo.getDrawable() != null);
        // An empty picture reference is expected to end on the mipmap ic_user_default_image, so
        // the drawable is polled before this check.
        assertEquals(R.mipmap.ic_user_default_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, asha.findViewById(R.id.iv_chat).getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        asha.findViewById(R.id.iv_chat).performClick();
        // The chat tap is checked without waiting, so it must start the activity during the click;
        // getNextStartedActivity also takes the intent off the queue.
        Intent chat = shadow.getNextStartedActivity();
        assertEquals(ChatPageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("31", chat.getStringExtra("friendId"));
        // userName joins first and last name with one space: "Asha" and "Rao" give "Asha Rao".
        assertEquals("Asha Rao", chat.getStringExtra("userName"));

        new SessionManager(activity).eventChat("disable");
        list.getAdapter().notifyDataSetChanged();
        // Once chat is disabled and the rows rebind, the icon is expected to be GONE, not
        // INVISIBLE.
        StartApp.waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_chat).getVisibility() == View.GONE);

        View vikram = list.getChildAt(1);
        vikram.performClick();
        // The row tap must go through startActivityForResult and pass a non-null options bundle.
        ShadowActivity.IntentForResult details = shadow.getNextStartedActivityForResult();
        assertEquals(SpeakerDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(speakers, details.intent.getSerializableExtra("arraylist"));
        // The default of -1 would show a missing extra; the second row must send position 1.
        assertEquals(1, details.intent.getIntExtra("position", -1));
        assertNotNull(details.options);

        vikram.findViewById(R.id.user_image).performClick();
        Intent image = shadow.getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("Vikram Shah", image.getStringExtra("name"));
        // The empty profile_pic is passed through as image_url and is not replaced by a default.
        assertEquals("", image.getStringExtra("image_url"));
    }
}
