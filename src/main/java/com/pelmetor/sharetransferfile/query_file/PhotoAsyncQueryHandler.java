/*
 * Runs MediaStore photo queries through AsyncQueryHandler. queryAll or queryAlbum starts a query
 * on a worker thread, onQueryComplete turns the cursor into entries, and QueryComplete receives
 * them. Each result is a new list, empty when the cursor is null.
 */
package com.pelmetor.sharetransferfile.query_file;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

import java.util.ArrayList;

/**
 * Queries MediaStore's photos off the main thread, newest first, and hands them to QueryComplete
 * on the thread that made the handler.
 */
public class PhotoAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * The column order is fixed: onQueryComplete reads the name at 0, the path at 1, the size at 2
     * and the date taken at 3.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN};

    private final QueryComplete queryComplete;

    public interface QueryComplete {
        void result(ArrayList<P2PFileInfo> fileDetails);
    }

    public PhotoAsyncQueryHandler(ContentResolver cr, QueryComplete queryComplete) {
        super(cr);
        this.queryComplete = queryComplete;
    }

    public void queryAll() {
        // Token 0 and a null cookie: onQueryComplete ignores both, so queries are not told apart.
        startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    /**
     * Photos whose path lies under the folder.
     */
    public void queryAlbum(String folder) {
        // The wildcard matches deeper paths too: "/sdcard/DCIM" finds both "/sdcard/DCIM/a.jpg"
        // and "/sdcard/DCIM/Camera/b.jpg".
        startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{folder + "/%"},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        final ArrayList<P2PFileInfo> photos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                P2PFileInfo info = new P2PFileInfo();
                info.setName(cursor.getString(0));
                info.setPath(cursor.getString(1));
                info.setSize(cursor.getLong(2));
                // Every entry from this handler gets type 1; the video handler uses 2.
                info.setType(1);
                info.setDate(cursor.getLong(3));
                photos.add(info);
            }
            // Closed once read; the entries hold the values read from it, not the cursor.
            cursor.close();
        }
        // Handed on in a later message, so a caller that starts the query before its views exist
        // gets the result after them.
        post(new Runnable() {
            @Override
            public void run() {
                queryComplete.result(photos);
            }
        });
    }
}
