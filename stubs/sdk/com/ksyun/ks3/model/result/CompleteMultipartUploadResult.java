/* Stand-in for the KS3 object-storage SDK: the answer to completing a multipart upload, the object's key. */
package com.ksyun.ks3.model.result;

public class CompleteMultipartUploadResult {
	public final String key;

	public CompleteMultipartUploadResult(String key) {
		this.key = key;
	}
}
