/*
 * Measures a file or a whole directory tree in bytes and converts the total using 1024-based steps
 * for KB, MB and GB.
 */
package com.cmstopcloud.librarys.utils;

import java.io.File;

public class FileUtlis {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹的大小，单位由 sizeType 指定
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        // A null path gives 0. Any sizeType other than KB, MB or GB returns plain bytes; for
        // example 3145728 bytes with SIZETYPE_MB gives 3.0.
        long size = path == null ? 0 : getSize(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024d;
            case SIZETYPE_MB:
                return size / 1048576d;
            case SIZETYPE_GB:
                return size / 1073741824d;
            default:
                return size;
        }
    }

    /**
     * Recurses through directories, adding up file lengths. A directory whose listFiles returns
     * null counts as 0, and a missing path also gives 0.
     */
    private static long getSize(File file) {
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getSize(child);
        }
        return size;
    }
}
