/*
 * Static helpers for a short snackbar and for pulling a file extension out of a path or URL.
 */
package com.pelmetor.sharetransferfile.activities.send.files;

import android.support.design.widget.Snackbar;
import android.view.View;

public class Helper {
    public static void showSnackbar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Takes the text after the last dot, dropping any query string first; e.g. "Photo.JPG?v=2"
     * gives "jpg", "clip.mp4%20x" gives "mp4", and a string without a dot gives null. url must not
     * be null.
     */
    public static String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            // A dot in a directory name, e.g. "a.b/c", leaves "b/c" here, which is cut to "b".
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }


}
