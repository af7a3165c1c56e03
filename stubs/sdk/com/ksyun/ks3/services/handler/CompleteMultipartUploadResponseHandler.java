/* Stand-in for the KS3 object-storage SDK: the handler of completing a multipart upload. */
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;

public abstract class CompleteMultipartUploadResponseHandler extends ResultHandler<CompleteMultipartUploadResult> {
}
