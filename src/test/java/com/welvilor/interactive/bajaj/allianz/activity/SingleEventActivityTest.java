package com.welvilor.interactive.bajaj.allianz.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleEventActivityTest {

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static List<String> tiles(Activity activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startsOfflineWithNoCachedEvent() throws Exception {
        StartApp.login("no-such-event");
        offline();
        Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        StartApp.waitFor(() -> true);

        assertTrue(StartApp.text(activity, R.id.tv_time).matches("Good (Morning|Afternoon|Evening|Night)"));
        assertTrue(ShadowToast.showedToast("No offline data available"));
        assertEquals(Arrays.asList("Agenda", "Reservations", "Feeds"), tiles(activity));
    }
}
