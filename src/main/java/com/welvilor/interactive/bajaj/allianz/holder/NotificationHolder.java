/*
 * Binds a NotificationItem to a list row: the time stamp becomes a short label and the message is
 * URL-decoded. The constructor finds both TextViews once through init, and setData fills them on
 * each bind. The date label takes one of three forms by comparing the item's day with today and
 * yesterday, and any failure clears it rather than leaving stale text.
 */
package com.welvilor.interactive.bajaj.allianz.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.NotificationItem;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationHolder extends RecyclerViewHolder {
    View view;
    TextView tv_date,tv_message;
    Calendar today, yesterday;
    Context context;
    public NotificationHolder(View view) {
        super(view);
        this.view=view;
        init();
    }

    public void init()
    {
        tv_message=view.findViewById(R.id.tv_message);

        tv_date=view.findViewById(R.id.tv_date);
    }

    /**
     * Does nothing when itemObject is not a NotificationItem, so both views keep their previous
     * text in that case.
     */
    protected void setData(Context context, Object itemObject) {
            super.setData(context, itemObject);
            this.context = context;
            // Taken at each bind, so a row bound after midnight compares against the new day.
            today = Calendar.getInstance();
            yesterday = Calendar.getInstance();
            // Subtracting by DAY_OF_YEAR rolls over the year, so on the first day of a year
            // yesterday is the last day of the previous year, which is why the check below
            // compares yesterday's own YEAR field.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (itemObject instanceof NotificationItem) {
                NotificationItem notificationItem = (NotificationItem) itemObject;
                try {
                    // Expected server format; a string that does not match makes parse throw,
                    // which lands in the catch below.
                    SimpleDateFormat sourceTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = sourceTimeFormat.parse(notificationItem.getDate());
                    Calendar messageDate = Calendar.getInstance();
                    messageDate.setTime(date);
                    // Year and day-of-year must both match; day-of-year alone would treat the same
                    // calendar day of an earlier year as today.
                    if (today.get(Calendar.YEAR) == (messageDate.get(Calendar.YEAR)) && today.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)) {
                        DateFormat targetTimeFormat = new SimpleDateFormat("H:mm");
                        // Characters 11 to 15 of the source format are the HH:mm part, so a time
                        // of 14:05 is parsed here and shown below as 02:05 PM; a shorter string
                        // throws and is caught.
                        Date time = targetTimeFormat.parse(notificationItem.getDate().substring(11,16));
                        Log.e("TIME-->>",""+time);
                        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
                        Log.e("TIME FORMAT-->>",df.format(time));
                        DateFormat formatter = new SimpleDateFormat("hh:mm a");
                        String date_ = formatter.format(time);
                        // Some locales render the am/pm marker as a.m. or p.m.; these are
                        // rewritten to AM and PM so every row reads the same.
                        tv_date.setText(date_.replace("a.m.", "AM").replace("p.m.", "PM"));
                    }
                    else if(yesterday.get(Calendar.YEAR) == (messageDate.get(Calendar.YEAR)) && yesterday.get(Calendar.DAY_OF_YEAR) == (messageDate.get(Calendar.DAY_OF_YEAR))) {
                        tv_date.setText("Yesterday");
                    }
                    else
                    {
                        // Older items show the day only, reordered from year-month-day to
                        // day-month-year.
                        String date_ = dateFormat.format(sourceTimeFormat.parse(notificationItem.getDate()));
                        tv_date.setText(date_);
                    }

                }catch (Exception e)
                {
                    // If the date cannot be parsed, tv_date is cleared, so a reused row does not
                    // keep the date of the item it showed before.
                    e.printStackTrace();
                    tv_date.setText("");
                }
                String message=null;
                try {
                    // URLDecoder turns %xx escapes into characters and + into spaces; a malformed
                    // escape or a null message throws, leaving message null.
                    message = URLDecoder.decode(notificationItem.getMessage(), "UTF-8");
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // A null message sets empty text, so a reused row does not keep the old message.
                tv_message.setText(message);
            }
    }
}
