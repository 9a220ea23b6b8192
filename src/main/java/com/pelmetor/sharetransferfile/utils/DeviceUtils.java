/*
 * Turns device and file facts into display text: the device's maker and model, byte counts,
 * timestamps, and the last two parts of a file path.
 */
package com.pelmetor.sharetransferfile.utils;

import android.os.Build;

import com.snatik.storage.helpers.SizeUnit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {

    /**
     * The model, led by its maker unless the model already names it, e.g. "Google Pixel 3".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When both the model and the maker are null, the result is null.
        if (model == null) {
            return manufacturer;
        }
        // Lower-casing both in Locale.US keeps the prefix test free of locale-specific case rules,
        // so maker "abc" with model "ABC 1" returns just "ABC 1".
        if (manufacturer == null || model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * A size in bytes as readable text, e.g. 1536 gives "1.5 KB".
     */
    public static String convertByte(long size) {
        return SizeUnit.readableSizeUnit(size);
    }

    /**
     * Milliseconds since the epoch as a local date and time.
     */
    public static String convertLongtoDate(long millis) {
        // A new formatter is made per call because SimpleDateFormat is not safe to share across
        // threads; it formats in the default locale and time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The photo's folder and file name, e.g. "/sdcard/DCIM/Camera/a.jpg" gives "Camera/a.jpg".
     */
    public static String getPhotoAlbumAndName(String path) {
        int nameStart = path.lastIndexOf('/');
        if (nameStart < 0) {
            return path;
        }
        // The search runs back from just before the last slash; with no earlier slash, -1 + 1
        // keeps the whole path, so "a/b.jpg" and "/a.jpg" come back unchanged.
        int albumStart = path.lastIndexOf('/', nameStart - 1);
        return path.substring(albumStart + 1);
    }
}
