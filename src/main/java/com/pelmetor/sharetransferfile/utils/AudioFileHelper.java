/*
 * Reads an audio file's metadata once, in the constructor, and keeps the results as display fields
 * for the getters. A single MediaMetadataRetriever is pointed at the file path, asked for
 * duration, album, embedded picture and title, then released before the duration is formatted.
 * Each read catches its own exception, so one failed read leaves a default or null value without
 * stopping the rest.
 */
package com.pelmetor.sharetransferfile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.snatik.storage.helpers.SizeUnit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioFileHelper {

    private String name;
    private String albumName;
    /**
     * Stays null if the duration can't be parsed, because the final try block then never assigns
     * it.
     */
    private String sizeAndTime;
    /**
     * Stays null when the file has no embedded picture or the picture can't be decoded.
     */
    private Bitmap bitmap;

    public String getName() {
        return name;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getSizeAndTime() {
        return sizeAndTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public AudioFileHelper(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String duration;
        try {
            mediaMetadataRetriever.setDataSource(file.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            duration = "0";
            ex.printStackTrace();
        }
        try {
            albumName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (albumName == null || TextUtils.isEmpty(albumName)) {
                albumName = "Unknown Album";
            }
        } catch (Exception ex) {
            albumName = "Unknown Album";
            ex.printStackTrace();
        }
        try {
            // getEmbeddedPicture returns null when there is no artwork, so bytes.length then
            // throws and the catch leaves bitmap null.
            byte[] bytes = mediaMetadataRetriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            name = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (name == null || TextUtils.isEmpty(name)) {
                name = "Unknown Name";
            }
        } catch (Exception ex) {
            // Only a thrown exception falls back to the file's own name; a null or empty title
            // gets the fixed label instead.
            name = file.getName();
            ex.printStackTrace();
        }
        try {
            // Released only after every read, since a released retriever can't be queried.
            mediaMetadataRetriever.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            long milliseconds = Long.parseLong(duration);
            long hour = TimeUnit.MILLISECONDS.toHours(milliseconds);
            // Subtracting whole hours keeps minutes and seconds within 0 to 59: 3725000 ms gives
            // hour 1, minute 62 - 60 = 2, second 3725 - 3600 - 120 = 5, shown as 01:02:05.
            long minute = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - (hour * 60);
            long second = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - (hour * 60 * 60) - (minute * 60);
            // A duration under one second, including the "0" fallback, is shown as 00:00:01
            // instead of all zeros.
            if (hour == 0 && minute == 0 && second == 0) {
                second = 1;
            }
            sizeAndTime = String.format("%02d:%02d:%02d    %s", hour, minute, second, SizeUnit.readableSizeUnit(file.length()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
