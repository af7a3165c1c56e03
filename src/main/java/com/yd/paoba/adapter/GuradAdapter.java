/*
 * Lists users with a head icon, a nickname and the "累计K币数" (total K-coins) line built from
 * getMyPoint. Each row's talk button opens ChatActivity for that user, passing targetId and
 * targetName. Rows come from setList, which only appends.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.dom.User;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts empty, and every getItemId is 0.
 */
public class GuradAdapter extends BaseAdapter {
    Context context;

    public GuradAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Owned by the adapter; setList appends to it and nothing here clears it.
     */
    List<User> list = new ArrayList<User>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCapitalistHolder myCaptalistHolder;
        if (convertView == null) {
            myCaptalistHolder = new MyCapitalistHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_capitalist_item, parent, false);
            myCaptalistHolder.headIcon = (ImageView) convertView.findViewById(R.id.icon);
            myCaptalistHolder.userName = (TextView) convertView.findViewById(R.id.user);
            myCaptalistHolder.kbAll = (TextView) convertView.findViewById(R.id.kbNum);
            myCaptalistHolder.talk = (TextView) convertView.findViewById(R.id.tv_talk);
            convertView.setTag(myCaptalistHolder);
        } else {
            myCaptalistHolder = (MyCapitalistHolder) convertView.getTag();
        }
        // Final so the talk listener captures this row's user even after the view is recycled for
        // another row.
        final User user = list.get(position);
        ImageLoaderDisplay.displayheadIconRoundedCorner(user.getHeadImg(), myCaptalistHolder.headIcon);
        myCaptalistHolder.userName.setText(user.getNickName());
        myCaptalistHolder.kbAll.setText("累计K币数：" + user.getMyPoint());
        // A new listener is set on each bind, replacing the one left by the row's previous user.
        myCaptalistHolder.talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("targetId", user.getUserId());
                intent.putExtra("targetName", user.getNickName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class MyCapitalistHolder {
        ImageView headIcon;
        TextView userName;
        TextView kbAll;
        TextView talk;
    }

    /**
     * Appends rather than replaces, so passing the same results twice shows each user twice; the
     * caller must call notifyDataSetChanged to refresh the list.
     */
    public void setList(List<User> res) {
        this.list.addAll(res);
    }
}
