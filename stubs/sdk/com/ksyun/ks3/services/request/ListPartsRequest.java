/* Stand-in for the KS3 object-storage SDK: lists the parts the store holds for a multipart upload. */
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.result.ListPartsResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ListPartsRequest extends Ks3HttpRequest {
	private final String uploadId;

	public ListPartsRequest(String bucket, String key, String uploadId) {
		super("GET", bucket, key, "uploadId=" + uploadId);
		this.uploadId = uploadId;
	}

	@Override
	public Object result() throws Exception {
		// KS3 answers list-parts in XML; this stub parses a JSON parts array instead.
		JSONArray rows = new JSONObject(new String(answer, "UTF-8")).getJSONArray("parts");
		List<PartETag> parts = new ArrayList<PartETag>();
		for (int i = 0; i < rows.length(); i++) {
			parts.add(new PartETag(rows.getJSONObject(i).getInt("partNumber"), rows.getJSONObject(i).getString("eTag")));
		}
		return new ListPartsResult(bucket, key, uploadId, parts);
	}
}
