/*
 * Runs the recharge screen: it lists point packages from the server and lets the user pick a
 * payment method. onCreate hides the video service's message window and reads the "source" extra.
 * It binds the views and shows a loading crouton, and the crouton's in-animation start triggers
 * requestData. New users, meaning first-charge status not 1 and grade at most 0, get a
 * first-charge header and a delayed dialog. A successful first charge updates the shared User and
 * posts FirstChargeEvent, which this registered activity handles by dropping the header and
 * reloading. The two payment tabs keep the current choice in payType, which is passed to the
 * payment call.
 */
package com.yd.paoba;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.adapter.QuickChargeAdapter;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Charge;
import com.yd.paoba.dom.User;
import com.yd.paoba.eventbus.domain.FirstChargeEvent;
import com.yd.paoba.pay.PayIsInstalled;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.CroutonFactory;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.FirstChargeDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.LinkedHashMap;

import org.lasque.tusdk.core.listener.AnimationListenerAdapter;

/**
 * 充值台
 */
public class ChongzhiTaiActivity extends FragmentActivity implements View.OnClickListener {
    private View chongzhitaiBackBtn;
    private TextView chongzhitaiTitleTv;
    private RelativeLayout chonzhiLL;// 充值容器容器
    // 快速充值		
    private ListView listView;
    private QuickChargeAdapter adapter;
    private View headView;
    /**
     * Starts empty and becomes "alipay" when initViews ends. It becomes "wxpay" only if WeChat is
     * installed, and it is read when a first-charge payment is started.
     */
    public String payType = "";
    /**
     * Taken from the launching intent's "source" extra and handed to QuickChargeAdapter; it is
     * null if the extra was not supplied.
     */
    private String source;
    
    private ImageView alipayIv,wxpayIv;
    private LinearLayout payLL;
    private View alipayTopLine,WxPayTopLine;
    private TextView alipayTv, WxPayTv;
    /**
     * Loading indicator shown over chonzhiLL; requestData hides it once a response has been
     * handled.
     */
    private Crouton crouton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhitai);
        Intent intent = new Intent(this, VideoPlayService.class);
        intent.putExtra("msgwin", "HIDE");
        startService(intent);
        source = getIntent().getStringExtra("source");
        initViews();
        // Clears croutons queued by other screens so this loading crouton shows right away.
        Crouton.cancelAllCroutons();
        crouton = CroutonFactory.createLoading(this, "正在载入...", chonzhiLL);
        // Registration is required for onEventMainThread to receive FirstChargeEvent; it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The listener is set before show() so that the first request starts only once the loading
        // crouton begins animating in.
        crouton.getInAnimation().setAnimationListener(new AnimationListenerAdapter() {
            
            @Override
            public void onAnimationStart(Animation arg0) {
                requestData();
            }
        });
        crouton.show();
        DataStat.send("charge_opoen", null);
    }
    
    /**
     * EventBus delivers this on the main thread. The header is removed and the goods are reloaded;
     * because status is now 1, requestData no longer shows the first-charge dialog.
     */
    public void onEventMainThread(FirstChargeEvent event) {
        listView.removeHeaderView(headView);
        requestData();
    }
    
    private void initViews() {
        alipayIv = (ImageView) findViewById(R.id.alipay_iv);
        wxpayIv = (ImageView) findViewById(R.id.wxpay_iv);
        
        alipayTopLine = findViewById(R.id.alipay_top_line);
        WxPayTopLine = findViewById(R.id.wx_top_line);
        alipayTv = (TextView) findViewById(R.id.chongzhi_alipay_tv);
        WxPayTv = (TextView) findViewById(R.id.chongzhi_wxpay_tv);
        payLL = (LinearLayout) findViewById(R.id.chongzhi_pay_ll);
        
        chonzhiLL = (RelativeLayout) findViewById(R.id.chongzhitai_ll);
        chongzhitaiBackBtn = findViewById(R.id.chongzhitai_back);
        listView = (ListView) findViewById(R.id.quick_charge_listview);
        // 判断奖励显示
        final User mainUser = UserData.getInstance().getUserData();
        int status = mainUser.getFirstChargeDisplayStatus();
        int grade = mainUser.getGrade();
        // For example, status 0 with grade 0 adds the header, while status 1 or grade 1 skips it;
        // headView stays null when skipped.
        if (status != 1 && grade <= 0) {
            headView = LayoutInflater.from(ChongzhiTaiActivity.this).inflate(R.layout.quick_charge_head, null);
            listView.addHeaderView(headView);
            headView.findViewById(R.id.quick_charge_price).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LinkedHashMap<String, String> dataStat = new LinkedHashMap<String, String>();
                    dataStat.put("source", "chongzhitai_activity");
                    DataStat.send("firstcharge_click", dataStat);
                    // payType is read at tap time, so the currently selected tab decides the
                    // payment channel for the first-charge product.
                    PayUtil.defpay(ChongzhiTaiActivity.this, null, "firstCharge",new PayResult() {
                        
                        @Override
                        public void onSuccess(String OrderID, String payType) {
                            
                            // Fetches the user's points away from the UI thread and stores them on
                            // the shared User; the rest of onSuccess does not wait for this.
                            ThreadUtil.execute(new Runnable(){
                                @Override
                                public void run() {
                                    //更新用户积分
                                    int points = HttpUtil.getUserPoint();
                                    UserData.getInstance().getUserData().setMyPoint(points);
                                }
                            });
                            // Marks the first charge done and raises grade 0 to 1, so both the
                            // header condition and the dialog condition now fail.
                            UserData.getInstance().getUserData().setFirstChargeDisplayStatus(1);
                            int grade = UserData.getInstance().getUserData().getGrade();
                            if(grade == 0){
                               UserData.getInstance().getUserData().setGrade(1);
                            }
                            // Reaches this activity's onEventMainThread, which removes the header
                            // and reloads the list.
                            EventBus.getDefault().post(new FirstChargeEvent());
                            Toast.makeText(ChongzhiTaiActivity.this, "首充成功", Toast.LENGTH_SHORT).show();
                        }
                        
                        @Override
                        public void onFailure(String msg) {
                            Toast.makeText(ChongzhiTaiActivity.this, "首充失败", Toast.LENGTH_SHORT).show();
                            
                        }
                    },"firstcharge_chongzhitai_activity",payType);
                }
            });
        }
        // 编辑点击事件
        chongzhitaiBackBtn.setOnClickListener(this);
        // Child 0 of payLL is the Alipay tab and child 2 is the WeChat tab.
        payLL.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelected();    
            }
        });
        payLL.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WeChat, the tab is made unclickable, so the toast appears only on the
                // first tap and the selection stays unchanged.
                if (!PayIsInstalled.getInstance().getWxIsInstall(ChongzhiTaiActivity.this)) {
					payLL.getChildAt(2).setClickable(false);
					Toast.makeText(ChongzhiTaiActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				else {
				    wxPaySelected();
				}
            } 
        });
        // Alipay is the default method, which also gives payType its first non-empty value.
        alipaySelected();
    }
    
    /**
     * 切换至支付宝支付
     */
    public void alipaySelected() {
        payLL.getChildAt(0).setSelected(true);
        alipayIv.setBackgroundResource(R.drawable.alipay_selscet);
        wxpayIv.setBackgroundResource(R.drawable.wechat_unselscet);
        ViewGroup.LayoutParams alipayLp = alipayTopLine.getLayoutParams();
        // A 3 px top line marks the selected tab and a 1 px line the other one; wxPaySelected
        // applies the reverse.
        alipayLp.height = 3;
        alipayLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        alipayTopLine.setLayoutParams(alipayLp);
        ViewGroup.LayoutParams wxpayLp = WxPayTopLine.getLayoutParams();
        wxpayLp.height = 1;
        wxpayLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        WxPayTopLine.setLayoutParams(wxpayLp);
        alipayTv.setTextColor(getResources().getColor(R.color.selected));
        WxPayTv.setTextColor(getResources().getColor(R.color.unselecd));
        payType = "alipay";
    }
    
    /**
     * 切换微信支付
     */
    public void wxPaySelected() {
        payLL.getChildAt(2).setSelected(true);
		alipayIv.setBackgroundResource(R.drawable.alipay_unselscet);
		wxpayIv.setBackgroundResource(R.drawable.wechatselscet);
		ViewGroup.LayoutParams alipayLp = alipayTopLine.getLayoutParams();
		alipayLp.height = 1;
		alipayLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		alipayTopLine.setLayoutParams(alipayLp);
		ViewGroup.LayoutParams wxpayLp = WxPayTopLine.getLayoutParams();
		wxpayLp.height = 3;
		wxpayLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		WxPayTopLine.setLayoutParams(wxpayLp);
		alipayTv.setTextColor(getResources().getColor(R.color.unselecd));
		WxPayTv.setTextColor(getResources().getColor(R.color.selected));
		// The tab visuals always switch, but payType changes only when WeChat is installed;
		// otherwise it keeps its previous value.
		if(PayIsInstalled.getInstance().getWxIsInstall(ChongzhiTaiActivity.this))
		    payType = "wxpay";
    }
    
    /**
     * 切换支付方式
     */
    public void switchPayType(){
        // Alipay switches to WeChat only when it is installed. Any other value, including the
        // initial empty string, switches to Alipay.
        if(payType.equals("alipay")){
            if(PayIsInstalled.getInstance().getWxIsInstall(ChongzhiTaiActivity.this))
                wxPaySelected();
        }else{
            alipaySelected();
        }
    }
    
    private void requestData() {
        // 快速充值
        StringBuilder sb = new StringBuilder("http://pay.app.example/goods/getPayGoods.do");
        // Builds the query string, giving ".../getPayGoods.do?type=point".
        sb.append("?").append("type").append("=").append("point");
        VolleyUtils.asyGetStrRequest(sb.toString(), new VolleyCallBack() {
            @Override
            public void onResponse(String Response) {
                Charge quickCharge = HttpUtil.parseQuickCharge(Response);
                // A null parse result and an empty item list both show the same load-failure
                // toast; the crouton is hidden after every branch.
                if (quickCharge != null) {
                    if (quickCharge.getChargeItems().size() > 0) {
                        adapter = new QuickChargeAdapter(ChongzhiTaiActivity.this, quickCharge, source);
                        listView.setAdapter(adapter);
                        final User mainUser = UserData.getInstance().getUserData();
                        int status = mainUser.getFirstChargeDisplayStatus();
                        int grade = mainUser.getGrade();
                        if (status != 1 && grade <= 0 ) {
                            final FirstChargeDialog firstChargeDialog = new FirstChargeDialog(ChongzhiTaiActivity.this,"chongzhitai_activity");
                            // Waits 500 ms before opening the dialog; the dialog is skipped if the
                            // activity is finishing, but the stat event is sent either way.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing())
                                        firstChargeDialog.show();
                                    LinkedHashMap<String, String> dataStat = new LinkedHashMap<String, String>();
                                    dataStat.put("source", "chongzhitai_activity");
                                    DataStat.send("firstcharge_open", dataStat);
                                }
                            }, 500);
                        }
                    } else {
                        Toast.makeText(ChongzhiTaiActivity.this, "内容加载失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChongzhiTaiActivity.this, "内容加载失败", Toast.LENGTH_SHORT).show();
                }
                crouton.hide();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so there is only one case.
        switch (v.getId()) {
        case R.id.chongzhitai_back: // 返回
            this.finish();
            break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page tracking started in onResume, paired with the session pause.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
