/*
 * Shows a paged grid of one user's videos, loading them page by page from the server. A tap plays
 * a video or asks the host to start payment; a long press offers deletion to the owner and
 * reporting to anyone else. The host must be a ZoneActivity, because the code casts to it for
 * subpay, refreshEnable, refreshComplete, source and tabs. The videos list is shared with the grid
 * adapter and changes only on the main thread, inside the response callback or a runOnUiThread
 * block. onCreateView builds the adapter before onViewCreated triggers the first requestData. Each
 * later call to the public requestData fetches the page held in curPage.
 */
package com.yd.paoba.room.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.yd.paoba.TalentPlayActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.dom.ZoneVideo;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.room.activity.ZoneActivity;
import com.yd.paoba.room.adapter.ZoneVideoGridAdapter;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.ChatDialog;
import com.yd.paoba.widget.NoScrollGridView;
import com.zennolia.paoba.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ZoneVideoFragment extends Fragment {

    /**
     * The same list object is handed to ZoneVideoGridAdapter in onCreateView, and each change to
     * it here is followed by notifyDataSetChanged.
     */
    private List<ZoneVideo> videos = new LinkedList<ZoneVideo>();
    private ZoneVideoGridAdapter adapter;
    private NoScrollGridView gridView;
    private String TAG = "ZoneImgFragment";

    private String userId;
    /**
     * A price of 0 or less marks the whole zone as free: every item plays and the adapter is set
     * free.
     */
    private int price;
    private String username, headIcon;
    private String url;
    /**
     * curPage is the 1-based page to fetch next. A response with exactly pageSize (6) items is
     * treated as a sign that more pages may follow.
     */
    private int curPage = 1, pageSize = 6;
    private Context context;

    public ZoneVideoFragment() {
    }

    public ZoneVideoFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads userId, price, username and headIcon from the arguments. A missing price reads as
        // 0 from getInt, which makes the zone free.
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        price = bundle.getInt("price");
        username = bundle.getString("username");
        headIcon = bundle.getString("headIcon");
        View view = inflater.inflate(R.layout.zone_video_fragment, container, false);
        gridView = (NoScrollGridView) view.findViewById(R.id.zone_video_grid);
        adapter = new ZoneVideoGridAdapter(getActivity(), videos);
        gridView.setAdapter(adapter);
        gridView.setSelector(R.color.common_white);
        gridView.setFocusable(false);

        // The owner always sees their own videos as free.
        if (isSelf()) {
            adapter.setFree(true);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
                data.put("pos", "" + position);
                // Records the tapped position and whether the zone is paid, as "1" or "0".
                data.put("price", price > 0 ? "1" : "0");
                DataStat.request(getActivity(), "daren_zone_play", data);

                boolean isBought = DarenCart.getInstance().isBought(getActivity(), userId);
                ZoneVideo item = videos.get(position);
                // A video plays for the owner, for a viewer who has bought this user through
                // DarenCart, for the first item, or in a free zone. For example, with price 5, not
                // bought and position 2, the host's subpay is called instead.
                if (isSelf() || isBought || position == 0 || (price <= 0)) {
                    startPlayActivity(item.getFlvid(), item.getVideoName(), true, position);
                } else {
                    if ((position != 0) && (price > 0)) {
                        ((ZoneActivity) getActivity()).subpay("darenVideo");

                        LinkedHashMap<String, String> data1 = new LinkedHashMap<String, String>();
                        data1.put("userid", userId);
                        data1.put("source", "video");
                        DataStat.request(getActivity(), "daren_pay_dialog_show", data1);
                    }

                }

            }

        });
        // The empty view is added to the grid's parent so that setEmptyView can swap the two when
        // the list is empty.
        if (getActivity() != null) {
            TextView emptyView = new TextView(getActivity());
            emptyView.setText("啥也没有!");
            emptyView.setPadding(20, 100, 20, 100);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(16);
            ((ViewGroup) gridView.getParent()).addView(emptyView);
            gridView.setEmptyView(emptyView);
        }
        if (price <= 0) {
            adapter.setFree(true);
        }
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                deleteReport(position);
                return true;
            }
        });
        return view;
    }

    /**
     * The owner gets a delete confirmation; anyone else gets a report dialog. Both run the network
     * call through ThreadUtil and post UI changes back with runOnUiThread, skipping them if the
     * fragment has been detached.
     */
    private void deleteReport(final int position) {

        final ZoneVideo zoneVideo = videos.get(position);
        if (zoneVideo != null) {
            final ChatDialog mDialog = new ChatDialog(getActivity());
            if (isSelf()) {
                mDialog.setTitle("是否删除该视频", null)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @SuppressLint("ResourceAsColor")
                            public void onClick(View v) {
                                ThreadUtil.execute(new Runnable() {
                                    public void run() {
                                        String res = HttpUtil
                                                .deleteZoneVideo(zoneVideo.getFlvid());
                                        L.d(TAG, "deleteZoneVideo" + res);
                                        if (!StringUtil.isEmpty(res)) {
                                            // The delete counts as successful only when the JSON
                                            // field "res" equals 1; any other reply, or an empty
                                            // one, changes nothing and shows nothing.
                                            if (1 == JSONUtil.getInt(JSONUtil.toJSONObject(res), "res")) {
                                                final Activity activity = getActivity();
                                                if (activity == null) {
                                                    return;
                                                }
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // Removes the item by object rather than by the
                                                        // long-pressed position, so it still hits the right
                                                        // entry if the list shifted meanwhile.
                                                        videos.remove(zoneVideo);
                                                        adapter.notifyDataSetChanged();
                                                        User userData = UserData.getInstance().getUserData();
                                                        // Decrements the logged-in user's video count and
                                                        // pushes the new number to the host's tab header.
                                                        userData.setVideoNumber(userData.getVideoNumber() - 1);
                                                        ((ZoneActivity) activity).tabs.setVideo(userData.getVideoNumber());
                                                        Style style = new Style.Builder()
                                                                .setBackgroundColor(R.color.transparent_white)
                                                                .setTextColor(R.color.black)
                                                                .build();
                                                        Crouton.makeText(activity, "删除成功", style).show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });

                                // The dialog closes right away, without waiting for the background
                                // delete to finish.
                                mDialog.dismiss();
                            }
                        }).show();
            } else {
                mDialog.showTitile(false);
                mDialog.show();
                mDialog.setNegativeButton("举报", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                // A report shows a toast on the UI thread whether it succeeds or
                                // fails.
                                boolean report = HttpUtil.report("video", zoneVideo.getFlvid() + "");
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                if (report) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "举报失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                        });
                        mDialog.dismiss();
                    }

                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fetches only while the list is empty, so a recreated view reuses the items already
        // loaded instead of requesting them again.
        if (videos.size() == 0) {
            requestData();
        }
    }

    private void startPlayActivity(int flvid, String videoname,
                                   boolean isShowAd, int pos) {
        Intent intent = new Intent(getActivity(), TalentPlayActivity.class);
        L.d(TAG, "startPlayActivity==" + flvid);
        intent.putExtra("flvid", flvid);
        intent.putExtra("isShowAd", isShowAd);
        intent.putExtra("videoname", videoname);
        intent.putExtra("userId", userId);
        intent.putExtra("daRenPrice", price);
        intent.putExtra("headIcon", headIcon);
        intent.putExtra("username", username);
        // isLast is true only for the first item.
        intent.putExtra("isLast", (pos == 0));
        intent.putExtra("source", ((ZoneActivity) getActivity()).source);
        startActivity(intent);
    }

    public void requestData() {

        url = "http://user.site.example/user/video.do?userId=" + userId + "&pageNum="
                + curPage + "&pageSize=" + pageSize;
        VolleyUtils.asyGetStrRequest(url, new VolleyCallBack() {

            public void onResponse(String resp) {
                if (getActivity() == null) {
                    return;
                }
                List<ZoneVideo> result = HttpUtil.parseZoneVideo(resp);
                // A page-1 response replaces the list; responses for later pages append to it.
                if (curPage == 1) {
                    videos.clear();
                }
                // A full page advances curPage and lets the host load more for tab 2, while a
                // shorter page switches that off. For example, 6 items move curPage from 1 to 2,
                // but 4 items leave it at 1 and stop further loading.
                if (result.size() == pageSize) {
                    curPage++;
                    ((ZoneActivity) getActivity()).refreshEnable(true, 2);
                } else {
                    ((ZoneActivity) getActivity()).refreshEnable(false, 2);
                }
                // An empty page adds nothing, yet the host's refresh is still marked complete
                // below.
                if (result.size() > 0) {
                    videos.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                ((ZoneActivity) getActivity()).refreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                // On error only the refresh indicator ends. curPage stays the same, so the next
                // call requests the same page again.
                super.onError(error);
                if (getActivity() != null) {
                    ((ZoneActivity) getActivity()).refreshComplete();
                }
            }
        });
    }

    /**
     * Does nothing if it is called before onCreateView has created the adapter.
     */
    public void setFree(boolean free) {
        if (adapter != null) {
            adapter.setFree(free);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The loaded items are dropped only when the fragment itself is destroyed, not when its
        // view is.
        videos.clear();
        super.onDestroy();
    }

    private boolean isSelf() {
        return userId.equals(UserData.getInstance().getUserData().getUserId());
    }
}
