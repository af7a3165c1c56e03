/* Stand-in for the KS3 object-storage SDK: the parts the store holds for one multipart upload. */
package com.ksyun.ks3.model.result;

import com.ksyun.ks3.model.PartETag;

import java.util.List;

public class ListPartsResult {
	public final String bucket;
	public final String key;
	public final String uploadId;
	public final List<PartETag> parts;

	public ListPartsResult(String bucket, String key, String uploadId, List<PartETag> parts) {
		this.bucket = bucket;
		this.key = key;
		this.uploadId = uploadId;
		this.parts = parts;
	}
}
