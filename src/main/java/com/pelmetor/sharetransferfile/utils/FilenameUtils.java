/*
 * Classifies paths as video, image, audio or APK by looking up their lower-cased extension in
 * fixed lists. Each test is also wrapped in a FileFilter, so a directory walk can pick matching
 * files by path alone.
 */
package com.pelmetor.sharetransferfile.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells file kinds apart by their extension. VIDEO, IMAGE, AUDIO and APK pick those files in
 * Storage.getNestedFiles.
 */
public class FilenameUtils {

    /**
     * Each filter reads only the File's path string, so the file need not exist, and a folder
     * whose name ends in ".mp4" passes too.
     */
    public static final FileFilter VIDEO = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isVideoFile(file.getPath());
        }
    };
    public static final FileFilter IMAGE = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isImageFile(file.getPath());
        }
    };
    public static final FileFilter AUDIO = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isAudioFile(file.getPath());
        }
    };
    public static final FileFilter APK = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isAPKFile(file.getPath());
        }
    };

    /**
     * Entries are lower case with no leading dot, matching what extension() returns.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v", "mpg", "mpeg", "ts");
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "opus");
    private static final List<String> APK_EXTENSIONS = Arrays.asList("apk");

    public static boolean isVideoFile(String path) {
        return VIDEO_EXTENSIONS.contains(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGE_EXTENSIONS.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIO_EXTENSIONS.contains(extension(path));
    }

    public static boolean isAPKFile(String path) {
        return APK_EXTENSIONS.contains(extension(path));
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/a.b/c" has no extension; a
        // trailing dot gives the empty string, which no list holds.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        // Lower-casing makes "IMG.JPG" match "jpg", and a name such as ".mp3", made only of a dot
        // and an extension, still counts as mp3.
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
