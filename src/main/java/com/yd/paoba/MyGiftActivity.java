package com.yd.paoba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.adapter.MyGiftAdapter;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.eventbus.domain.SendGiftEvent;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.room.activity.GiftGeneratingActivity;
import com.yd.paoba.room.activity.GiftStoreActivity;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.NumUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.widget.AddSubDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the gifts held in GiftCart and lets the user send them to toUserId in roomId. The list is
 * rebuilt from the cart on every resume and whenever a "cancel" gift broadcast arrives.
 */
public class MyGiftActivity extends GiftGeneratingActivity {
    private ListView giftList;
    public MyGiftAdapter adapter;
    private TextView tvPoint;
    private LinkedList<Gift> list = new LinkedList<Gift>();
    private String toUserId;
    private String roomId;
    private String source;

    /**
     * 更新礼物时间
     *
     * @param time
     */
    public void onEventMainThread(Long time) {
        // Negative values are ignored. Otherwise the value is read as a point in time in
        // milliseconds, and its gap to now is cut to whole seconds, e.g. 90500 ms ahead gives 90.
        if (time >= 0) {
            Long Ltime = (time - System.currentTimeMillis()) / 1000;
            String formateTime = NumUtil.formateTime(Ltime.intValue());
            adapter.setTime(formateTime);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygift);
        // Paired with unregister in onDestroy. Without it, onEventMainThread never receives time
        // updates.
        EventBus.getDefault().register(this);
        source = getIntent().getStringExtra("source");
        // A missing source falls back to "zone". In that mode requestData lists every gift type,
        // not only "gift" ones. The value also goes to the adapter and to sendGift.
        if (StringUtil.isEmpty(source)) {
            source = "zone";
        }
        roomId = getIntent().getStringExtra("roomId");
        toUserId = getIntent().getStringExtra("toUserId");
        // The balance is shown as read at creation. onResume does not update it.
        int myPoint = UserData.getInstance().getUserData().getMyPoint();
        tvPoint = (TextView) findViewById(R.id.tv_flower_love_my_point);
        tvPoint.setText("您拥有K币：" + myPoint + "个");
        Button btnFlowerLoverPay = (Button) findViewById(R.id.btn_flower_love_pay);
        btnFlowerLoverPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
                data.put("source", "my_gift");
                DataStat.send("recharge", data);
                Intent i = new Intent(MyGiftActivity.this, ChongzhiTaiActivity.class);
                i.putExtra("source", "my_gift");
                startActivity(i);
            }
        });
        findViewById(R.id.market_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
                data.put("roomId", roomId);
                data.put("toUserId", toUserId);
                data.put("source", "my_gift");
                DataStat.send("giftmall", data);
                Intent i = new Intent(MyGiftActivity.this, GiftStoreActivity.class);
                i.putExtra("roomId", roomId);
                i.putExtra("toUserId", toUserId);
                i.putExtra("source", "my_gift");
                startActivity(i);
            }
        });
        findViewById(R.id.my_rcgift_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        giftList = (ListView) findViewById(R.id.gift_list);
        giftList.setSelector(new ColorDrawable(Color.WHITE));
        adapter = new MyGiftAdapter(this, list, source);
        adapter.setOnGiftUseListener(new MyGiftAdapter.OnGiftUseListener() {

            @Override
            public void onUse(Gift gift) {
                // Only items of type "gift" can be sent, and only when a recipient id was passed
                // in. Other taps do nothing.
                if ("gift".equals(gift.getType()) && !StringUtil.isEmpty(toUserId)) {
                    // Sending the gift currently configured as the online gift is also reported as
                    // its own stat event.
                    if (SystemData.getInstance().getGiftOnLine().getGiftId().equals(gift.getId())) {
                        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
                        data.put("toUserId", toUserId);
                        DataStat.send("fangjian_songhongxin_b", data);
                    }
                    useGift(gift);
                }
            }
        });
        giftList.setAdapter(adapter);
        // The action string must match the one the broadcast is sent with. The receiver is
        // unregistered in onDestroy.
        registerReceiver(giftReceiver, new IntentFilter("com.zennolia.videoPlay.GIFT_GENERATING_ACTION"));
    }

    private void useGift(final Gift gift) {
        final AddSubDialog addSubDialog = new AddSubDialog(this);
        addSubDialog.setConfirmButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addSubDialog.dismiss();
                final int number = addSubDialog.getNum();
                // A count above what the user owns is refused before any request. Zero and
                // negative counts fall through to the last branch.
                if (number > gift.getNum()) {
                    Toast.makeText(MyGiftActivity.this, "礼物数量不够，先去商城购买礼物,第一次充值还有大福利哟！", Toast.LENGTH_SHORT).show();
                } else if (number > 0) {
                    // The network call runs off the main thread. UI work is posted back with
                    // runOnUiThread.
                    ThreadUtil.execute(new Runnable() {

                        @Override
                        public void run() {
                            final Boolean bool = HttpUtil.sendGift(source, gift.getId(), toUserId, roomId, "" + number);
                            // The local cart is reduced only after the server accepted the send,
                            // so a failed send leaves counts unchanged.
                            if (bool) {
                                GiftCart.getInstance().subGift(gift.getId(), number);
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // On success, other screens get a SendGiftEvent through
                                    // EventBus and this screen closes.
                                    if (bool) {
                                        SendGiftEvent event = new SendGiftEvent();
                                        event.setImgUrl(gift.getImage());
                                        event.setName(gift.getName());
                                        event.setNum(number);
                                        event.setPoint(gift.getPoint());
                                        event.setToUserId(toUserId);
                                        EventBus.getDefault().post(event);
                                        Toast.makeText(MyGiftActivity.this, "您已成功送出礼物", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(MyGiftActivity.this, "礼物送出失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(MyGiftActivity.this, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        addSubDialog.show("请输入赠送数量");
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(giftReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Only "cancel" broadcasts refresh the list.
            if ("cancel".equals(type)) {
                requestData();
            }
        }
    };

    /**
     * Rebuilds the list from GiftCart. The online gift is moved to the front and the others keep
     * cart order. In "zone" mode all types are listed, otherwise only type "gift". An empty cart
     * gives an empty list.
     */
    private void requestData() {
        list.clear();
        String onlineGiftId = SystemData.getInstance().getGiftOnLine().getGiftId();
        List<Gift> gifts = GiftCart.getInstance().getGifts();
        if ("zone".equals(source)) {
            for (Gift g : gifts) {
                if (onlineGiftId.equals(g.getId())) {
                    list.addFirst(g);
                } else {
                    list.add(g);
                }
            }
        } else {
            for (Gift g : gifts) {
                if ("gift".equals(g.getType())) {
                    if (onlineGiftId.equals(g.getId())) {
                        list.addFirst(g);
                    } else {
                        list.add(g);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 999 triggers the same refresh as onResume.
                case 999:
                    requestData();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up cart changes made while this screen was hidden.
        requestData();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }
}
