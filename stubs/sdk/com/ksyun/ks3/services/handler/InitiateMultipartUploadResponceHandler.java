/* Stand-in for the KS3 object-storage SDK: the handler of starting a multipart upload. */
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.model.result.InitiateMultipartUploadResult;

public abstract class InitiateMultipartUploadResponceHandler extends ResultHandler<InitiateMultipartUploadResult> {
}
