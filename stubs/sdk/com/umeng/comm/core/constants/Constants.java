/* Stand-in for the vendor community SDK's constants used by the pickers. */
package com.umeng.comm.core.constants;

public final class Constants {
	public static final String FEED_IMAGES = "feed_images";
	public static final String PICKED_IMAGES = "picked_images";
	public static final int PICK_IMAGE_REQ_CODE = 1001;
}
