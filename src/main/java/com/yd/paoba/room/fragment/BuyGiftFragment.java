/*
 * One page of the gift store for a single gift category, given by giftType from 0 to 3. It lists
 * the gifts fetched from the server, shows the user's K-coin balance and offers a recharge button.
 * onCreateView restores giftType, then initView builds the views and an empty adapter and
 * schedules the first load 500 ms later. When the response arrives, the parsed gifts are appended
 * to the shared list, the adapter is attached, refreshing ends and pulling is disabled. The buy
 * listener may arrive before or after the view exists. It is stored here and passed to the adapter
 * whenever one exists.
 */
package com.yd.paoba.room.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.paoba.ChongzhiTaiActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.room.activity.GiftStoreActivity;
import com.yd.paoba.room.adapter.BuyGiftAdapter;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The argument constructor below triggers the ValidFragment lint. It also keeps giftType in the
 * arguments, which the system hands back when it recreates the fragment with the empty constructor.
 */
@SuppressLint("ValidFragment")
public class BuyGiftFragment extends Fragment implements View.OnClickListener {
    /**
     * Pull-to-refresh list; its adapter is attached only once the first response arrives.
     */
    private PullToRefreshListView lv;
    public TextView tvPoint;
    private Button btnFlowerLoverPay;
    private List<Gift> list;
    private BuyGiftAdapter adapter;
    private User user;
    /**
     * Kept so that an adapter created later in initView still receives a listener set earlier.
     */
    private GiftStoreActivity.OnBuyClickListener buyClickListener;
    private ImageView ivGrade;
    /**
     * Category index; values 0 to 3 select a gift list endpoint, and 3 also switches the row text
     * to validity.
     */
    private int giftType;

    public BuyGiftFragment() {
    }

    /**
     * Saves the type in the arguments as well as the field. When the system recreates the fragment
     * with the empty constructor, only the arguments survive.
     */
    public BuyGiftFragment(int giftType) {
        this.giftType = giftType;
        Bundle args = new Bundle();
        args.putInt("giftType", giftType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments, giftType keeps the value from the field, which is 0 after the empty
        // constructor.
        if (getArguments() != null) {
            giftType = getArguments().getInt("giftType");
        }
        View buyGiftView = inflater.inflate(R.layout.fragment_flower_love, null);
        // Must run before tvPoint is used below, because initView assigns it.
        initView(buyGiftView);
        // Replaces the placeholder User created in initView with the signed-in user's data.
        user = UserData.getInstance().getUserData();
        int point = user.getMyPoint();
        user.getGrade();
        // The balance is shown once here and is not updated by this class afterwards.
        tvPoint.setText("您拥有K币：" + point + "个");
        return buyGiftView;
    }

    public void setOnBuyClickListener(GiftStoreActivity.OnBuyClickListener listener) {
        this.buyClickListener = listener;
        if (adapter != null) {
            adapter.setOnBuyClickListener(listener);
        }
    }

    /**
     * Builds the views and the adapter and schedules the first load. It depends on giftType and
     * buyClickListener already being set.
     */
    private void initView(View view) {
        user = new User();
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_flower_love);
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // After 500 ms the pull header is shown and the first load starts through requestData (the
        // library's setRefreshing does not run the listener).
        lv.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv.setRefreshing(true);
                requestData();
            }
        }, 500);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        ivGrade = (ImageView) view
                .findViewById(R.id.iv_flower_love_grade_icon);
        tvPoint = (TextView) view.findViewById(R.id.tv_flower_love_my_point);
        btnFlowerLoverPay = (Button) view
                .findViewById(R.id.btn_flower_love_pay);
        btnFlowerLoverPay.setOnClickListener(this);

        // Created empty and shared with the adapter, so requestData fills the same list the
        // adapter reads.
        list = new ArrayList<Gift>();
        adapter = new BuyGiftAdapter(list, getActivity(), giftType);
        // Passes the stored listener, which may be null if none was set yet.
        adapter.setOnBuyClickListener(buyClickListener);

    }

    /**
     * Picks the endpoint from giftType and loads it asynchronously. On response it parses the
     * gifts and appends them to the list, then shows them in the list view.
     */
    protected void requestData() {
        String url = null;
        switch (giftType) {
            case 0:
                url = "http://chat.paoba.example/goods/gift/lower.do";
                break;
            case 1:
                url = "http://chat.paoba.example/goods/gift/middle.do";
                break;
            case 2:
                url = "http://chat.paoba.example/goods/gift/higher.do";
                break;
            case 3:
                url = "http://chat.paoba.example/goods/gift/goods.do";
                break;
            default:
                break;
        }

        // Only the success callback is supplied here.
        VolleyUtils.asyGetStrRequest(url, new VolleyCallBack() {
            @Override
            public void onResponse(String str) {
                List<Gift> gifts = HttpUtil.parseGifts(str);
                // Disabled after the first response, so the user cannot pull to load again.
                lv.setMode(PullToRefreshBase.Mode.DISABLED);
                // Appends without clearing, so every response adds its gifts after any already in
                // the list.
                list.addAll(gifts);
                lv.setAdapter(adapter);
                // Hides the refresh header shown by the delayed first load.
                lv.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Only the recharge button is handled. It records a statistics event and opens the recharge
     * screen, and both carry the same source string. For example, giftType 2 gives "gift_store_2".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_flower_love_pay:
                // LinkedHashMap keeps the entries in insertion order when the stat is sent.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("source", "gift_store_" + giftType);
                DataStat.send("recharge", map);
                Intent ordIntent = new Intent(getActivity(),
                        ChongzhiTaiActivity.class);
                ordIntent.putExtra("source", "gift_store_" + giftType);
                startActivity(ordIntent);
                break;
            default:
                break;
        }

    }

}
