/* Stand-in for the KS3 object-storage SDK: the access an object gets, sent as the x-kss-acl header. */
package com.ksyun.ks3.model.acl;

public enum CannedAccessControlList {
	PublicRead("public-read");

	private final String header;

	CannedAccessControlList(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return header;
	}
}
