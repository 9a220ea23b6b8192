/*
 * Same flow as the photo handler, for videos: queryAll starts the query, onQueryComplete reads the
 * cursor into entries of type 2, and QueryComplete receives the list in a later message. A null
 * cursor still delivers an empty list.
 */
package com.pelmetor.sharetransferfile.query_file;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;

import java.util.ArrayList;

/**
 * Queries MediaStore's videos off the main thread, newest first; each entry's time is its
 * duration in milliseconds as text.
 */
public class VideoAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * onQueryComplete reads these by position, so their order must stay name, path, size,
     * duration.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION};

    private final QueryComplete queryComplete;

    public interface QueryComplete {
        void result(ArrayList<P2PFileInfo> listVideos);
    }

    public VideoAsyncQueryHandler(ContentResolver cr, QueryComplete queryComplete) {
        super(cr);
        this.queryComplete = queryComplete;
    }

    public void queryAll() {
        // Sorted by when the file was added to MediaStore, not by when it was recorded.
        startQuery(0, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        final ArrayList<P2PFileInfo> videos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                P2PFileInfo info = new P2PFileInfo();
                info.setName(cursor.getString(0));
                info.setPath(cursor.getString(1));
                info.setSize(cursor.getLong(2));
                info.setType(2);
                // For a clip of 1 min 30.5 s the value is 90500, stored as "90500".
                info.setTime(String.valueOf(cursor.getLong(3)));
                videos.add(info);
            }
            cursor.close();
        }
        // Handed on in a later message, so a caller that starts the query before its views exist
        // gets the result after them.
        post(new Runnable() {
            @Override
            public void run() {
                queryComplete.result(videos);
            }
        });
    }
}
