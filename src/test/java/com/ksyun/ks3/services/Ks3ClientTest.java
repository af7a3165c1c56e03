package com.ksyun.ks3.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;
import com.ksyun.ks3.model.result.InitiateMultipartUploadResult;
import com.ksyun.ks3.model.result.ListPartsResult;
import com.ksyun.ks3.services.handler.CompleteMultipartUploadResponseHandler;
import com.ksyun.ks3.services.handler.InitiateMultipartUploadResponceHandler;
import com.ksyun.ks3.services.handler.ListPartsResponseHandler;
import com.ksyun.ks3.services.handler.UploadPartResponceHandler;
import com.ksyun.ks3.services.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.services.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.services.request.ListPartsRequest;
import com.ksyun.ks3.services.request.UploadPartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.KssSigner;
import stubserver.StubServer;

/** The storage client stand-in against the stand-in server's object store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Ks3ClientTest {
	private static final long PART = 1024 * 1024;
	private final Object[] result = new Object[1];

	@Test
	public void aFileUploadedInPartsComesBackWholeFromItsPublicUrl() throws Exception {
		StubServer.start();
		byte[] data = new byte[(int) (PART * 5 / 2)];
		new Random(7).nextBytes(data);
		File file = File.createTempFile("upload", ".bin");
		Files.write(file.toPath(), data);
		String key = "video/whole.bin";

		Ks3Client forger = new Ks3Client((m, t, d, md5, r, h) -> "KSS stand-in:forged", RuntimeEnvironment.getApplication());
		forger.initiateMultipartUpload(new InitiateMultipartUploadRequest("useryd", key), new Init());
		assertEquals(403, await());

		Ks3Client client = new Ks3Client(KssSigner::sign, RuntimeEnvironment.getApplication());
		client.setConfiguration(Ks3ClientConfiguration.getDefaultConfiguration());
		InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest("useryd", key);
		init.setCannedAcl(CannedAccessControlList.PublicRead);
		client.initiateMultipartUpload(init, new Init());
		String uploadId = ((InitiateMultipartUploadResult) await()).getUploadId();
		for (int i = 0; i * PART < data.length; i++) {
			client.uploadPart(new UploadPartRequest("useryd", key, uploadId, file, i * PART, i + 1, PART),
					new UploadPartResponceHandler() {
						public void onTaskProgress(double percent) {
						}

						public void onSuccess(int status, Header[] headers, PartETag part) {
							result[0] = part;
						}

						public void onFailure(int status, Ks3Error e, Header[] headers, String text, Throwable t) {
							result[0] = status;
						}
					});
			assertTrue(await() instanceof PartETag);
		}
		client.listParts(new ListPartsRequest("useryd", key, uploadId), new ListPartsResponseHandler() {
			public void onSuccess(int status, Header[] headers, ListPartsResult parts) {
				result[0] = parts;
			}

			public void onFailure(int status, Ks3Error e, Header[] headers, String text, Throwable t) {
				result[0] = status;
			}
		});
		ListPartsResult parts = (ListPartsResult) await();
		assertEquals(3, parts.parts.size());
		client.completeMultipartUpload(new CompleteMultipartUploadRequest(parts), new CompleteMultipartUploadResponseHandler() {
			public void onSuccess(int status, Header[] headers, CompleteMultipartUploadResult done) {
				result[0] = done;
			}

			public void onFailure(int status, Ks3Error e, Header[] headers, String text, Throwable t) {
				result[0] = status;
			}
		});
		assertTrue(await() instanceof CompleteMultipartUploadResult);

		ByteArrayOutputStream back = new ByteArrayOutputStream();
		try (InputStream in = new URL("http://useryd.kss.ksyun.com/" + key).openStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				back.write(buf, 0, n);
			}
		}
		assertArrayEquals(data, back.toByteArray());
	}

	private class Init extends InitiateMultipartUploadResponceHandler {
		public void onSuccess(int status, Header[] headers, InitiateMultipartUploadResult init) {
			result[0] = init;
		}

		public void onFailure(int status, Ks3Error e, Header[] headers, String text, Throwable t) {
			result[0] = status;
		}
	}

	/** Runs the main looper until a handler has answered; returns and clears the answer. */
	private Object await() throws InterruptedException {
		BooleanSupplier done = () -> result[0] != null;
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		Object answer = result[0];
		result[0] = null;
		return answer;
	}
}
