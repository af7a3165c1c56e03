/* Stand-in for the KS3 object-storage SDK: completes a multipart upload from the listed parts, in order. */
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;
import com.ksyun.ks3.model.result.ListPartsResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompleteMultipartUploadRequest extends Ks3HttpRequest {
	private final ListPartsResult parts;

	public CompleteMultipartUploadRequest(ListPartsResult parts) {
		super("POST", parts.bucket, parts.key, "uploadId=" + parts.uploadId);
		this.parts = parts;
	}

	@Override
	byte[] body() throws Exception {
		JSONArray list = new JSONArray();
		for (PartETag part : parts.parts) {
			list.put(new JSONObject().put("partNumber", part.partNumber).put("eTag", part.eTag));
		}
		// The part list goes out as JSON, where the KS3 service's S3-style API takes an XML
		// CompleteMultipartUpload body.
		return new JSONObject().put("parts", list).toString().getBytes("UTF-8");
	}

	@Override
	String contentType() {
		return "application/json";
	}

	@Override
	public Object result() {
		return new CompleteMultipartUploadResult(key);
	}
}
