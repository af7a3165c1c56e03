/*
 * Builds a non-cancelable dialog from dialog_video_week sized to four fifths of the screen width,
 * with its height and two images scaled from that width by fixed ratios. Callers chain
 * setNegativeButton and setPositiveButton, then show or dismiss it or take the Dialog from create.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class VideoWeekDialog {

    private Dialog mDialog;
    private TextView payBtn;
    private ImageView closeBtn;

    public VideoWeekDialog(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_week, null);

        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        payBtn = (TextView) view.findViewById(R.id.pay_btn);

        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        // Back presses and outside taps do not close the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        int dialog_width;
        int dialog_height;
        // Read after setContentView, which attaches the view to the dialog window and gives it
        // layout params to resize.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A 1080-pixel screen gives width 864 and height 864 * 700 / 560 = 1080.
        dialog_width = screenWidth * 4 / 5;
        dialog_height = dialog_width * 700 / 560;

        layoutParams.width = dialog_width;
        layoutParams.height = dialog_height;
        view.setLayoutParams(layoutParams);

        ImageView img0 = (ImageView) view.findViewById(R.id.img0);
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);

        // Image heights keep fixed ratios of the dialog width: with 864, img0 is 864 * 189 / 341 =
        // 478 and img1 is 864 * 147 / 330 = 384 after integer truncation.
        int img0_height = dialog_width * 189 / 341;

        layoutParams = img0.getLayoutParams();
        layoutParams.height = img0_height;
        img0.setLayoutParams(layoutParams);

        int img1_height = dialog_width * 147 / 330;

        layoutParams = img1.getLayoutParams();
        layoutParams.height = img1_height;
        img1.setLayoutParams(layoutParams);

    }

    public VideoWeekDialog setNegativeButton(View.OnClickListener listener) {
        closeBtn.setOnClickListener(listener);
        return this;
    }

    public VideoWeekDialog setPositiveButton(View.OnClickListener listener) {
        payBtn.setOnClickListener(listener);
        return this;
    }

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
