/* Stand-in for the KS3 object-storage SDK: asked to sign each request; its answer goes in the Authorization header. */
package com.ksyun.ks3.services;

public interface AuthListener {
	String onCalculateAuth(String httpMethod, String contentType, String date, String contentMD5, String resource,
			String headers);
}
