/*
 * Shows a static page of reward rules: onCreate binds eight MTextViews and fills each with a fixed
 * line through intText and Test. It has three click targets: the top bar closes the page, tv_write
 * opens MyPersonalActivity and tv_con opens ApplyDarenActivity, and both of the last two also
 * close this page.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.yd.paoba.widget.MTextView;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

/**
 * 赏金明细页面
 */
public class RewardsActivity extends Activity implements View.OnClickListener {
	/**
	 * The tv_con view, which opens ApplyDarenActivity.
	 */
	private TextView entryTV;
	private TextView writeTV;
	/**
	 * The text_ rows hold three lines and the text2_ rows hold five lines, all set by intText.
	 */
	private MTextView text_1;
	private MTextView text_2;
	private MTextView text_3;
	private MTextView text2_1;
	private MTextView text2_2;
	private MTextView text2_3;
	private MTextView text2_4;
	private MTextView text2_5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards);
		
		text_1 = (MTextView) findViewById(R.id.text_1);
		text_2 = (MTextView) findViewById(R.id.text_2);
		text_3 = (MTextView) findViewById(R.id.text_3);
		text2_1 = (MTextView) findViewById(R.id.text2_1);
		text2_2 = (MTextView) findViewById(R.id.text2_2);
		text2_3 = (MTextView) findViewById(R.id.text2_3);
		text2_4 = (MTextView) findViewById(R.id.text2_4);
		text2_5 = (MTextView) findViewById(R.id.text2_5);
		writeTV=(TextView) findViewById(R.id.tv_write);
		entryTV= (TextView) findViewById(R.id.tv_con);
		TopRetrun top_retrun = (TopRetrun) findViewById(R.id.top_retrun);
		top_retrun.setOnClickListener(this);
		entryTV.setOnClickListener(this);
		writeTV.setOnClickListener(this);
		//调用填充文本方法
		intText();
		
	}
	/**
	 * Fills each row once with a fixed numbered line, in display order.
	 */
	private void intText(){
		Test(text_1, "1.收到礼物,可以获得礼物价值的50%分成;");
		Test(text_2, "2.上传私人照片10张以上,和个人自拍5个以上获得订阅K币价值50%分成;");
		Test(text_3,  "3.申请达人,审核通过者,还有每月500元保底奖金.");
		Test(text2_1, "1.提升魅力值,获得更多人送礼物；");
		Test(text2_2, "2.不定期上传个人照片，获得更多人的媚眼儿；");
		Test(text2_3, "3.录制音频介绍,获得每日翻牌展示位置；");
		Test(text2_4, "4.完善个人材料，同等条件获得更大展示曝光；");
		Test(text2_5, "5.不定期上传个人视频,获得更高收益；");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_retrun:
			finish();
			break;
		case R.id.tv_write:
			Intent it =new Intent(RewardsActivity.this,MyPersonalActivity.class);
			startActivity(it);
			// Finishing after the start means back from the new page skips this one.
			finish();
			break;
		case R.id.tv_con:
			Intent intent2 =new Intent(RewardsActivity.this,ApplyDarenActivity.class);
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}
	// 公用文本方法设置
	private void Test(MTextView mTextView, String mpart1) {
		// Wraps the text in a SpannableString with no spans, hands it to setMText at size 16, and
		// invalidates so the custom view redraws.
		String part1 = mpart1;
		SpannableString ss = new SpannableString(part1);
		mTextView.setMText(ss);
		mTextView.setTextSize(16L);
		mTextView.invalidate();
	}
}
