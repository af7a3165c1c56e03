/*
 * A FrameLayout that inflates a message icon with a red count badge. setImageSRC swaps the icon
 * for a loaded image and starts a blinking alpha animation, setting showHead. A click on the icon
 * while showHead is set restores the default icon, stops the animation, sends a
 * "home_msg_head_click" stat, then forwards the click. setOnClickListener is overridden to store
 * that forwarding target instead of attaching it to the frame.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.data.DataStat;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

public class PrivateButton extends FrameLayout {

    private ImageView privateBt;
    private TextView redDot;
    /**
     * True from setImageSRC until the next icon click or dissmissSRC; it decides whether a click
     * resets the icon and sends the stat.
     */
    private boolean showHead = false;

    public PrivateButton(Context context) {
        super(context);
        initView();
    }

    public PrivateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrivateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.private_button, this, true);
        privateBt = (ImageView) v.findViewById(R.id.my_private_imbtn);
        redDot = (TextView) v.findViewById(R.id.my_private_red_dot);
        // Clicks are caught on the inner icon, since the overridden setOnClickListener never gives
        // the frame its own listener.
        privateBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showHead) {
                    privateBt.setImageResource(R.drawable.my_private_msg);
                    privateBt.setAnimation(null);
                    showHead = false;
                    DataStat.send("home_msg_head_click", null);
                }
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    public void setRedDot(int count) {
        // Only sets the text; the badge is shown or hidden separately through setRedDotVisibility.
        redDot.setText(count + "");
    }

    public void setRedDotVisibility(boolean isVisibility) {
        if (isVisibility) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    public void setImageSRC(String path) {
        ImageLoaderDisplay.displayRoundedCornerNoBlackground(path, privateBt);
        // Fades from opaque to transparent over 600 ms and back with REVERSE; 3000 repeats make
        // 3001 passes, about 1,800,600 ms, or roughly 30 minutes of blinking unless a click or
        // dissmissSRC clears it.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setFillAfter(false);
        aa.setDuration(600);
        aa.setRepeatCount(3000);
        aa.setRepeatMode(Animation.REVERSE);
        aa.startNow();
        privateBt.setAnimation(aa);
        privateBt.startAnimation(aa);
        showHead = true;
    }

    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Clears the head image and animation the same way a click does, but sends no stat and does
     * not call the listener.
     */
    public void dissmissSRC() {
        privateBt.setImageResource(R.drawable.my_private_msg);
        privateBt.setAnimation(null);
        showHead = false;
    }
}
