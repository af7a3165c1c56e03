/* Stand-in for the KS3 object-storage SDK: the answer to starting a multipart upload. */
package com.ksyun.ks3.model.result;

public class InitiateMultipartUploadResult {
	private final String uploadId;

	public InitiateMultipartUploadResult(String uploadId) {
		this.uploadId = uploadId;
	}

	public String getUploadId() {
		return uploadId;
	}
}
