/*
 * A confirm-style dialog, 4/5 of the screen wide and wrapping its height, with title, message and
 * up to two buttons. The builder-style setters return this for chaining. The buttons are shown
 * only after their setters are called. Clicking a button runs only the caller's listener, so
 * closing the dialog is up to that listener or to dismiss.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class MDialog {
    private Dialog mDialog;
    private ViewGroup.LayoutParams layoutParams;
    private Button negativeBtn, positiveBtn;
    private TextView messageTv, titleTv;
    private View line;

    public MDialog(Context context) {

        this(context, R.layout.m_dialog);
    }

    /**
     * Any custom layout must define the same ids as m_dialog, because the setters use each of
     * these views.
     */
    public MDialog(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutResId, null, false);
        line = view.findViewById(R.id.m_dialog_line);
        titleTv = (TextView) view.findViewById(R.id.dialog_title);
        messageTv = (TextView) view.findViewById(R.id.dialog_message);
        negativeBtn = (Button) view.findViewById(R.id.negative_btn);
        positiveBtn = (Button) view.findViewById(R.id.positive_btn);
        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        layoutParams = view.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 720 px wide screen gives a width of 576 px.
        layoutParams.width = (4 * width) / 5;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

    }

    public MDialog setNegativeButton(CharSequence text,
                                     View.OnClickListener clickListener) {
        // A button becomes visible only once this is called; the given listener replaces any
        // earlier one and does not close the dialog.
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(text);
        negativeBtn.setOnClickListener(clickListener);
        return this;
    }

    public MDialog setPositiveButton(CharSequence text,
                                     View.OnClickListener clickListener) {
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(text);
        positiveBtn.setOnClickListener(clickListener);
        return this;
    }

    public MDialog setTitle(CharSequence text) {
        titleTv.setText(text);
        return this;
    }

    public MDialog setMessage(CharSequence text) {
        messageTv.setText(text);
        return this;
    }

    /**
     * Hides the message and its divider line for a dialog that shows only a title.
     */
    public void setGone() {
        messageTv.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    /**
     * Gives callers the underlying Dialog for settings this class does not offer.
     */
    public Dialog create() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
