/*
 * Shows a swipeable pager of user groups loaded from the server. onCreate logs a stat event and
 * tells VideoPlayService to hide its message window. It then binds the views, starts the request
 * and attaches a page listener. The response fills list2 and sets up the adapter, with one empty
 * UsersFlock added as a final page. Selecting that last page swaps the title, hides the counter,
 * and after one second switches the adapter to its end state.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.yd.paoba.adapter.CardPagerAdapter;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.dom.UsersFlock;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.LoadingDialog;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends Activity {
    private CardPagerAdapter cardPagerAdapter;
    private ViewPager pager;
    private boolean isMan;
    private StringBuilder sb;
    private ArrayList<UsersFlock> list=new ArrayList<UsersFlock>();
    /**
     * Holds the parsed groups plus the trailing empty placeholder. It stays null until a non-empty
     * response arrives, which is why the page listener checks it.
     */
    private List<UsersFlock> list2;
    LoadingDialog loadingDialog;
    LinearLayout topLL;
    private TextView pageTV2;
    private TextView pageTV;
    private TextView pageTVTotal;
    private TextView wmcardTV;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataStat.send("turn_page_show", null);
        setContentView(R.layout.activity_card);
        Intent intent = new Intent(CardActivity.this, VideoPlayService.class);
        intent.putExtra("msgwin", "HIDE");
        startService(intent);
        // 隐藏视频服务的消息窗口
        initView();
        initData();
        // Read after initView, before any data arrives, so this is the layout's title text; the
        // listener restores it whenever a non-final page is selected.
        final CharSequence title = wmcardTV.getText();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The last index is the placeholder page added in initData. For example, 5 parsed
                // groups give a size of 6, so selecting index 5 enters this branch.
                if(list2 != null && arg0 == list2.size()-1){
                    wmcardTV.setText("       翻牌");
                    //改变title
                    pageTV.setVisibility(View.INVISIBLE);
                    pageTV2.setVisibility(View.INVISIBLE);
                    // Waits 1000 ms before putting the adapter in its end state and refreshing it;
                    // the runnable runs on the UI thread through the pager's handler.
                    pager.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            cardPagerAdapter.setEnd();
                            cardPagerAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                } else {
                    wmcardTV.setText(title);
                    pageTV.setVisibility(View.VISIBLE);
                    pageTV2.setVisibility(View.VISIBLE);
                }
                // Shows the 1-based position as "(n/"; pageTV2 holds the total and the closing
                // ")", so the two read like "(3/5)".
                pageTV.setText("("+(arg0+1)+"/");
                //初始化按钮显示
                cardPagerAdapter.reset(arg0);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
    }
    /**
     * Shows a loading dialog and issues an asynchronous GET; the dialog is dismissed in both the
     * response and the error callback.
     */
    private void initData() {
        loadingDialog = new LoadingDialog(CardActivity.this);
        loadingDialog.setShowText("请稍等！");
        loadingDialog.show();
        VolleyUtils.asyGetStrRequest("http://user.app.example//user/getUsersFlock.do", new VolleyCallBack(){
            @Override
            public void onResponse(String str_response) {
                loadingDialog.dismiss();
                str_response.toString();
                // An empty response leaves the pager without an adapter and the top bar hidden.
                if(!StringUtil.isEmpty(str_response)){
                    topLL.setVisibility(View.VISIBLE);
                    list2 = HttpUtil.parseUsersFlock(str_response);
                    // Adds the placeholder end page, so the displayed total is size minus one: 5
                    // groups give size 6 and show "5)".
                    list2.add(new UsersFlock());
                    pageTV2.setText((list2.size()-1)+")");
                    cardPagerAdapter = new CardPagerAdapter(CardActivity.this, list2);
                    pager.setAdapter(cardPagerAdapter);
                }
            }
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                loadingDialog.dismiss();
            }
        });
    }
    
   
    private void initView() {
        pageTV = (TextView) findViewById(R.id.page_text1);
        pager = (ViewPager) findViewById(R.id.pager);
        pageTV2 = (TextView) findViewById(R.id.page_text2);
        pageTVTotal = (TextView)findViewById(R.id.page_text1);
        wmcardTV = (TextView) findViewById(R.id.wmcard_tv);
        topLL = (LinearLayout) findViewById(R.id.top_ll);
    }
    @Override
    protected void onDestroy() {
        // The adapter exists only after a successful response, so the player is stopped only in
        // that case.
        if(cardPagerAdapter != null){
            cardPagerAdapter.stopPlayer();
        }
    super.onDestroy();
    
}
    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }
}
