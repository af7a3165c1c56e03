/*
 * Fetches one user's profile summary from the server once the view exists, then fills in height,
 * age, contact, signature and three grids (temperaments, interests, gifts). When the viewer is not
 * the profile owner and has grade 0 or below, a non-empty contact is replaced by a red prompt, and
 * tapping it opens a dialog that leads to the membership screen. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy. In between, a posted "becomeMember"
 * string reveals the real contact. The result field links the network callback, the click listener
 * and the event handler, so the last two depend on a response having arrived.
 */
package com.yd.paoba.room.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.paoba.BecomMemberActivity;
import com.yd.paoba.MyIntroadapter;
import com.yd.paoba.adapter.ZoneMyRcGiftAdapter;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Intertem;
import com.yd.paoba.dom.MyRcGift;
import com.yd.paoba.dom.User;
import com.yd.paoba.dom.ZoneIntroduce;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.NoScrollNoClickGridView;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ZoneIntroductionFragment extends Fragment {

	private String TAG = "ZoneIntroductionFragment";

	private TextView heightTV, contactWayTV, zoneSign, ageTv;

	private NoScrollNoClickGridView zoneTemperamentGrid, zoneInterestGrid,
			zoneGiftGrid;

	private String userId, url;

	/**
	 * Set only by the response callback in requestData; stays null until the first response
	 * arrives, which is why the click listener returns early on null.
	 */
	private ZoneIntroduce result;
	private User userData;
	private Bundle bundle;

	/**
	 * EventBus delivers every posted String here on the main thread, but only "becomeMember" acts.
	 * It undoes the red prompt from requestData by showing the real contact in gray.
	 */
	public void onEventMainThread(String res) {
		if ("becomeMember".equals(res)) {
			contactWayTV.setText(result.getContactWay());
			contactWayTV.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must carry "userId"; both the request URL and isSelf depend on it.
		Bundle bundle = getArguments();
		userId = bundle.getString("userId");
		// Matched by the unregister call in onDestroy, so events keep arriving for as long as the
		// fragment lives, not just while its view exists.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.zone_intro_frag, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Snapshot of the logged-in user, whose grade decides whether the contact is hidden.
		userData = UserData.getInstance().getUserData();
		heightTV = (TextView) view.findViewById(R.id.zone_height_tv);
		contactWayTV = (TextView) view.findViewById(R.id.zone_contact_way_tv);
		ageTv = (TextView) view.findViewById(R.id.zone_age_tv);
		zoneSign = (TextView) view.findViewById(R.id.zone_sign);
		zoneTemperamentGrid = (NoScrollNoClickGridView) view
				.findViewById(R.id.zone_temperament_grid);

		zoneInterestGrid = (NoScrollNoClickGridView) view
				.findViewById(R.id.zone_interest_grid);
		zoneGiftGrid = (NoScrollNoClickGridView) view
				.findViewById(R.id.zone_gift_grid);

		contactWayTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Profile data may not have arrived yet
				if (result == null) {
					return;
				}
				// The dialog appears under the same three conditions that made requestData show
				// the red prompt: not own profile, grade 0 or less, and a non-empty contact. In
				// every other case the tap does nothing.
				if (!isSelf()) {
					if (userData.getGrade() <= 0) {
						if (!StringUtil.isEmpty(result.getContactWay())) {
							DataStat.send("view_contact_dialog_show", null);
							final RoomMessageDialog dialog = new RoomMessageDialog(
									getActivity());
							dialog.show("提示", "成为会员");
							dialog.setConfirmButton("立即开通",
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											dialog.dismiss();

											// The stat event and the intent extra both carry
											// source "view_contact", so the purchase can be traced
											// back to this dialog.
											LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
											data.put("source", "view_contact");
											DataStat.request(getActivity(),
													"becomevip", data);
											DataStat.send(
													"view_contact_dialog_buy",
													null);

											Intent intent = new Intent(
													getActivity(),
													BecomMemberActivity.class);
											intent.putExtra("source",
													"view_contact");
											startActivity(intent);
										}
									});

							dialog.setCloseButton(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
						}
					}
				}

			}
		});

		// Runs on every view creation, so a recreated view fetches the summary again.
		requestData();
	}

	public void requestData() {

		url = "http://user.site.example/user/summary.do?userId=" + userId;
		VolleyUtils.asyGetStrRequest(url, new VolleyCallBack() {

			@Override
			public void onResponse(String resp) {
				// The response can arrive after the fragment is detached; getResources and the
				// views would then be unusable.
				if (getActivity() == null) {
					return;
				}
				// Intro Info
				result = HttpUtil.parseZoneIntroduce(resp);
				// Height is shown only when present and positive. For example, "170" becomes "170
				// cm", while "0" leaves the view unchanged. Age follows the same rule without a
				// unit.
				if (!StringUtil.isEmpty(result.getHeight())
						&& Integer.parseInt(result.getHeight()) > 0) {
					heightTV.setText(result.getHeight() + " cm");
				}
				if (!StringUtil.isEmpty(result.getAgePart())
						&& Integer.parseInt(result.getAgePart()) > 0) {
					ageTv.setText(result.getAgePart());
				}
				if (!isSelf() && userData.getGrade() <= 0
						&& !StringUtil.isEmpty(result.getContactWay())) {
					contactWayTV.setText("成为会员查看");
					contactWayTV.setTextColor(Color.RED);
				} else {
					contactWayTV.setText(result.getContactWay());
					contactWayTV.setTextColor(getResources().getColor(
							R.color.gray));
				}
				zoneSign.setText(result.getDescription());
				// Temperaments
				List<Intertem> temperaments = result.getTemList();
				// Each grid gets an adapter only for a non-empty list, so an empty or missing list
				// leaves whatever the grid already showed.
				if (temperaments != null && temperaments.size() > 0) {
					ArrayList<String> res = new ArrayList<String>();
					for (Intertem intertem : temperaments) {
						res.add(intertem.getName());
					}
					zoneTemperamentGrid.setAdapter(new MyIntroadapter(
							getActivity(), res, 1));
				}

				// Interests
				List<Intertem> inerests = result.getInterestList();
				if (inerests != null && inerests.size() > 0) {
					ArrayList<String> res = new ArrayList<String>();
					for (Intertem intertem : inerests) {
						res.add(intertem.getName());
					}
					zoneInterestGrid.setAdapter(new MyIntroadapter(
							getActivity(), res, 2));
				}

				// rcgift
				List<MyRcGift> rcGifts = result.getMyRcGiftList();
				if (rcGifts != null && rcGifts.size() > 0) {
					zoneGiftGrid.setAdapter(new ZoneMyRcGiftAdapter(
							getActivity(), rcGifts));
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private boolean isSelf() {
		// Compares the viewed profile's id with the logged-in user's id, read fresh on each call.
		return userId.equals(UserData.getInstance().getUserData().getUserId());
	}

}
