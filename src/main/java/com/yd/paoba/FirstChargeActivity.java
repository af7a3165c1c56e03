/*
 * Shows a list of first-charge offers fetched from the network. A loading crouton is shown first,
 * and the request starts only when its entry animation begins. On success, the list is made
 * visible and filled after the crouton's exit animation ends. A null result hides the crouton and
 * shows an error toast. The "source" extra from the starting intent is passed on to the list
 * adapter.
 */
package com.yd.paoba;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.adapter.FirstChargeListAdapter;
import com.yd.paoba.dom.FirstCharge;
import com.yd.paoba.util.CroutonFactory;
import com.yd.paoba.util.HttpUtil;
import com.zennolia.paoba.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;

import org.lasque.tusdk.core.listener.AnimationListenerAdapter;

public class FirstChargeActivity extends Activity {
	private ListView listview;
	private LinearLayout root;
	private Crouton crouton;
	private String source;
	private View firstChargeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {      
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_charge);
		source = getIntent().getStringExtra("source");
		root = (LinearLayout) findViewById(R.id.first_charge_root);
		firstChargeTv = findViewById(R.id.first_charge_tv);
		listview = (ListView) findViewById(R.id.first_charge_listview);
		View headView = LayoutInflater.from(this).inflate(R.layout.first_charge_top, null);
		// Header and footer are added before any adapter is set, which older list views require.
		listview.addHeaderView(headView);
		View footView = LayoutInflater.from(this).inflate(R.layout.first_charge_foot, null);
		listview.addFooterView(footView);
		firstChargeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FirstChargeActivity.this.finish();
			}
		});
		crouton = CroutonFactory.createLoading(FirstChargeActivity.this, "正在载入...", root);
		// Starting the request from the animation start ties the network call to the loading
		// indicator actually appearing.
		crouton.getInAnimation().setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationStart(Animation animation) {
				requestData();
			}
		});
		crouton.show();
	}

	private void requestData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later, the task runs on the shared thread pool.
			new GetDataTask().executeOnExecutor(VideoPlay.THREAD_POOL);
		} else {
			new GetDataTask().execute();
		}
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, List<FirstCharge>> {
		@Override
		protected List<FirstCharge> doInBackground(Void... params) {
			// A null return is the failure signal checked in onPostExecute.
			return HttpUtil.loadFirstCharge();
		}

		@Override
		protected void onPostExecute(final List<FirstCharge> result) {
			if (result != null) {
				// The adapter is set only after the loading crouton finishes sliding out, so the
				// list does not appear underneath it.
				crouton.getOutAnimation().setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						listview.setVisibility(View.VISIBLE);
						listview.setAdapter(new FirstChargeListAdapter(FirstChargeActivity.this, result, source));
					}
				});
				crouton.hide();
			} else {
				crouton.hide();
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(FirstChargeActivity.this, "网络加载出现异常", 0).show();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
	

}
