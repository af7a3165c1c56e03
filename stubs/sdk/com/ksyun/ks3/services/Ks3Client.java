/*
 * Stand-in for the KS3 object-storage SDK client: signs each request through the AuthListener and sends it over
 * HTTP (HttpURLConnection, which obeys the JVM proxy setting) to the bucket's host, one at a time on a worker
 * thread; the handlers are called on the main looper.
 */
package com.ksyun.ks3.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.CompleteMultipartUploadResponseHandler;
import com.ksyun.ks3.services.handler.InitiateMultipartUploadResponceHandler;
import com.ksyun.ks3.services.handler.ListPartsResponseHandler;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.handler.ResultHandler;
import com.ksyun.ks3.services.handler.UploadPartResponceHandler;
import com.ksyun.ks3.services.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.services.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.services.request.Ks3HttpRequest;
import com.ksyun.ks3.services.request.ListPartsRequest;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.ksyun.ks3.services.request.UploadPartRequest;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Ks3Client {
	private final AuthListener authListener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ks3-client");
		t.setDaemon(true);
		return t;
	});
	private Ks3ClientConfiguration configuration = Ks3ClientConfiguration.getDefaultConfiguration();

	public Ks3Client(AuthListener authListener, Context context) {
		this.authListener = authListener;
	}

	public void setConfiguration(Ks3ClientConfiguration configuration) {
		this.configuration = configuration;
	}

	public Ks3HttpRequest putObject(PutObjectRequest request, final PutObjectResponseHandler handler) {
		main.post(handler::onTaskStart);
		return send(request, handler, percent -> main.post(() -> handler.onTaskProgress(percent)));
	}

	public void initiateMultipartUpload(InitiateMultipartUploadRequest request, InitiateMultipartUploadResponceHandler handler) {
		send(request, handler, null);
	}

	public void uploadPart(UploadPartRequest request, final UploadPartResponceHandler handler) {
		send(request, handler, percent -> main.post(() -> handler.onTaskProgress(percent)));
	}

	public void listParts(ListPartsRequest request, ListPartsResponseHandler handler) {
		send(request, handler, null);
	}

	public void completeMultipartUpload(CompleteMultipartUploadRequest request, CompleteMultipartUploadResponseHandler handler) {
		send(request, handler, null);
	}

	/** An aborted request reports only onTaskCancel (puts) or nothing. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Ks3HttpRequest send(final Ks3HttpRequest request, final Object handler, final Ks3HttpRequest.Progress progress) {
		worker.execute(() -> {
			Throwable error = null;
			Object result = null;
			try {
				request.execute(configuration.endpoint, authListener, progress == null ? percent -> { } : progress);
				if (request.status / 100 == 2) {
					result = request.result();
				}
			} catch (Throwable t) {
				error = t;
			}
			final boolean ok = error == null && request.status / 100 == 2;
			final Throwable failure = error;
			final Object value = result;
			final String text = request.answer == null ? null : new String(request.answer, StandardCharsets.UTF_8);
			final Ks3Error ks3Error = new Ks3Error(request.status, failure == null ? text : failure.toString());
			main.post(() -> {
				if (handler instanceof PutObjectResponseHandler) {
					PutObjectResponseHandler put = (PutObjectResponseHandler) handler;
					if (request.isAborted()) {
						put.onTaskCancel();
						return;
					}
					if (ok) {
						put.onTaskSuccess(request.status, request.headers);
					} else {
						put.onTaskFailure(request.status, ks3Error, request.headers, text, failure);
					}
					put.onTaskFinish();
				} else if (!request.isAborted()) {
					if (ok) {
						((ResultHandler) handler).onSuccess(request.status, request.headers, value);
					} else {
						((ResultHandler) handler).onFailure(request.status, ks3Error, request.headers, text, failure);
					}
				}
			});
		});
		return request;
	}
}
