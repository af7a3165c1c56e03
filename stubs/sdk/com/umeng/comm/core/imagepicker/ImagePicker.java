/* Stand-in for the vendor community SDK's image picker plug-in interface (DefaultImagePicker implements it). */
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface ImagePicker {
	void jumpToPickImagesPage(Activity activity, ArrayList<String> pickedImagePath);

	List<String> parsePickedImageList(Intent data);
}
