/*
 * Reads videos from the device media store and turns them into picker models: a flat newest-first
 * list, per-folder albums with counts and cover thumbnails, and the videos of one folder. Each
 * query method walks its cursor from the last row back to the first, drops small files, and closes
 * the cursor before returning. Thumbnails are JPEG files in VideoPlay.THUMB_DIR named after the
 * media id and byte size. saveThumb builds one only when that file is missing, so later calls
 * reuse it. The public methods share only the ContentResolver and may be called in any order.
 */
package com.umeng.comm.ui.videopicker.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.activeandroid.util.IOUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.ui.videopicker.model.AlbumModel;
import com.umeng.comm.ui.videopicker.model.VideoModel;
import com.yd.paoba.VideoPlay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {

    /**
     * Taken from the constructor's context; every query goes through it, and it is the only state
     * kept between calls.
     */
    private ContentResolver resolver;

    public AlbumController(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * get recently added videos, newest first
     */
    public List<VideoModel> getCurrent() {
        // Sorting by DATE_ADDED ascending puts the newest video on the last row, which is why the
        // loop below starts at moveToLast and steps back with moveToPrevious.
        Cursor cursor = resolver
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE
                }, null, null,
                        MediaStore.Video.Media.DATE_ADDED);

        List<VideoModel> photos = null;
        // On a fresh cursor moveToNext lands on the first row and returns false only when there
        // are no rows, so a null or empty result yields an empty list, never null.
        if (cursor == null || !cursor.moveToNext()) {
            IOUtils.closeQuietly(cursor);
            photos = new ArrayList<VideoModel>();
        } else {
            photos = new ArrayList<VideoModel>();

            // 定位到最新添加
            cursor.moveToLast();

            do {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                // Videos of 10240 bytes or less are dropped: a 10240-byte file is skipped, a
                // 10241-byte one is kept.
                if (size > 1024 * 10) {
                    VideoModel video = new VideoModel();
                    video.setOriginalPath(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA)));
                    // generate thumbnails
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Video.Media._ID));

                    // The cache name joins id and size, e.g. id 42 and 2048000 bytes give
                    // "42_2048000_thumb_2_jpg"; if the same id later has a different size, a new
                    // name is built and the old thumbnail is not reused.
                    File thumb = new File(VideoPlay.THUMB_DIR + "/" + id + "_" + size + "_"
                            + "thumb_2_jpg");
                    // The path is set before the file exists; if saveThumb cannot make a bitmap,
                    // the path names no file and the next call tries again.
                    video.setThumbPath(thumb.getPath());
                    if (!thumb.isFile()) {
                        saveThumb(video.getOriginalPath(), thumb);
                    }
                    photos.add(video);
                }
            } while (cursor.moveToPrevious());
            IOUtils.closeQuietly(cursor);
        }
        return photos;
    }

    /**
     * get video albums, led by the recent videos album
     */
    public List<AlbumModel> getAlbums() {
        // albums keeps display order (recent album first, then folders in first-seen order), while
        // bucketMap finds a folder's album by name so each folder is added once.
        List<AlbumModel> albums = new ArrayList<AlbumModel>();
        Map<String, AlbumModel> bucketMap = new HashMap<String, AlbumModel>();
        // No sort order is given, so which row comes last, and so which video covers the recent
        // album, depends on the provider's row order.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.SIZE
        }, null, null,
                null);

        if (cursor == null || !cursor.moveToNext()) {
            IOUtils.closeQuietly(cursor);
            albums = new ArrayList<AlbumModel>();
        } else {
            // The last row's video becomes the cover of the recent album whatever its size; this
            // step is not filtered like the loop below.
            cursor.moveToLast();
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            File thumb = new File(VideoPlay.THUMB_DIR + "/" + id + "_" + size + "_"
                    + "thumb_2_jpg");
            if (!thumb.isFile()) {
                saveThumb(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)),
                        thumb);
            }
            // The recent album starts at count 0 and gains one per kept video in the loop, so it
            // ends with the total over all folders.
            AlbumModel recentAlbum = new AlbumModel(ResFinder.getString("umeng_comm_recent_videos"),
                    0, thumb.getPath(), true);
            albums.add(recentAlbum);

            do {
                long size2 = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                // Keeps videos of 10240 bytes or more.
                if (size2 >= 10240) {
                    recentAlbum.increaseCount();
                    String albumName = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // A folder seen before only gets its count raised; its cover stays the
                    // thumbnail of the first row met for it, i.e. its last row in the cursor.
                    if (bucketMap.keySet().contains(albumName)) {
                        bucketMap.get(albumName).increaseCount();
                    }
                    else {
                        long size3 = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        thumb = new File(VideoPlay.THUMB_DIR + "/" + id + "_" + size3 + "_"
                                + "thumb_2_jpg");
                        if (!thumb.isFile()) {
                            saveThumb(
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)),
                                    thumb);
                        }
                        // A new folder album starts at count 1 for this row and goes into both the
                        // map and the ordered list.
                        AlbumModel album = new AlbumModel(albumName, 1, thumb.getPath());
                        bucketMap.put(albumName, album);
                        albums.add(album);
                    }
                }
            } while (cursor.moveToPrevious());
            IOUtils.closeQuietly(cursor);
        }
        return albums;
    }

    /**
     * get videos in selected album
     * 
     * @param albumName name of video album
     */
    public List<VideoModel> getAlbum(String albumName) {
        // The album name is bound to the "?" selection argument, so it is matched exactly and not
        // spliced into the SQL text; rows come oldest first and are read from the last, giving
        // newest first.
        Cursor cursor = resolver
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.SIZE
                }, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?",
                        new String[] {
                            albumName
                        },
                        MediaStore.Video.Media.DATE_ADDED);

        List<VideoModel> photos = null;
        if (cursor == null || !cursor.moveToNext()) {
            IOUtils.closeQuietly(cursor);
            photos = new ArrayList<VideoModel>();
        }
        else {
            photos = new ArrayList<VideoModel>();
            cursor.moveToLast();
            do {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                if (size > 1024 * 10) {
                    VideoModel video = new VideoModel();
                    video.setOriginalPath(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA)));
                    // generate thumbnails
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Video.Media._ID));
                    File thumb = new File(VideoPlay.THUMB_DIR + "/" + id + "_"
                            + size + "_" + "thumb_2_jpg");
                    video.setThumbPath(thumb.getPath());
                    if (!thumb.isFile()) {
                        saveThumb(video.getOriginalPath(), thumb);
                    }
                    photos.add(video);
                }
            } while (cursor.moveToPrevious());
            IOUtils.closeQuietly(cursor);
        }
        return photos;
    }
    /**
     * Decodes a frame of the video at path as a MINI_KIND bitmap, makes sure THUMB_DIR exists, and
     * writes the bitmap to img as JPEG at quality 100. If no bitmap can be made, nothing is
     * written; open and close failures are swallowed too. Callers therefore cannot tell whether
     * img now exists, and they check isFile again on their next pass.
     */
    private void saveThumb(String path, File img) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        File file = new File (VideoPlay.THUMB_DIR);
        if(!file.isDirectory()){
            // The directory must exist before the stream opens, since FileOutputStream throws
            // FileNotFoundException when the parent folder is missing.
            file.mkdirs();
        }
        if (thumb != null) {
            try {
                // save jpgs
                FileOutputStream out = new FileOutputStream(img);
                try {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    // Closing in a finally releases the file handle even if compress throws.
                    try {
                        out.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (FileNotFoundException ex) {
                return;
            } finally {
                // The bitmap is recycled whether or not writing worked, freeing its pixel memory
                // at once; nothing uses it after this method.
                if (!thumb.isRecycled()) {
                    thumb.recycle();
                }
            }
        }
    }

}
