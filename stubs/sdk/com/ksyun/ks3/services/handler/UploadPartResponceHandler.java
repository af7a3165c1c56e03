/* Stand-in for the KS3 object-storage SDK: the handler of uploading one part, with its progress in percent. */
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.model.PartETag;

public abstract class UploadPartResponceHandler extends ResultHandler<PartETag> {
	public abstract void onTaskProgress(double percent);
}
