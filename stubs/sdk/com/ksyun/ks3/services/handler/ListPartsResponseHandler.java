/* Stand-in for the KS3 object-storage SDK: the handler of listing an upload's parts. */
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.model.result.ListPartsResult;

public abstract class ListPartsResponseHandler extends ResultHandler<ListPartsResult> {
}
