/* Stand-in for the KS3 object-storage SDK: the base of the handlers that get a parsed result (called on the main looper). */
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.exception.Ks3Error;

import org.apache.http.Header;

public abstract class ResultHandler<T> {
	public abstract void onSuccess(int statusCode, Header[] headers, T result);

	public abstract void onFailure(int statusCode, Ks3Error error, Header[] headers, String response, Throwable throwable);
}
