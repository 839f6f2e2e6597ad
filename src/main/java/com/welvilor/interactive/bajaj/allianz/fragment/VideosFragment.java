/*
 * Shows the current event's videos in a list and downloads or opens a video when a row is tapped.
 * init sets up the list, a Realm instance and the adapter. It then fills list_videos from the
 * server through GetVideosData or, with no network, from the JSON cached in Realm through
 * GetOfflineData. Each server response is saved as one VideosItemRealm record per event id, so a
 * later offline visit can rebuild the same list. A tap stores the file name in s_filename,
 * DownloadFile fetches the file into a Videos folder on external storage when it is absent, and
 * view() then opens it.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;
import com.welvilor.interactive.bajaj.allianz.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.bajaj.allianz.dialog.DialogMessage;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.holder.VideosHolder;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;
import com.welvilor.interactive.bajaj.allianz.structure.Realm.VideosItemRealm;
import com.welvilor.interactive.bajaj.allianz.utility.ApiCalling;
import com.welvilor.interactive.bajaj.allianz.utility.ConnectionDetector;
import com.welvilor.interactive.bajaj.allianz.utility.FileDownloader;
import com.welvilor.interactive.bajaj.allianz.utility.FileOpen;
import com.welvilor.interactive.bajaj.allianz.utility.RealmFunctions;
import com.welvilor.interactive.bajaj.allianz.utility.SessionManager;
import com.welvilor.interactive.bajaj.allianz.utility.Snackbar;
import com.welvilor.interactive.bajaj.allianz.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fragment only reads the event id, auth token and chat flag from SessionManager; network
 * results and Realm writes all go through the callbacks below.
 */
public class VideosFragment extends Fragment {

    View view;
    RecyclerView rv_videos;
    LinearLayoutManager ll_manager;
    RecyclerViewAdapter adapter_videos;
    RealmFunctions realmFunctions;
    /**
     * Both loaders clear and refill this same list in place and then notify the adapter, which was
     * built with this list object.
     */
    ArrayList<MyReservationItem> list_videos=new ArrayList<>();
    ApiCalling apiCall;
    SessionManager session;
    String event_id;
    String token;
    /**
     * Last path segment of the most recently tapped video URL; empty until the first tap, and read
     * by both DownloadFile and view().
     */
    String s_filename="";
    private Realm mRealm;
    int total;
    int current;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videos, container, false);
        // Without this call onCreateOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true);
        init();
        return  view;
    }
    private void init() {

        // Marks the fifth drawer entry (index 4) as selected, which needs SingleEventActivity's
        // static navigationView to be set and its menu to hold at least five items.
        SingleEventActivity.navigationView.getMenu().getItem(4).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_videos));
        apiCall=new ApiCalling(getActivity());
        session=new SessionManager(getActivity());
        // The event id is both the eventId request parameter and the key of the Realm cache
        // record, so both sources refer to the same event.
        event_id=session.getEventId().get("event_id");
        token=session.getDetails().get("authToken");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_videos = view.findViewById(R.id.rv_videos);
        rv_videos.setLayoutManager(ll_manager);
        realmFunctions = new RealmFunctions();
        // This Realm instance is opened here and closed in onDestroy; the two must stay paired. A
        // view made again after Back opens a new one, so the one from the earlier view is closed.
        if(mRealm!=null){
            mRealm.close();
        }
        // Opened with the configuration from RealmFunctions; GetVideosData writes its cache record
        // through this instance.
        mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));

        adapter_videos = new RecyclerViewAdapter(getActivity(), list_videos, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_videos, viewGroup, false);
                VideosHolder holder = new VideosHolder(view);
                return holder;
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(final RecyclerViewHolder holder, Object object, int position) {
                Log.d("clicked", "onRecyclerItemClicked: ");
                final String url=((MyReservationItem) object).getVideos();

                // For a URL ending in /media/intro.mp4 this gives intro.mp4; a URL with no slash
                // gives the whole string, since lastIndexOf returns -1 and the substring then
                // starts at 0.
                s_filename = url.substring(url.lastIndexOf('/') + 1, url.length());
                // Online, the file is downloaded unless already on disk and then opened; offline,
                // only a copy saved by an earlier download can be opened.
                if (ConnectionDetector.isNetworkAvailable(getActivity())) {
                    new DownloadFile().execute(url, s_filename,"");

                }else {
                    view();
                }

            }
        });
        rv_videos.setAdapter(adapter_videos);
        // The network state at view creation picks the data source; the offline path also shows a
        // short No Internet toast.
        if(ConnectionDetector.isNetworkAvailable(getActivity())) {
            GetVideosData();

        }else {
            GetOfflineData();
            Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();

        }
        // Created last in init; onResume relies on this, since onCreateView runs init before the
        // fragment resumes.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    }
    private void GetOfflineData() {
        // A null result means nothing was ever cached for this event, so the list stays as it was
        // and no dialog is shown.
        VideosItemRealm item_realm=realmFunctions.getValue(getActivity(),VideosItemRealm.class,"event_id",event_id);
       if(item_realm!=null){
           try
           {
               JSONArray array = new JSONArray(item_realm.getJson());
               // The dialog only informs; parsing still runs, and with zero elements the loop adds
               // nothing, so the cleared list shows empty.
               if(array.length()==0){
                   final DialogMessage dialogMessage=new DialogMessage(getActivity(),"No Data Found.");
                   dialogMessage.show();
                   // Hides Cancel and centres a single Ok button that just dismisses the dialog.
                   dialogMessage.bt_cancel.setVisibility(View.GONE);
                   dialogMessage.bt_done.setText("Ok");
                   dialogMessage.bt_done.setPadding(100,0,100,0);
                   LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                           LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                   dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                   dialogMessage.bt_done.setLayoutParams(layoutParams);
                   dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dialogMessage.dismiss();
                       }
                   });
               }
               com.welvilor.interactive.bajaj.allianz.utility.Log.d("array",array.toString());
               list_videos.clear();
               for (int i = 0; i <array.length() ; i++) {
                   MyReservationItem item = new MyReservationItem();
                   // title and content are optional and default to an empty string, but video and
                   // img are required: a missing one throws JSONException, which skips the adapter
                   // notify below while keeping the items already added.
                   item.setHeader(array.getJSONObject(i).has("title")?array.getJSONObject(i).getString("title"):"");
                   item.setBody(array.getJSONObject(i).has("content")?array.getJSONObject(i).getString("content"):"");
                   item.setVideos(array.getJSONObject(i).getString("video"));
                   item.setImage(array.getJSONObject(i).getString("img"));
                   list_videos.add(item);
                   Log.e("list_videos", "onSuccess: "+ list_videos.size() );
               }
               com.welvilor.interactive.bajaj.allianz.utility.Log.e("list____",list_videos.toString());
               adapter_videos.notifyDataSetChanged();

           }catch (JSONException e)
           {
               e.printStackTrace();
           }
       }

    }
    private void GetVideosData() {
        // The server expects the event id under the key eventId.
        Map<String,String> params=new HashMap<>();
        params.put("eventId",event_id);

        // POST to the video endpoint with the session token; onSuccess receives the raw body,
        // which is parsed as a top-level JSON array.
        apiCall.apiCall(getActivity(), Url.GET_VIDEO, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String authToken) {
                // The user may have left before the answer came: the activity is gone and
                // onDestroy has closed mRealm.
                if (!isAdded()) {
                    return;
                }
                com.welvilor.interactive.bajaj.allianz.utility.Log.e("Response",response);
                try
                {
                    JSONArray array = new JSONArray(response);
                    if(array.length()==0){
                        final DialogMessage dialogMessage=new DialogMessage(getActivity(),"No Data Found.");
                        dialogMessage.show();
                        dialogMessage.bt_cancel.setVisibility(View.GONE);
                        dialogMessage.bt_done.setText("Ok");
                        dialogMessage.bt_done.setPadding(100,0,100,0);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialogMessage.bt_done.setLayoutParams(layoutParams);
                        dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogMessage.dismiss();
                            }
                        });
                    }
                    com.welvilor.interactive.bajaj.allianz.utility.Log.d("array",array.toString());
                    // Upsert: there is at most one cached record per event id, created on the
                    // first successful load and overwritten on later ones.
                    VideosItemRealm item_realm=realmFunctions.getValue(getActivity(),VideosItemRealm.class,"event_id",event_id);
                    if(item_realm==null){
                        // Each write runs inside its own begin/commit pair on mRealm, which is why
                        // mRealm must still be open when this callback runs.
                        mRealm.beginTransaction();
                        VideosItemRealm videos_item = mRealm.createObject(VideosItemRealm.class);
                        videos_item.setEvent_id(event_id);
                        videos_item.setJson(response);
                        mRealm.commitTransaction();
                    }else {
                        mRealm.beginTransaction();
                        item_realm.setEvent_id(event_id);
                        item_realm.setJson(response);
                        mRealm.commitTransaction();
                    }
                    // The raw response is cached before the items are parsed, so the stored JSON
                    // is replaced even if a later element lacks video or img.
                    list_videos.clear();
                    for (int i = 0; i <array.length() ; i++) {
                        MyReservationItem item = new MyReservationItem();
                        item.setHeader(array.getJSONObject(i).has("title")?array.getJSONObject(i).getString("title"):"");
                        item.setBody(array.getJSONObject(i).has("content")?array.getJSONObject(i).getString("content"):"");
                        item.setVideos(array.getJSONObject(i).getString("video"));
                        item.setImage(array.getJSONObject(i).getString("img"));
                        list_videos.add(item);
                        Log.e("list_videos", "onSuccess: "+ list_videos.size() );
                    }
                    com.welvilor.interactive.bajaj.allianz.utility.Log.e("list____",list_videos.toString());
                    adapter_videos.notifyDataSetChanged();

                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                // Errors only show a snackbar; the list and the Realm cache are left unchanged.
                Snackbar.showErrorSnackbar(view,error);
            }
        });
    }
    private void view() {
        // Same path that DownloadFile writes to, built from the external storage root, the app
        // folder, Videos and s_filename.
        File file = new File(Environment.getExternalStorageDirectory() + "/Acme Insurance/" + "Videos" + "/" + s_filename);

        // A missing file only shows a toast; an IOException from FileOpen is logged and nothing
        // else is shown.
        if(file.exists()){
            try {
                FileOpen.openFile(getActivity(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(getActivity(), "Offline file not available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs one download per tap: onPreExecute shows a blocking dialog on the UI thread,
     * doInBackground fetches the file off it, and onPostExecute dismisses the dialog and opens the
     * file. Arguments are the URL at index 0 and the file name at index 1.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create progress dialog
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Downloading file ...");
            // Not cancelable, so the dialog stays on screen until onPostExecute dismisses it.
            pdia.setCancelable(false);
            pdia.show();
        }
        private ProgressDialog pdia;

        @Override
        protected Void doInBackground(String... strings) {

            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            com.welvilor.interactive.bajaj.allianz.utility.Log.e("save_feed", extStorageDirectory);
            File file = new File(Environment.getExternalStorageDirectory() + "/Acme Insurance/" + "Videos" + "/" + s_filename);
            // An existing file is reused, so tapping the same video again opens the saved copy
            // without downloading it.
            if(!file.exists()){

                File folder = new File(extStorageDirectory, "Acme Insurance");
                // mkdir creates one level only, so the app folder must come before its Videos
                // subfolder; the result is ignored, and a folder that already exists stays as it
                // is.
                folder.mkdir();

                File videosFolder = new File(extStorageDirectory, "Acme Insurance" + "/" + "Videos");
                videosFolder.mkdir();

                File videoFile = new File(videosFolder, fileName);


                try{
                    // Creates the empty target first; a failure here is only logged and the
                    // download is still attempted.
                    videoFile.createNewFile();
                }catch (IOException e){
                    e.printStackTrace();
                }
                FileDownloader.downloadFile(fileUrl, videoFile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pdia.dismiss();
            // Runs on the UI thread after the background work and opens the file named by
            // s_filename.
            view();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem chatmenuItem = menu.findItem(R.id.action_chat);
        // Chat is shown only when the session's chat value equals enable, ignoring case; any other
        // value hides it.
        if(session.getEventChat().get("chat").equalsIgnoreCase("enable")) {
            chatmenuItem.setVisible(true);
        }
        else {
            chatmenuItem.setVisible(false);

        }
        super.onCreateOptionsMenu(menu, inflater);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {
            // Chat opens as a separate activity, leaving this fragment in place underneath.
            case R.id.action_chat:

                Intent intent=new Intent(getActivity(),ChatUserListActivity.class);
                startActivity(intent);
                break;
            case R.id.action_message:
                // Replaces the content in R.id.frame and adds the step to the back stack under
                // Enquiry, so Back returns here; the view is rebuilt then and init runs again.
                EnquiryFragment fragment_enquiry = new EnquiryFragment();
                FragmentTransaction fragmentTransaction_enquiry = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction_enquiry.replace(R.id.frame, fragment_enquiry);
                fragmentTransaction_enquiry.addToBackStack("Enquiry");
                fragmentTransaction_enquiry.commit();
                ((SingleEventActivity)getActivity()).setTitle(getString(R.string.nav_enquiry));
                break;
            default:
                break;
        }

        // Both handled cases also return the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics and restores the title, which EnquiryFragment changes,
        // whenever the fragment resumes.
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"VideosFragment",null);
        ((SingleEventActivity)getActivity()).setTitle(getString(R.string.nav_videos));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened by the latest init call.
        mRealm.close();
    }
}
