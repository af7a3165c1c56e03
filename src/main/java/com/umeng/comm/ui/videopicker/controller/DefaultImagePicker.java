/*
 * Connects the image-picker interface to the video selector. jumpToPickImagesPage opens
 * VideoSelectorActivity for a result, and parsePickedImageList turns that result intent back into
 * file paths; the caller's result handler links the two.
 */
package com.umeng.comm.ui.videopicker.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.imagepicker.ImagePicker;
import com.umeng.comm.ui.videopicker.VideoSelectorActivity;
import com.umeng.comm.ui.videopicker.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * ImagePicker接口的默认实现，配合本ImagePicker模块使用。
 * 
 */
public class DefaultImagePicker implements ImagePicker {

    @Override
    public void jumpToPickImagesPage(Activity activity, ArrayList<String> pickedImagePath) {
        Intent intent = new Intent(activity, VideoSelectorActivity.class);
        // At most 9 picks; earlier picks are passed along.
        final int MAX = 9;
        intent.putExtra("key_max", MAX);
        intent.putStringArrayListExtra(Constants.PICKED_IMAGES, pickedImagePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, Constants.PICK_IMAGE_REQ_CODE);

    }

    @Override
    public List<String> parsePickedImageList(Intent data) {
        List<String> selectedImages = new ArrayList<String>();
        // Expects a serialized List of VideoModel under FEED_IMAGES; returns each original path in
        // list order.
        List<VideoModel> photos = (List<VideoModel>)data.getExtras()
                .getSerializable(Constants.FEED_IMAGES);
        for (VideoModel photo : photos) {
            selectedImages.add(photo.getOriginalPath());
        }
        return selectedImages;
    }

}
