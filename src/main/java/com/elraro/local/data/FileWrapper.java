package com.elraro.local.data;

import java.io.File;

/**
 * Directories sort before all other entries, and names compare ignoring case. compareTo casts its
 * argument, so anything but a FileWrapper throws ClassCastException.
 */
public class FileWrapper implements Comparable {
    private File file;

    public File getFile() {
        return file;
    }

    public FileWrapper(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(Object another) {
        FileWrapper fw = (FileWrapper) another;
        if (this.file.isDirectory() && !fw.getFile().isDirectory()) {
            return -1;
        }
        if (!this.file.isDirectory() && fw.getFile().isDirectory()) {
            return 1;
        }
        // Entries that are neither file nor directory, such as missing paths, sort among the files
        // by name.
        if (this.file.getName().compareToIgnoreCase(fw.getFile().getName()) > 0) {
            return 1;
        } else if (this.file.getName().compareToIgnoreCase(fw.getFile().getName()) < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
