/* Stand-in for the KS3 object-storage SDK: uploads one part of a multipart upload, partSize bytes of a file from an offset. */
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.PartETag;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UploadPartRequest extends Ks3HttpRequest {
	private final String uploadId;
	private final int partNumber;
	private final File file;
	private final long fileOffset;
	/** The bytes this part sends: partSize, or what is left of the file. */
	public final long contentLength;

	public UploadPartRequest(String bucket, String key, String uploadId, File file, long fileOffset, int partNumber,
			long partSize) {
		super("PUT", bucket, key, "partNumber=" + partNumber + "&uploadId=" + uploadId);
		this.uploadId = uploadId;
		this.partNumber = partNumber;
		this.file = file;
		this.fileOffset = fileOffset;
		this.contentLength = Math.max(0, Math.min(partSize, file.length() - fileOffset));
	}

	public int getPartNumber() {
		return partNumber;
	}

	public String getUploadId() {
		return uploadId;
	}

	@Override
	byte[] body() throws IOException {
		byte[] data = new byte[(int) contentLength];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(fileOffset);
			in.readFully(data);
		}
		return data;
	}

	@Override
	public Object result() {
		return new PartETag(partNumber, header("ETag"));
	}
}
