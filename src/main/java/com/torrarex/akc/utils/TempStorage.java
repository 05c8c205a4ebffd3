/*
 * Builds the path of a hidden '.temp' folder under a given root directory on external storage.
 * init stores the root in a static field through the constructor and replaces any earlier
 * instance. getInstance throws NullObjectException until init has run.
 */
package com.torrarex.akc.utils;

import android.os.Environment;

import com.torrarex.akc.exception.NullObjectException;

import java.io.File;

/**
 * Temp storage location on external storage.
 */

public final class TempStorage {

    private static final String TEMP_DIR_NAME = ".temp";
    private static String rootDirectory;

    private static TempStorage instance;

    private TempStorage(String dir) {
        rootDirectory = dir;
    }

    /**
     * Get temp directory path
     *
     * @return { String } temp directory path
     */
    private static String getTempDirectory() {
        // With a root of 'app' this gives the external storage path, then /app/.temp/ with a
        // trailing separator. Before init, rootDirectory is null and the path contains the text
        // 'null'.
        return Environment.getExternalStorageDirectory()
                + File.separator + rootDirectory
                + File.separator + TEMP_DIR_NAME
                + File.separator;
    }

    /**
     * Get instance of temp storage, throws if not initialised
     *
     * @return { obj } instance object created of the class
     */
    private static TempStorage getInstance() {
        if (instance == null) {
            throw new NullObjectException();
        }
        return instance;
    }

    private static void init(String dir) {
        instance = new TempStorage(dir);
    }

}
