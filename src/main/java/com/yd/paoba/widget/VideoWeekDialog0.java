/*
 * Builds a non-cancelable payment dialog from dialog_video_week0 that is four fifths of the screen
 * width wide and 13/10 of that tall, with the inner layout and pay image scaled to match.
 * setPayPrice writes the price into the pay button, and the chained setters, show, dismiss and
 * create all act on the one wrapped Dialog.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.paoba.util.DensityUtil;
import com.zennolia.paoba.R;

public class VideoWeekDialog0 {

    private Dialog mDialog;
    private TextView payBtn;
    private ImageView closeBtn;

    public VideoWeekDialog0(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_week0, null);

        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        payBtn = (TextView) view.findViewById(R.id.pay_btn);
        ImageView iv_pay = (ImageView) view.findViewById(R.id.iv_pay);
        LinearLayout ll_top2 = (LinearLayout) view.findViewById(R.id.ll_top2);

        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // Read after setContentView, which gives the inflated view layout params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int dialog_width = context.getResources().getDisplayMetrics().widthPixels;
        // 1080 pixels gives width 864 and height 864 * 13 / 10 = 1123.
        dialog_width = dialog_width * 4 / 5;

        int dialog_height = dialog_width * 13 / 10;
        layoutParams.width = dialog_width;
        layoutParams.height = dialog_height;
        view.setLayoutParams(layoutParams);

        // ll_top2 fills the dialog height minus 30 dp.
        int px30 = DensityUtil.dip2px(30);

        ViewGroup.LayoutParams llp = ll_top2.getLayoutParams();
        llp.height = dialog_height - px30;
        ll_top2.setLayoutParams(llp);

        ViewGroup.LayoutParams llp2 = iv_pay.getLayoutParams();
        // The pay image is two thirds of the dialog width tall, e.g. 864 / 1.5 = 576 after the int
        // cast.
        llp2.height = (int) (dialog_width / 1.5);
        iv_pay.setLayoutParams(llp2);

    }

    public VideoWeekDialog0 setNegativeButton(View.OnClickListener listener) {
        closeBtn.setOnClickListener(listener);
        return this;
    }

    public VideoWeekDialog0 setPayPrice(String price) {
        // Two-line label: the pay text, then the price followed by 元.
        payBtn.setText("马上支付\n" + price + "元");
        return this;
    }

    public VideoWeekDialog0 setPositiveButton(View.OnClickListener listener) {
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
