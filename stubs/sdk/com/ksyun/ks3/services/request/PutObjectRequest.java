/* Stand-in for the KS3 object-storage SDK: puts a whole file as an object. */
package com.ksyun.ks3.services.request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public class PutObjectRequest extends Ks3HttpRequest {
	private final File file;

	public PutObjectRequest(String bucket, String key, File file) {
		super("PUT", bucket, key, "");
		this.file = file;
	}

	@Override
	byte[] body() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Override
	String contentType() {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? super.contentType() : type;
	}

	@Override
	public Object result() {
		return null;
	}
}
