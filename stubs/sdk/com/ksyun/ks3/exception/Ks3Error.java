/* Stand-in for the KS3 object-storage SDK: the error a failed request reports (the HTTP status and the server's text). */
package com.ksyun.ks3.exception;

public class Ks3Error {
	private final int statusCode;
	private final String message;

	public Ks3Error(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	@Override
	public String toString() {
		return "Ks3Error " + statusCode + ": " + message;
	}
}
