/*
 * Lists the users returned by HttpUtil.getRichManList for the logged-in user, twenty per page, in
 * a pull-to-refresh list with grey placeholder text while there are no rows. GetCapitalistDataTask
 * makes the network call in doInBackground. Its onPostExecute, on the main thread, merges the
 * result into the shared list, advances page and switches the pull mode. Each row shows an avatar,
 * a nickname and a cumulative K-coin label, and its talk button opens ChatActivity for that user.
 */
package com.yd.paoba.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的财主
 *
 */
public class MyCapitalistFragment extends Fragment {

    private PullToRefreshListView listView;
    private MyAdpter myAdpter;
    /**
     * The adapter holds this same list by reference; it is changed only in onPostExecute, which
     * runs on the main thread.
     */
    private List<User> list = new ArrayList<User>();
    /**
     * Read by the task when it starts its background call, and incremented in onPostExecute after
     * a non-empty page.
     */
    private int page = 1;
    private ListView refreshableView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.my_capitalist_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        refreshableView = listView.getRefreshableView();
        // The placeholder is added to the list's parent and then passed to setEmptyView, so it is
        // visible whenever the adapter has no rows, for example before the first reply arrives.
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("暂无财主");
        emptyView.setPadding(20, 100, 20, 100);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(16);
        emptyView.setTextColor(Color.GRAY);

        ((ViewGroup) listView.getParent()).addView(emptyView);
        emptyView.setOnClickListener(null);

        listView.setEmptyView(emptyView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // After 500 ms a refresh is shown and the first page loaded (the library's setRefreshing
        // does not run the listener).
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshing(true);
                requestData();
            }
        }, 500);

        // The adapter is attached at once, while the first load starts 500 ms later, so it is
        // already in place when onPostExecute calls notifyDataSetChanged.
        myAdpter = new MyAdpter(list, getActivity());
        listView.setAdapter(myAdpter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                requestData();
            }
        });
    }


    private void requestData() {

        // From Honeycomb on, a plain execute runs tasks one at a time on a shared serial executor,
        // so the task goes to VideoPlay.THREAD_POOL instead; executeOnExecutor does not exist on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetCapitalistDataTask().executeOnExecutor(VideoPlay.THREAD_POOL,
                    new Void[]{});
        } else {
            new GetCapitalistDataTask().execute();
        }
    }

    class GetCapitalistDataTask extends AsyncTask<Void, Void, List<User>> {

        @Override
        protected List<User> doInBackground(Void... params) {
            // Runs off the main thread and reads the user id, login id and current page at call
            // time, with the page size fixed at 20.
            List<User> list = HttpUtil
                    .getRichManList(UserData.getInstance().getUserData().getUserId(), UserData.getInstance().getUserData().getLoginId(), page, 20);

            return list;
        }

        @Override
        protected void onPostExecute(List<User> result) {


            // Page 1 replaces the rows and later pages append; with 20 rows shown and a second
            // page of 20, the list grows to 40.
            if (page == 1) {
                list.clear();
            }
            int pos = list.size();
            list.addAll(result);

            myAdpter.notifyDataSetChanged();
            listView.onRefreshComplete();

            if (pos > 0) {
                pos++;
            }

            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            if (result.size() > 0) {

                // page advances only when rows arrived: after 20 rows on page 1, the next pull
                // requests page 2.
                page++;
            } else {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                // The finished toast appears only when some rows exist; with none at all, only the
                // placeholder text is shown.
                if (list.size() > 0) {
                    Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    class MyAdpter extends BaseAdapter {

        Context context;
        List<User> list;

        public MyAdpter(List<User> list, Context context) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the real User at this position, unlike getItemId, which always gives 0.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyCapitalistHolder myCapitalistHolder;

            if (convertView == null) {

                myCapitalistHolder = new MyCapitalistHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.my_capitalist_item, parent, false);
                myCapitalistHolder.headIcon = (ImageView) convertView.findViewById(R.id.icon);
                myCapitalistHolder.userName = (TextView) convertView.findViewById(R.id.user);
                myCapitalistHolder.kbAll = (TextView) convertView.findViewById(R.id.kbNum);
                myCapitalistHolder.talk = (TextView) convertView.findViewById(R.id.tv_talk);

                convertView.setTag(myCapitalistHolder);
            } else {
                myCapitalistHolder = (MyCapitalistHolder) convertView.getTag();
            }


            // user is final so the listener below can capture it; each bind sets a new listener,
            // so a recycled row opens the chat of its current user.
            final User user = list.get(position);
            ImageLoaderDisplay.displayheadIconRoundedCorner(user.getHeadImg(), myCapitalistHolder.headIcon);
            myCapitalistHolder.userName.setText(user.getNickName());
            // getMyPoint is appended to a fixed label, so a value of 350 displays as that label
            // followed by 350.
            myCapitalistHolder.kbAll.setText("累计K币数：" + user.getMyPoint());

            myCapitalistHolder.talk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("targetId", user.getUserId());
                    intent.putExtra("targetName", user.getNickName());

                    // This calls the fragment's startActivity from the inner class, so the
                    // fragment must still be attached when the button is tapped.
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    public class MyCapitalistHolder {

        ImageView headIcon;
        TextView userName;
        TextView kbAll;
        TextView talk;
    }

}
