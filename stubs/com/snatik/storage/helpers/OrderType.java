/*
 * Stand-in for the storage helper library's orderings, which no registry serves here.
 */
package com.snatik.storage.helpers;

import java.io.File;
import java.util.Comparator;

public enum OrderType {
    /**
     * By name, whatever the case.
     */
    NAME;

    public Comparator<File> getComparator() {
        return new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
    }
}
