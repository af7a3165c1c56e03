/*
 * Loads pages of gifts a user has received through ReciveGiftModel and reports to an
 * IReceiveGiftActivity view. setUserId must run before requestData because the id goes into the
 * URL.
 */
package com.yd.paoba.presenter;

import com.yd.paoba.base.Callback;
import com.yd.paoba.dom.GiftItem;
import com.yd.paoba.dom.RecivieGift;
import com.yd.paoba.iactivity.IReceiveGiftActivity;
import com.yd.paoba.imodel.IReceiveGiftModel;
import com.yd.paoba.ipresenter.IRecivieGiftPresenter;
import com.yd.paoba.model.ReciveGiftModel;
import com.yd.paoba.util.HttpUtil;

import java.util.ArrayList;

public class RecivieGiftPresenter implements IRecivieGiftPresenter {

	IReceiveGiftActivity activity;
	private IReceiveGiftModel mIModel;
	/**
	 * Private counter starting at 1, with nothing here to reset it, so each successful page moves
	 * the next request forward by one, e.g. 1 to 2.
	 */
	private int page = 1;
	private String userId;

	public RecivieGiftPresenter(IReceiveGiftActivity recivieGiftActivity) {
		this.activity = recivieGiftActivity;
		mIModel = new ReciveGiftModel();
	}

	@Override
	public void requestData() {

		String path = "http://user.service.example//user/receiveGiftList.do?userId="
				+ this.userId
				+ "&pageNum="
				+ page
				+ "&pageSize="
				+ 20;
		mIModel.getInfo(path, new Callback() {

			@Override
			public void sucess(String json) {
						RecivieGift recivieGift = HttpUtil.getRecivieGift(json);
						ArrayList<GiftItem> giftList = recivieGift.getGiftList();
						// A null gift list and an empty gift list both end paging through
						// completeData. Only a list with at least one gift advances page.
						if(giftList != null && giftList.size() > 0){
							page++;
							activity.getRecivieGift(recivieGift);
						}else{
							activity.completeData();
						}
			}

			@Override
			public void Wait() {
				activity.showLoading();

			}

			@Override
			public void Error() {
				activity.showdataError();

			}
		});

	}

	@Override
	public void setUserId(String userid) {
		userId = userid;

	}

}
