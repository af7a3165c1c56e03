/* Stand-in for the KS3 object-storage SDK: an uploaded part, its number and the ETag the store gave it. */
package com.ksyun.ks3.model;

public class PartETag {
	public final int partNumber;
	public final String eTag;

	public PartETag(int partNumber, String eTag) {
		this.partNumber = partNumber;
		this.eTag = eTag;
	}
}
