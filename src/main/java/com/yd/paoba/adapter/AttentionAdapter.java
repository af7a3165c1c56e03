/*
 * Binds a list of User objects to recycled list rows, each showing a nickname, a gift amount, a
 * VIP grade, an online marker and a rounded head image. A ViewHolder stored in each row's tag
 * caches the subviews, and the head ImageView's own tag remembers the URL it last loaded.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.dom.User;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {
    List<User> list;
    Context context;

    public AttentionAdapter(List<User> list , Context context) {
        super();
        this.list = list;
        this.context = context;
    }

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
        // The id is only the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its subviews are looked up once into a ViewHolder; a recycled
        // row takes that holder from its tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.attention_item, null);
            holder.tvGrade = (TextView) convertView.findViewById(R.id.attention_vip_tv);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.attention_name_tv);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.attention_head_icon_iv);
            holder.ivGradeIcon = (ImageView) convertView.findViewById(R.id.attention_grade_icon_iv);
            holder.point = (TextView) convertView.findViewById(R.id.attention_point);
            holder.ivIsonline= (ImageView) convertView.findViewById(R.id.attention_isonline_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = list.get(position);
        // A zero or negative amount clears the text, so a recycled row does not keep the previous
        // user's amount.
        if(user.getSendGift() > 0){
            holder.point.setText(user.getSendGift() + "K币");
        }else{
            holder.point.setText("");
        }
        // A grade of 0 or below hides both the grade icon and the label; a positive grade such as
        // 3 shows "VIP3".
        if (user.getGrade() <= 0) {
            holder.ivGradeIcon.setVisibility(View.GONE);
            holder.tvGrade.setVisibility(View.GONE);
        } else {
            holder.ivGradeIcon.setVisibility(View.VISIBLE);
            holder.tvGrade.setVisibility(View.VISIBLE);
            holder.tvGrade.setText("VIP"+user.getGrade());
        }
        
        
        // Only the exact string "Y" counts as online, and getIsOnline() must not return null
        // because equals is called on it.
        if(user.getIsOnline().equals("Y")){
        	holder.ivIsonline.setBackgroundResource(R.drawable.online);
        }else{
        	holder.ivIsonline.setBackgroundResource(R.drawable.offline);
        }
        holder.tvNickName.setText(user.getNickName());
        
        // The image is requested only when the row's cached URL differs from this user's, so
        // scrolling back to an unchanged row does not reload it.
        if(!user.getHeadImg().equals(holder.ivIcon.getTag())){
            ImageLoaderDisplay.displayheadIconRoundedCorner(user.getHeadImg(), holder.ivIcon);
            holder.ivIcon.setTag(user.getHeadImg());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvGrade;
        private ImageView ivGradeIcon;
        private TextView tvNickName;
        private ImageView ivIcon;
        private TextView point;
        private ImageView ivIsonline;
    }


}
