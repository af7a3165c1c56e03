/*
 * Binds a list of talent users into rows showing a head icon, a name, a video preview group and a
 * subscribe button. The row shows either a distance or today's play count, depending on the mode
 * string passed in. Tapping the row or the preview group opens ZoneActivityNew for that user. The
 * button's state comes from DarenCart.isBought: bought rows turn grey and ignore taps, free users
 * are ordered through PointsPay, and paid users go through a confirm dialog and then PayUtil.pay.
 * Both success paths add the user to DarenCart and call notifyDataSetChanged, so the row is
 * rebound in its bought state.
 */
package com.yd.paoba.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.dom.VideoItem;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.wall.PointsPay;
import com.yd.paoba.widget.DaRenPayDialog;
import com.yd.paoba.widget.DiaoboGrop;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feeds an AdapterView from a caller-owned list; getItemId returns the position, so ids shift when
 * the list changes.
 */
public class DaRenAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty default with the caller's list reference, so the
     * caller's later edits show up only after notifyDataSetChanged.
     */
    private List<TalentUser> talentUsers = new ArrayList<TalentUser>();
    private String TAG = DaRenAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * These mode values are compared with type: click mode adds the row index to the zone intent,
     * and nearby mode shows distance and uses a separate stat prefix.
     */
    public static final String TYPE_CLICK="clickdaren";
    public static final String TYPE_NEARBY="nearby";
    private String type;

    public DaRenAdapter(List<TalentUser> talentUsers, Context mContext,String type) {
        this.talentUsers = talentUsers;
        this.mContext = mContext;
        this.type=type;
    }

    @Override
    public int getCount() {
        return talentUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return talentUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView call, so it holds only the video list of the row bound most
     * recently.
     */
    private List<VideoItem> videoItemList;

    @Override
    public View getView(final int pos, View convertView,
                        final ViewGroup parent) {
        DaRenVideoHolder daRenVideoHolder;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // once per inflated view.
        if (convertView == null) {
            daRenVideoHolder = new DaRenVideoHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.talent_show_item, parent, false);
            daRenVideoHolder.talentLinearLayout= (LinearLayout) convertView
                    .findViewById(R.id.talent_item_ll);
            daRenVideoHolder.headIconImg = (ImageView) convertView
                    .findViewById(R.id.head_icon_img);
            daRenVideoHolder.userNameTv = (TextView) convertView
                    .findViewById(R.id.talent_name_tv);
            daRenVideoHolder.dayClickTv = (TextView) convertView
                    .findViewById(R.id.day_click_tv);
            daRenVideoHolder.orderTv = (TextView) convertView
                    .findViewById(R.id.order_tv);
            daRenVideoHolder.nearbyDistancell= (LinearLayout) convertView
                    .findViewById(R.id.nearby_distance_ll);
            daRenVideoHolder.distanceTv = (TextView) convertView
                    .findViewById(R.id.distance_tv);
            daRenVideoHolder.diaoboGrop = (DiaoboGrop) convertView
                    .findViewById(R.id.diaoboGrop);
            convertView.setTag(daRenVideoHolder);
        } else {
            daRenVideoHolder = (DaRenVideoHolder) convertView.getTag();
        }
        // Final so that the click listeners created below capture this row's user rather than
        // whatever row the view is reused for later.
        final TalentUser talentUser = talentUsers.get(pos);

        videoItemList = talentUser.getVideoItemList();
        daRenVideoHolder.diaoboGrop.showpic(videoItemList);
        daRenVideoHolder.diaoboGrop
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent talentIntent = new Intent(mContext,
                                ZoneActivityNew.class);
                        talentIntent.putExtra("userId", talentUser.getUserId());
                        talentIntent.putExtra("from", "clickDaren");
                        talentIntent.putExtra("source", "demand_daren");
                        // The index extra is added only in click mode; in other modes the zone
                        // screen receives only the user id and the source tags.
                        if (TYPE_CLICK.equals(type)) {
                            talentIntent.putExtra("index", pos);
                        }
                        mContext.startActivity(talentIntent);
                    }
                });
        daRenVideoHolder.userNameTv.setText(talentUser.getName());
        // Nearby mode shows the distance block and hides the play count; any other type writes the
        // count as the "today's plays N times" text.
        if(TYPE_NEARBY.equals(type)){
            daRenVideoHolder.nearbyDistancell.setVisibility(View.VISIBLE);
            daRenVideoHolder.distanceTv.setText(talentUser.getDistance());
            daRenVideoHolder.dayClickTv.setVisibility(View.GONE);
        }else {
            daRenVideoHolder.dayClickTv.setText("今日点播:" + talentUser.getDayClick() + "次");
        }
        ImageLoaderDisplay.displayheadIconRoundedCorner(talentUser.getHeadIcon(),
                daRenVideoHolder.headIconImg);
        daRenVideoHolder.talentLinearLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent talentIntent = new Intent(mContext,
                        ZoneActivityNew.class);
                talentIntent.putExtra("userId", talentUser.getUserId());
                talentIntent.putExtra("from", "clickDaren");
                if(TYPE_CLICK.equals(type)) {
                    talentIntent.putExtra("index", pos);
                }
                mContext.startActivity(talentIntent);
            }
        });

        // Resets the button background on every bind, because a recycled row may still carry the
        // grey colour from a bought user.
        daRenVideoHolder.orderTv.setBackgroundResource(R.drawable.pay_selector);
        // Checked on every bind, so a purchase recorded in DarenCart changes this row's button at
        // the next notifyDataSetChanged.
        boolean isBought = DarenCart.getInstance().isBought(mContext,talentUser.getUserId());
        daRenVideoHolder.orderTv.setText("订阅");
        if(isBought){
            daRenVideoHolder.orderTv.setText("已订阅");
            daRenVideoHolder.orderTv.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
            // Clears any listener left on a recycled view, so a bought row's button does nothing
            // when tapped.
            daRenVideoHolder.orderTv.setOnClickListener(null);
        }else{
            // A price of zero or less counts as free: the order goes straight to PointsPay with no
            // dialog.
            if (talentUser.getDarenPrice()<=0) {
                daRenVideoHolder.orderTv.setBackgroundResource(R.drawable.pay_selector);
                daRenVideoHolder.orderTv.setText("订阅");
                daRenVideoHolder.orderTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Orders with the "daren" type and an empty trailing string; only the
                        // success callback has any effect here.
                        PointsPay.getInstance().freeDaRenOrder(mContext, talentUser.getUserId(), "daren", new PayResult() {
                            @Override
                            public void onSuccess(String tradeNo, String paytype) {
                                OrderedUserInfo orderedUserInfo = new OrderedUserInfo();
                                orderedUserInfo.setHeadIcon(talentUser.getHeadIcon());
                                orderedUserInfo.setUserId(talentUser.getUserId());
                                orderedUserInfo.setUserName(talentUser.getName());
                                // Records the user as bought before refreshing;
                                // notifyDataSetChanged then rebinds the row, and isBought turns
                                // the button grey.
                                DarenCart.getInstance().addDaren(mContext, orderedUserInfo, paytype);
                                Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(String error) {

                            }
                        }, "");
                    }
                });
            }else if (talentUser.getDarenPrice()>0){
                // Paid users get a stat count at the first tap and a second count if they confirm
                // inside the dialog.
                daRenVideoHolder.orderTv.setBackgroundResource(R.drawable.pay_selector);
                daRenVideoHolder.orderTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userid", talentUser.getUserId());
                        // The prefix feeds both counts: in the default mode this tap counts
                        // "DarenTopPayBtn" and the dialog's confirm counts "DarenTopPayBtnPayBtn";
                        // in nearby mode both start with "DarenNearByPayBtn".
                        String dataStatPrefix = "DarenTopPayBtn";
                        if (TYPE_NEARBY.equals(type)) {
                            dataStatPrefix="DarenNearByPayBtn";
                        }
                        DataStat.count(mContext, dataStatPrefix);
                        // The same PayResult passes through the dialog into PayUtil.pay, so
                        // success and failure are only reported after the user confirms.
                        showPayDialog(talentUser, new PayResult() {
                            @Override
                            public void onSuccess(String tradeNo, String paytyte) {
                                OrderedUserInfo orderedUserInfo = new OrderedUserInfo();
                                orderedUserInfo.setHeadIcon(talentUser.getHeadIcon());
                                orderedUserInfo.setUserId(talentUser.getUserId());
                                orderedUserInfo.setUserName(talentUser.getName());
                                DarenCart.getInstance().addDaren(mContext, orderedUserInfo, paytyte);
                                Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(String err) {
                                Toast.makeText(mContext, "订阅失败", Toast.LENGTH_SHORT).show();
                            }
                        }, dataStatPrefix);
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * Shows a confirm dialog whose positive label contains the price, for example "马上解锁(12元)" for
     * a price of 12. Confirming counts the stat, starts payment and dismisses the dialog; the
     * negative button only dismisses it.
     */
    private void showPayDialog(final TalentUser talentUser, final PayResult payResult, final String dataStatPrefix) {
        final DaRenPayDialog dialog = new DaRenPayDialog(mContext);
        dialog.setPositiveButton(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         DataStat.count(mContext, dataStatPrefix+"PayBtn");
                                         // Casts the adapter's context to Activity, so the adapter
                                         // must be built with an Activity context or this tap
                                         // throws ClassCastException.
                                         PayUtil.pay((Activity) mContext, talentUser.getUserId(), "daren", talentUser.getDarenPrice(), payResult, dataStatPrefix, false);
                                         dialog.dismiss();
                                     }
                                 }, "马上解锁(" + talentUser.getDarenPrice() + "元)")
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Caches one row's views and is stored in the row's tag; every field is reassigned on each
     * bind except the view references themselves.
     */
    public class DaRenVideoHolder {
        LinearLayout talentLinearLayout;
        ImageView headIconImg;
        TextView userNameTv;
        TextView dayClickTv;
        LinearLayout nearbyDistancell;
        TextView distanceTv;
        TextView orderTv;
        DiaoboGrop diaoboGrop;
    }
}
