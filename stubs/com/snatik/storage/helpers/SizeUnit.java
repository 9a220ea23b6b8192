/*
 * Stand-in for the storage helper library's size formatting, which no registry serves here.
 */
package com.snatik.storage.helpers;

import java.text.DecimalFormat;

public class SizeUnit {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A size in bytes in the largest unit that keeps it at or above 1, e.g. 1536 gives "1.5 KB".
     */
    public static String readableSizeUnit(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + UNITS[unit];
    }
}
