/*
 * Stand-in for the storage helper library, which no registry serves here; written for this
 * project from its callers, doing the file work with java.io.
 */
package com.snatik.storage;

import android.content.Context;
import android.os.Environment;

import com.snatik.storage.helpers.SizeUnit;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Storage {

    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getInternalFilesDirectory() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The folder's own entries whose names do not start with a dot.
     */
    public List<File> getFilesWithoutHiddenFile(String path) {
        List<File> result = new ArrayList<>();
        for (File file : list(new File(path))) {
            if (!file.getName().startsWith(".")) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Every file and folder below the folder, at any depth.
     */
    public List<File> getNestedFilesAndFolder(String path) {
        List<File> result = new ArrayList<>();
        for (File file : list(new File(path))) {
            result.add(file);
            if (file.isDirectory()) {
                result.addAll(getNestedFilesAndFolder(file.getPath()));
            }
        }
        return result;
    }

    /**
     * Every file below the folder, at any depth, that the filter accepts.
     */
    public List<File> getNestedFiles(String path, FileFilter filter) {
        List<File> result = new ArrayList<>();
        for (File file : getNestedFilesAndFolder(path)) {
            if (file.isFile() && filter.accept(file)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Files and folders below the folder whose names contain the text, whatever its case.
     */
    public List<File> searchFiles(String path, String text) {
        String wanted = text.toLowerCase(Locale.getDefault());
        List<File> result = new ArrayList<>();
        for (File file : getNestedFilesAndFolder(path)) {
            if (file.getName().toLowerCase(Locale.getDefault()).contains(wanted)) {
                result.add(file);
            }
        }
        return result;
    }

    public String getReadableSize(File file) {
        return SizeUnit.readableSizeUnit(file.length());
    }

    private static File[] list(File folder) {
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }
}
