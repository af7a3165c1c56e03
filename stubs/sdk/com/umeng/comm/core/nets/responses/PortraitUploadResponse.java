/* Stand-in for the vendor community SDK's reply to a portrait upload: the new icon url. */
package com.umeng.comm.core.nets.responses;

public class PortraitUploadResponse {
	public int errCode;
	public String result;
}
