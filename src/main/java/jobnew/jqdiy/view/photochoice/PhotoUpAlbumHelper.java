/*
 * The call order is getHelper(), then init(context), then setGetAlbumList(callback), then
 * execute(...); doInBackground needs the resolver that init sets. The query returns image rows
 * newest first, and a LinkedHashMap keyed by bucket id collects them. So albums come out in the
 * order of their newest image, and each album's images stay newest first. The list then goes to
 * onPostExecute, which hands it to the callback if one is set.
 */
package jobnew.jqdiy.view.photochoice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store off the main thread, grouped into albums by
 * their bucket (folder), newest first, and hands the albums to the GetAlbumList callback on the
 * main thread. A task runs once, so getHelper() gives a new helper each time, and every run
 * reads the store afresh (the Boolean given to execute is not needed for that and is not read).
 */
public class PhotoUpAlbumHelper extends AsyncTask<Boolean, Void, List<PhotoUpImageBucket>> {

    /**
     * Only the path and the two bucket columns are read, so only these are asked for.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private ContentResolver contentResolver;
    private GetAlbumList getAlbumList;

    public static PhotoUpAlbumHelper getHelper() {
        return new PhotoUpAlbumHelper();
    }

    public void init(Context context) {
        // The resolver of the application context is kept, so the task holds no reference to the
        // screen that started it.
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    public void setGetAlbumList(GetAlbumList getAlbumList) {
        this.getAlbumList = getAlbumList;
    }

    @Override
    protected List<PhotoUpImageBucket> doInBackground(Boolean... params) {
        Map<String, PhotoUpImageBucket> buckets = new LinkedHashMap<String, PhotoUpImageBucket>();
        // "SIZE > 0" leaves out images whose recorded size is zero; "DATE_MODIFIED DESC" puts the
        // most recently changed first.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // With a null cursor the loop never runs and the result is an empty list, not null.
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // A row without a path can't be shown, so it is skipped and creates no album.
                    if (path == null) {
                        continue;
                    }
                    String bucketId = cursor.getString(bucketIdColumn);
                    PhotoUpImageBucket bucket = buckets.get(bucketId);
                    // The first row of a bucket creates its album and gives it its name; later
                    // rows of that bucket only add images. For example, rows A1, B1, A2 give album
                    // A with [A1, A2], then album B with [B1].
                    if (bucket == null) {
                        bucket = new PhotoUpImageBucket();
                        bucket.setBucketName(cursor.getString(bucketNameColumn));
                        buckets.put(bucketId, bucket);
                    }
                    PhotoUpImageItem item = new PhotoUpImageItem();
                    item.setImagePath(path);
                    bucket.getImageList().add(item);
                }
            } finally {
                // The cursor is closed even when a column lookup throws.
                cursor.close();
            }
        }
        return new ArrayList<PhotoUpImageBucket>(buckets.values());
    }

    @Override
    protected void onPostExecute(List<PhotoUpImageBucket> albums) {
        // Without a callback the albums are dropped.
        if (getAlbumList != null) {
            getAlbumList.getAlbumList(albums);
        }
    }

    public interface GetAlbumList {
        void getAlbumList(List<PhotoUpImageBucket> list);
    }
}
