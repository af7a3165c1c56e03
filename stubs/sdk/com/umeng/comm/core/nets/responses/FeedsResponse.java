/* Stand-in for the vendor community SDK's reply to a timeline request. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedsResponse {
	public int errCode;
	public List<FeedItem> result = new ArrayList<FeedItem>();
}
