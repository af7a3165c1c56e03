package com.yd.paoba.kss;

import com.ksyun.ks3.services.request.UploadPartRequest;

import java.io.File;

/**
 * Cuts a file into the part requests of a multipart upload, partSize bytes each (the last one
 * shorter). Parts are numbered from 1; startPart is the number of parts already uploaded, so an
 * upload can go on where it stopped.
 */
public class UploadPartRequestFactory {
	private final String bucket;
	private final String key;
	private final String uploadId;
	private final File file;
	private final long partSize;
	private final long fileLength;
	private int partNumber;
	private long offset;
	private long uploadedSize;

	public UploadPartRequestFactory(int startPart, String bucket, String key, String uploadId, File file,
			long partSize) {
		this.bucket = bucket;
		this.key = key;
		this.uploadId = uploadId;
		this.file = file;
		this.partSize = partSize;
		this.fileLength = file.length();
		this.partNumber = startPart;
		this.offset = Math.min(startPart * partSize, fileLength);
		this.uploadedSize = offset;
	}

	public boolean hasMoreRequests() {
		return offset < fileLength;
	}

	public UploadPartRequest getNextUploadPartRequest() {
		long size = Math.min(partSize, fileLength - offset);
		UploadPartRequest request = new UploadPartRequest(bucket, key, uploadId, file, offset, ++partNumber, size);
		uploadedSize = offset;
		offset += size;
		return request;
	}

	/**
	 * The bytes of the parts before the one last handed out.
	 */
	public long getUploadedSize() {
		return uploadedSize;
	}

	public long getFileLength() {
		return fileLength;
	}

	public String getUploadId() {
		return uploadId;
	}
}
