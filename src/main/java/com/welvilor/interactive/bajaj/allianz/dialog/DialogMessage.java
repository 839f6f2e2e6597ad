/*
 * Shows a message on a dialog with no title bar. The done and cancel buttons, and the row that
 * holds them, are public so the caller can set their texts, listeners and visibility. Only the
 * cancel button has a listener here; it dismisses the dialog.
 */
package com.welvilor.interactive.bajaj.allianz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;

/**
 * A message with two buttons; the caller sets their texts and what they do.
 */
public class DialogMessage extends Dialog {
    public Button bt_done, bt_cancel;
    public LinearLayout ll_btns;
    TextView tv_message;

    public DialogMessage(Context context, String message) {
        super(context);
        // Must come before setContentView, because a Dialog accepts window features only until its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText(message);
        bt_done = findViewById(R.id.bt_done);
        bt_cancel = findViewById(R.id.bt_cancel);
        ll_btns = findViewById(R.id.ll_btns);
        // The caller can replace this listener, and then cancel no longer dismisses unless the new
        // one does.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
