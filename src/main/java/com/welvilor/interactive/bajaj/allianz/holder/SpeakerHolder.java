/*
 * Binds an AttendeesItem to a speaker row: names, a designation-and-company line, a Glide-loaded
 * profile picture and a chat button shown only when the session's chat flag is enabled. setData
 * fills the views found in init and installs three click handlers on each bind. Tapping the row
 * opens a detail screen with the whole speaker list and this row's position; tapping the picture
 * opens a full image view; both animate the picture as a shared element. The list and Activity
 * those handlers use come only from the three-argument constructor.
 */
package com.welvilor.interactive.bajaj.allianz.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.ImageViewActivity;
import com.welvilor.interactive.bajaj.allianz.activity.SpeakerDetailsActivity;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatPageActivity;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.AttendeesItem;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;
import com.welvilor.interactive.bajaj.allianz.volley.CustomVolleyRequest;

import java.util.ArrayList;

public class SpeakerHolder extends RecyclerViewHolder {
    View view;
    TextView tv_fname,tv_lname,tv_designation,tv_company;
    SessionManager session;
    public static ImageLoader imageLoader;
    ImageView iv_user,iv_chat;
    Activity activity;
    RelativeLayout rl_main;
    ArrayList<AttendeesItem> list_speakers;
    public SpeakerHolder(View view) {
        super(view);
        this.view=view;
        init();
    }

    /**
     * Stores the full speaker list, sent whole to the detail screen, and the Activity the scene
     * transitions are built from.
     */
    public SpeakerHolder(View view,ArrayList<AttendeesItem> list_speakers,Activity activity) {
        super(view);
        this.view=view;
        this.list_speakers=list_speakers;
        this.activity=activity;
        init();
    }
    public void init()
    {
        tv_fname=view.findViewById(R.id.tv_fname);
        tv_lname=view.findViewById(R.id.tv_lname);
        tv_designation=view.findViewById(R.id.tv_designation);
        tv_company=view.findViewById(R.id.tv_company);
        iv_chat=view.findViewById(R.id.iv_chat);
        iv_user=view.findViewById(R.id.user_image);
        rl_main=view.findViewById(R.id.rl_main);
    }
    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        imageLoader= CustomVolleyRequest.getInstance(context).getImageLoader();
        // A fresh SessionManager is built on every bind, so the chat flag is read again each time
        // a row is shown.
        session=new SessionManager(context);
        if(itemObject instanceof AttendeesItem)
        {
            // Visibility is set in both branches because rows are reused, so a button hidden by an
            // earlier bind is shown again when chat is enabled.
            if (session.getEventChat().get("chat").equalsIgnoreCase("enable"))
            {
                iv_chat.setVisibility(View.VISIBLE);
            }
            else
            {
                iv_chat.setVisibility(View.GONE);
            }
            tv_fname.setText(((AttendeesItem) itemObject).getFname());
            tv_lname.setText(((AttendeesItem) itemObject).getLname());
            // The comma goes on the designation only when both parts are non-empty, so a
            // designation Manager with a company gives Manager, followed by the company, while an
            // empty company leaves no trailing comma.
            if(((AttendeesItem) itemObject).getDesignation().length()>0&&((AttendeesItem) itemObject).getCompany().length()>0) {
                tv_designation.setText(((AttendeesItem) itemObject).getDesignation() + ",");
                tv_company.setText(((AttendeesItem) itemObject).getCompany());
            }
            else {
                tv_designation.setText(((AttendeesItem) itemObject).getDesignation());
                tv_company.setText(((AttendeesItem) itemObject).getCompany());
            }
            // The default user image shows while loading and on error; dontAnimate skips Glide's
            // fade so the picture appears at once.
            Glide.with(context)
                    .load(((AttendeesItem) itemObject).getProfile_pic())
                    .placeholder(R.mipmap.ic_user_default_image)
                    .error(R.mipmap.ic_user_default_image)
                    .dontAnimate()
                    .into(iv_user);

            // Listeners are replaced on each bind and capture the current itemObject, so a reused
            // row opens the item it now shows.
            iv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChatPageActivity.class);
                    intent.putExtra("friendId",((AttendeesItem) itemObject).getId());
                    intent.putExtra("userName",((AttendeesItem) itemObject).getFname()+" "+((AttendeesItem) itemObject).getLname());
                    context.startActivity(intent);
                }
            });

            rl_main.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SpeakerDetailsActivity.class);
                    intent.putExtra("arraylist",list_speakers);
                    // Read at click time, so it reflects the row's current adapter position rather
                    // than the one at bind.
                    intent.putExtra("position",getAdapterPosition());
                    // The transition name profile pairs iv_user with a view in the opened screen,
                    // which must carry the same name for the shared-element animation.
                    Pair<View, String> p1 = Pair.create(iv_user, "profile");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1);
                    context.startActivity(intent,options.toBundle());

                }
            });
            iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the display name and the picture URL, so the opened screen gets the
                    // URL rather than the loaded image.
                    Intent intent=new Intent(context, ImageViewActivity.class);
                    intent.putExtra("name",((AttendeesItem) itemObject).getFname()+" "+((AttendeesItem) itemObject).getLname());
                    intent.putExtra("image_url",((AttendeesItem) itemObject).getProfile_pic());
                    Pair<View, String> p1 = Pair.create(iv_user, "profile");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1);
                    context.startActivity(intent,options.toBundle());
                }
            });
        }


    }
}
