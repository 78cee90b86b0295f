/*
 * Builds one Dialog in several forms from layouts and views that ResourceUtil looks up by name.
 * Each public Build method first calls build, which sets the content view, cancelability, title
 * and message, and then wires or hides buttons. The later lookups only find their views after
 * setContentView, so build must run first in every Build method. A button dismisses the dialog
 * before it tells the optional listener which of the two buttons was pressed.
 */
package com.fensatia.center.views.other;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceUtil;

/**
 * The SDK's dialog: confirm, tips, waiting and progress. Each Build call sets the content and
 * returns this; the boolean says whether back or a tap outside may close it.
 */
public class GambleDialog extends Dialog {

    /**
     * ensure is called for the OK button and cancel for the cancel button; neither is called when
     * back or an outside tap closes the dialog, because only click listeners are set.
     */
    public interface GambleDialogListener {
        void ensure();

        void cancel();
    }

    public GambleDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, so it sits in the
        // constructor, ahead of every Build call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public GambleDialog BuildConfirm(String title, String msg, String okText, String cancelText, boolean cancelable,
                                     final GambleDialogListener listener) {
        build("gamble_dialog", title, msg, cancelable);
        button("gamble_dialog_ok", okText, listener, true);
        button("gamble_dialog_cancel", cancelText, listener, false);
        return this;
    }

    public GambleDialog BuildTips(String title, String msg, String btnText, boolean cancelable,
                                  final GambleDialogListener listener) {
        build("gamble_dialog", title, msg, cancelable);
        button("gamble_dialog_ok", btnText, listener, true);
        // Tips reuses the confirm layout, so its cancel button is hidden instead of wired.
        findViewById(ResourceUtil.getInstance().getId("gamble_dialog_cancel")).setVisibility(View.GONE);
        return this;
    }

    public GambleDialog BuildWaiting(String msg) {
        build("gamble_dialog", null, msg, false);
        // Waiting has no buttons and is never cancelable, so only the caller's dismiss call closes
        // it.
        findViewById(ResourceUtil.getInstance().getId("gamble_dialog_buttons")).setVisibility(View.GONE);
        return this;
    }

    /**
     * Holds a GambleBubbleProgressView (gamble_dialog_bubbleProgress) and a cancel button
     * (gamble_dialog_cancel) that the caller wires.
     */
    public GambleDialog BuildProgress(String title, String msg, boolean cancelable) {
        build("gamble_dialog_progress", title, msg, cancelable);
        return this;
    }

    private void build(String layout, String title, String msg, boolean cancelable) {
        setContentView(ResourceUtil.getInstance().getLayoutId(layout));
        setCancelable(cancelable);
        TextView tv_title = (TextView) findViewById(ResourceUtil.getInstance().getId("gamble_dialog_title"));
        tv_title.setText(title);
        // A null title hides the title view; an empty string still leaves an empty title showing.
        tv_title.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(ResourceUtil.getInstance().getId("gamble_dialog_msg"))).setText(msg);
    }

    private void button(String id, String text, final GambleDialogListener listener, final boolean ensure) {
        Button button = (Button) findViewById(ResourceUtil.getInstance().getId(id));
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener can open another dialog without this one
                // still on screen; with a null listener the tap only closes the dialog.
                dismiss();
                if (listener != null) {
                    if (ensure) {
                        listener.ensure();
                    } else {
                        listener.cancel();
                    }
                }
            }
        });
    }
}
