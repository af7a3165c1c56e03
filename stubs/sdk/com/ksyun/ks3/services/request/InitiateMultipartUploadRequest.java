/* Stand-in for the KS3 object-storage SDK: starts a multipart upload; the store answers its upload id. */
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.result.InitiateMultipartUploadResult;

import org.json.JSONObject;

public class InitiateMultipartUploadRequest extends Ks3HttpRequest {

	public InitiateMultipartUploadRequest(String bucket, String key) {
		super("POST", bucket, key, "uploads");
	}

	@Override
	byte[] body() {
		return new byte[0];
	}

	@Override
	public Object result() throws Exception {
		return new InitiateMultipartUploadResult(new JSONObject(new String(answer, "UTF-8")).getString("uploadId"));
	}
}
