/* Stand-in for the vendor community UI's list of one user's feeds, read from the community server through fetchUserTimeLine. */
package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;

public class PostedFeedsFragment extends Fragment {

	private CommUser mUser;

	public static PostedFeedsFragment newInstance(CommUser user) {
		PostedFeedsFragment fragment = new PostedFeedsFragment();
		Bundle args = new Bundle();
		args.putParcelable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	public void setCurrentUser(CommUser user) {
		mUser = user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mUser == null) {
			mUser = getArguments().getParcelable("user");
		}
		ListView list = new ListView(getActivity());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		CommunityFactory.getCommSDK(getActivity()).fetchUserTimeLine(mUser.id, new Listeners.SimpleFetchListener<FeedsResponse>() {
			@Override
			public void onComplete(FeedsResponse response) {
				for (FeedItem feed : response.result) {
					adapter.add(feed.text);
				}
			}
		});
		return list;
	}
}
