/*
 * Shows one tab's reservation items in a vertical list and opens a tapped item's attachment. Items
 * arrive either through the "arraylist" argument read in onCreate or through setReservationsItems,
 * and both refill the list that init later hands to the adapter. A tap on an item with a URL
 * records its filename in s_filename, then either starts DownloadFile when a network is available
 * or calls view() directly, and DownloadFile also ends in view(). view() opens the file from the
 * app's folder in external storage when it exists there, and otherwise shows a toast.
 */
package com.welvilor.interactive.bajaj.allianz.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.dialog.DialogMessage;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.holder.ReservationHolder;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;
import com.welvilor.interactive.bajaj.allianz.utility.ConnectionDetector;
import com.welvilor.interactive.bajaj.allianz.utility.FileDownloader;
import com.welvilor.interactive.bajaj.allianz.utility.FileOpen;
import com.welvilor.interactive.bajaj.allianz.utility.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ReservationFragment extends Fragment {

    View view;
    RecyclerView rv_reservation;
    LinearLayoutManager ll_manager;
    RecyclerViewAdapter genericRecyclerViewAdapter;
    /**
     * Refilled in place by setReservationsItems rather than replaced, so the list object passed to
     * the adapter in init stays the one that changes.
     */
    ArrayList<MyReservationItem> list_reservation = new ArrayList<>();
    /**
     * Filename of the last tapped attachment. view() and DownloadFile.doInBackground read this
     * field rather than a parameter, so it must be set before either of them runs.
     */
    String s_filename = "";

    public ReservationFragment() {
    }


    /**
     * Refills the kept list with a copy of the given items, so an adapter that already holds it
     * shows them. When called before onCreateView the adapter is still null, so only the list is
     * kept, and init() hands it to the adapter later.
     */
    public void setReservationsItems(ArrayList<MyReservationItem> reservationItemList){
        list_reservation.clear();
        list_reservation.addAll(reservationItemList);

        if (genericRecyclerViewAdapter != null) {

            if (rv_reservation != null) {
                rv_reservation.setAdapter(genericRecyclerViewAdapter);
            }
            genericRecyclerViewAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offline path in ReservationTabFragment passes items this way. The unchecked cast
        // expects the "arraylist" entry to hold an ArrayList of MyReservationItem.
        if (getArguments() != null) {
            setReservationsItems((ArrayList<MyReservationItem>) getArguments().getSerializable("arraylist"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reservation, container, false);
        init();
        return view;
    }

    /**
     * Runs on each onCreateView, so a view rebuilt after Back gets a new layout manager and
     * adapter over the same kept list. Items set earlier show at once.
     */
    private void init() {
        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_reservation = view.findViewById(R.id.rv_reservation);
        rv_reservation.setLayoutManager(ll_manager);

        genericRecyclerViewAdapter = new RecyclerViewAdapter(getActivity(), list_reservation,
                new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reservation, parent, false);
                        ReservationHolder holder = new ReservationHolder(layoutView);
                        return holder;
                    }
                }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object itemObject, int itemPosition) {
                String url = ((MyReservationItem) itemObject).getUrl();
                if (url == "No") {
                    final DialogMessage dialog = new DialogMessage(getActivity(), "No Attachment Found..");
                    dialog.show();
                    dialog.bt_done.setText("Ok");
                    dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    // Stored before the download starts because view() and DownloadFile read
                    // s_filename, not an argument. The filename also goes to the task as its
                    // second parameter.
                    s_filename = ((MyReservationItem) itemObject).getFilename();
                    Log.e("Clicked filename", s_filename);
                    if (ConnectionDetector.isNetworkAvailable(getActivity())) {
                        new DownloadFile().execute(url, s_filename);
                    } else {
                        // Offline, only a copy saved by an earlier download can be opened.
                        view();

                    }
                }
            }
        });

        rv_reservation.setAdapter(genericRecyclerViewAdapter);
        genericRecyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the saved copy of the last tapped file with FileOpen. It shows a toast instead when
     * the file is missing or its name resolves outside the folder; for example, a filename of
     * "../x.pdf" canonicalises to a sibling of the folder and is refused.
     */
    private void view() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Bajaj Allianz");
        File anyFile = new File(Environment.getExternalStorageDirectory() + "/Bajaj Allianz/" + s_filename);
        if (isInsideFolder(folder, anyFile) && anyFile.exists()) {
            try {
                FileOpen.openFile(getActivity(), anyFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Offline file not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps a sibling folder whose name merely starts with this folder's name from matching, and
     * the folder itself does not match either. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("AgendaTabFragment", "Called");
        }
    }


    /**
     * Fetches one file off the main thread while a non-cancelable progress dialog covers the
     * screen, then opens it. execute takes the URL and the filename, in that order.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        private ProgressDialog pdia;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Downloading file...");
            pdia.setCancelable(false);
            pdia.show();
        }


        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            Log.e("save_feed", extStorageDirectory);
            File anyFile = new File(Environment.getExternalStorageDirectory() + "/Bajaj Allianz/" + s_filename);
            File folder = new File(extStorageDirectory, "Bajaj Allianz");
            // A copy already on disk is not fetched again. onPostExecute still opens it, so a
            // repeated tap just reopens the saved file.
            if (isInsideFolder(folder, anyFile) && !anyFile.exists()) {
                File targetFile = new File(folder, fileName);
                // Checks the name passed to execute, which is the file actually created and
                // written.
                if (!isInsideFolder(folder, targetFile)) {
                    return null;
                }
                // mkdir creates only the last folder level under external storage. It returns
                // false when the folder already exists, which is the usual case after the first
                // download.
                folder.mkdir();
                try {
                    targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader.downloadFile(fileUrl, targetFile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after doInBackground returns, including its early return.
            // The dialog is therefore dismissed, and view() either opens the file or reports it
            // missing.
            pdia.dismiss();
            view();


        }
    }


}
