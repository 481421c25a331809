/*
 * Resolves the primary external storage root and lists the image files in a folder by extension.
 */
package com.rennedor.config;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathConfig {

    /**
     * Returns the primary external storage path as an absolute string without a trailing slash;
     * callers append their sub-paths to it.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Paths of the image files in folder, sorted by name (oldest photo first, as names are
     * yyyyMMddHHmmss). A missing folder gives an empty list.
     */
    public static List<String> getImagesList(File folder) {
        List<String> list = new ArrayList<String>();
        File[] files = folder.listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Extensions match case-insensitively because the name is lowercased; isFile skips
            // folders, even ones named like an image.
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp"))) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }
}
