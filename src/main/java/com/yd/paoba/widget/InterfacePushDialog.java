/*
 * Shows a non-cancelable dialog, 4/5 of the screen wide, when the count passed to initData matches
 * the next entry in an "&"-separated list from SystemData. The position in that list is kept under
 * "pushNum" in the "parameter" preferences, so it survives restarts. On a match the cursor
 * advances, a profile is fetched from the server for the user's gender, and the views are filled
 * and shown according to tipType. onClick reads targetId, tipType and targetUserType, which only
 * that response sets, so the buttons act only after a dialog has been filled.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.yd.paoba.MyPersonalActivity;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.util.Check;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.SharedPf;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class InterfacePushDialog implements View.OnClickListener{
	
	private Context context;
	private TextView pushBottomTv;
	private LinearLayout topLL;
	private TextView pushLeftBtnTv;
	private TextView pushRightBtnTv;
	private String targetId;
	private String gender;
	private ImageView headIconIV;
	private TextView pushTitleTv;
	private int tipType;
	private String targetUserType;
	/**
	 * Configured trigger counts as strings; stays null when showInterfaceNum is empty, and
	 * initData then returns at once.
	 */
	private String[] arrs;
	private String showInterfaceNum;
	private FrameLayout cancel;
	public Dialog dialog;
	public InterfacePushDialog( Context context) {
		this.context=context;
		// Gender is read once here and later sent as the "type" parameter of the page request.
		this.gender =UserData.getInstance().getUserData().getGender();
		showInterfaceNum=SystemData.getInstance().getShowInterfaceNum();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.interface_push_item_view, null, false);
		headIconIV=(ImageView)view.findViewById(R.id.head_icon_iv);
		pushTitleTv=(TextView)view.findViewById(R.id.push_title_tv);
		pushLeftBtnTv=(TextView) view.findViewById(R.id.push_bt1_tv);
		pushRightBtnTv=(TextView) view.findViewById(R.id.push_bt2_tv);
		topLL=(LinearLayout) view.findViewById(R.id.top_ll);
		pushBottomTv=(TextView) view.findViewById(R.id.push_bt3_tv);
		cancel=(FrameLayout)view.findViewById(R.id.cancel);
		
		pushLeftBtnTv.setOnClickListener(this);
		pushRightBtnTv.setOnClickListener(this);
		
		//初始化dialog中的布局文件
		dialog = new Dialog(context, R.style.themeDialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		//设置控件的宽
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080 px wide screen gives a dialog 864 px wide.
		layoutParams.width=(4 * width) / 5;
		view.setLayoutParams(layoutParams);
		pushBottomTv.setOnClickListener(this);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		if(!StringUtil.isEmpty(showInterfaceNum)){
			// For example, "3&10" gives ["3", "10"]: the first push fires at count 3 and the next
			// at count 10.
			arrs=showInterfaceNum.split("&");
		}
	}
	public void show(){
		dialog.show();
	}
	
	public class PushNum{
		
	}
	/**
	 * Posted on EventBus with every count initData receives while SharedPf reports pushing as
	 * enabled, whether or not it matches.
	 */
	public class NUM{
		private int num;

		public int getNum() {
			return num;
		}

		public NUM( int num) {
			this.num = num;
		}

		public void setNum(int num) {
			this.num = num;
		}
		
	}
	
	/**
	 * Example: arrs ["3","10"] and stored pushNum 2 give a reset to 0, so the target is 3; a call
	 * with num 3 stores 1 and requests the page, while num 4 only posts the event.
	 */
	public void initData(final int num,Context context){
		// 未配置推送次数时不推送
		if(arrs==null){
			return;
		}
		int pushNum=context.getSharedPreferences("parameter", context.MODE_PRIVATE).getInt("pushNum", 0);
		// Once every entry has been used, the cursor starts again from the first one.
		if(pushNum>=arrs.length){
			pushNum=0;
			SharedPf.getInstance(context).isPushing();
		}
		boolean isPushed = SharedPf.getInstance(context).isPushed();
		if(isPushed){
			String pushNumString=arrs[pushNum];
			// Each configured entry must be an integer, or parseInt throws NumberFormatException
			// here.
			int targetNum=Integer.parseInt(pushNumString);
			
			EventBus.getDefault().post(new NUM(num));
			
			if(num==targetNum){
					// The cursor is saved before the request, so a request that fails still uses
					// up this target.
					pushNum++;
					SharedPreferences sharedPreferences = context.getSharedPreferences("parameter", context.MODE_PRIVATE);
					sharedPreferences.edit().putInt("pushNum", pushNum).commit();

					VolleyUtils.asyGetStrRequest("http://chat.app.example/chat/getPushPageData.do?type=" +gender,new VolleyCallBack() {	
						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							L.d("====InterfacePushView====", result);
							if(!StringUtil.isEmpty(result)){
								JSONObject jsonObject=JSONUtil.toJSONObject(result);
								int res=JSONUtil.getInt(jsonObject, "res");
								// Views are filled only when "res" is 1; any other reply leaves
								// the dialog hidden.
								if(1==res){
									jsonObject=JSONUtil.toJSONObject(JSONUtil.getString(jsonObject, "data"));
									String headIcon=JSONUtil.getString(jsonObject, "headIcon");
									
									targetId=JSONUtil.getString(jsonObject, "userId");
									String msgContent=JSONUtil.getString(jsonObject, "msgContent");
									tipType=JSONUtil.getInt(jsonObject, "tipType");
									targetUserType=JSONUtil.getString(jsonObject, "userType");
									pushTitleTv.setText(msgContent);
									ImageLoaderDisplay.displayheadIconRoundedCorner(headIcon,headIconIV,2);
									LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
									
									// tipType 2 shows the two-button row and tipType 1 shows the
									// single bottom button; "source" tells the stats event which
									// layout was shown.
									if(2==tipType){
										topLL.setVisibility(View.VISIBLE);
										pushBottomTv.setVisibility(View.GONE);	
										pushLeftBtnTv.setText("抛媚眼");
										pushRightBtnTv.setText("私聊");		
										map.put("source", "1");
									}else if(1==tipType){
										pushBottomTv.setText("上传照片");	
										topLL.setVisibility(View.GONE);
										pushBottomTv.setVisibility(View.VISIBLE);
										map.put("source", "2");
									}
									
									show();
									DataStat.send("push_page_show", map);
								}
							}
						}
							
					});
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		
			// The left and right buttons do nothing unless tipType is 2. The bottom button always
			// opens MyPersonalActivity.
			switch (view.getId()) {
			case R.id.push_bt1_tv:
				if(2==tipType){
					DataStat.send("ogle_btn", null);
					boolean isToRobot = !Check.isToMan(targetUserType);
				
					// When Check.isToMan returns false, the same success toast appears and the
					// dialog closes without sending a request.
					if(isToRobot){ 
						Toast.makeText(context, "让媚眼抛一会儿", 0).show();
						dialog.dismiss();
						return;
					}
				
					VolleyUtils.asyGetStrRequest("http://user.app.example/user/ogle.do?toUserId=" + targetId,new VolleyCallBack() {
		
						@Override
						public void onResponse(String result) {
								JSONObject jsonObject = JSONUtil.toJSONObject(result);
								dialog.dismiss();
								// Here "res" is compared as the string "1", not as an int.
								if ("1".equals(JSONUtil.getString(jsonObject, "res"))  ) {
									Toast.makeText(context, "让媚眼抛一会儿", 0).show();
								}else{
									Toast.makeText(context, "发送失败", 0).show();
								}
						}
		
						@Override
						public void onError(VolleyError error) {
							super.onError(error);
							Toast.makeText(context, "发送失败", 0).show();
							dialog.dismiss();
						}
					});
				}
				break;
			case R.id.push_bt2_tv:
				if(2==tipType){
					DataStat.send("push_page_sayhi_btn", null);
					Intent intent =new Intent(context, ChatActivity.class);
					intent.putExtra("targetId", targetId);
					intent.putExtra("source", "3");
					context.startActivity(intent);
					dialog.dismiss();
				}
			      break;
		      case R.id.push_bt3_tv:
				
			    Intent intent =new Intent(context, MyPersonalActivity.class);
			    context.startActivity(intent);
			    DataStat.send("push_image_upload_btn", null);
			    dialog.dismiss();
			      break;
		
			default:
			      break;
			}
			
}
	}
