/*
 * Stores Java-serialized objects as files under the app cache directory, one file per string key,
 * with a per-instance memory cache in front of the disk. Every key it saves or loads, except the
 * index key itself, is added to an index of saved names, which is itself saved under
 * FILE_NAMES_KEY. The constructor loads that index, load and save keep it updated, and the static
 * delete removes a single key's file.
 */
package com.lanleto.cache;

import com.lanleto.logic.Application;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class FilesManager {

    /**
     * Built once from Application.appContext when the class is first used, so that context must be
     * set before any FilesManager call.
     */
    private static final String cacheDir = Application.appContext.getCacheDir() + "/dmnDataCache/";

    /**
     * Key of the file holding the saved-names index; load and save skip recording it, so indexing
     * never recurses into itself.
     */
    private static final String FILE_NAMES_KEY = "~saved_files_names~";
    /**
     * Per instance only, so a fresh FilesManager always reads from disk. save() drops the key, so
     * the next load reads the saved value.
     */
    private HashMap<String, Object> memoryCache = new HashMap<String, Object>();
    private ArrayList<String> savedFileNames;

    public FilesManager() {

        // Safe although savedFileNames is still null here, because load skips recordSavedName for
        // FILE_NAMES_KEY.
        Object savedFileNames = this.load(FILE_NAMES_KEY);

        if (savedFileNames != null) {
            this.savedFileNames = (ArrayList<String>) savedFileNames;
        } else {
            this.savedFileNames = new ArrayList<String>();
        }

    }


    /**
     * Replaces the key's file with the serialized value, drops the key from the memory cache, and
     * records the key in the index; returns false on any I/O error.
     */
    public synchronized boolean save(String path, Object value) {
        ObjectOutputStream stream;
        String directory = FilesManager.toFilePath(path);
        try {
            DebugLog.logInfo("FilesManager", "saving to file: \"" + path + "\"");
            File file = new File(directory);
            if (file.exists()) {
                file.delete();
            }
            // Creates the cache directory on the first save; without it, createNewFile would
            // throw.
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fileStream = new FileOutputStream(file);
            try {
                stream = new ObjectOutputStream(fileStream);
                stream.writeObject(value);
                stream.close();
            } finally {
                fileStream.close();
            }
            DebugLog.logInfo("FilesManager", "saving success: \"" + path + "\"");
            memoryCache.remove(path);

            // Skipping the index key stops recordSavedName from calling save on itself again.
            if (!path.equals(FILE_NAMES_KEY)) {
                recordSavedName(path);
            }

            return true;

        } catch (FileNotFoundException e) {
            DebugLog.logInfo("FilesManager", "saving faild: \"" + path + "\"");
            e.printStackTrace();
            DebugLog.logException(e);
            return false;

        } catch (IOException e) {
            DebugLog.logInfo("FilesManager", "saving faild: \"" + path + "\"");
            e.printStackTrace();
            DebugLog.logException(e);
            return false;

        }
    }

    /**
     * Returns the memory copy if present, else deserializes the file and caches it; a missing
     * file, unreadable data or a missing class all give null.
     */
    public synchronized Object load(String path) {
        String directory = FilesManager.toFilePath(path);
        ObjectInputStream oStream;
        File file;
        Object value;

        try {
            DebugLog.logInfo("FilesManager", "loading: \"" + path + "\"");
            Object cacheValue = memoryCache.get(path);

            // A stored null is never cached, so a null value saved to disk is read from the file
            // on every call.
            if (cacheValue != null) {
                DebugLog.logInfo("FilesManager", "load from cache: \"" + path + "\"");
                return cacheValue;
            }

            file = new File(directory);
            if (!file.exists()) {
                DebugLog.logInfo("FilesManager", "loading faild: \"" + path + "\"");
                return null;
            }

            FileInputStream fileStream = new FileInputStream(file);
            try {
                oStream = new ObjectInputStream(fileStream);
                value = oStream.readObject();
                oStream.close();
            } finally {
                fileStream.close();
            }
            DebugLog.logInfo("FilesManager", "load from file: \"" + path + "\"");

            memoryCache.put(path, value);

            if (!path.equals(FILE_NAMES_KEY)) {
                recordSavedName(path);
            }

            DebugLog.logInfo("FilesManager", "loading: \"" + path + "\" - done");

            return value;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugLog.logException(e);
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException(e);
            return null;

        }

    }

    /**
     * Key "abc" maps to <cache dir>/dmnDataCache/abc.txt; cacheDir already ends in "/".
     */
    private static String toFilePath(String path) {
        return cacheDir + path + ".txt";
    }

    /**
     * Linear scan, so each key is appended at most once; a new key rewrites the whole index file
     * at once.
     */
    private void recordSavedName(String path) {
        for (String fileName : savedFileNames) {
            if (fileName.equals(path))
                return;
        }

        savedFileNames.add(path);
        this.save(FILE_NAMES_KEY, savedFileNames);
    }

    /**
     * Runs at most once per install: the preference flag is set after the first deletion and
     * checked on later calls.
     */
    public static void migrateUserDetailsFile() {
        String newKey = "UserDetailsFileConversion";
        if (!PreferenceStore.isTrue(newKey)) {
            // constructing loads the saved file names index
            new FilesManager();

            FilesManager.delete("USERDETAILSFILE");
            PreferenceStore.putBooleanValue(newKey, true);
        }
    }

    /**
     * Deletes only the key's file; the memory cache and the index are left as they are, and a
     * missing file still returns true.
     */
    public static boolean delete(String path) {
        String directory = FilesManager.toFilePath( path);

        try {
            DebugLog.logInfo("FilesManager", "deleting file: \"" + path + "\"");

            File file = new File(directory);
            if (file.exists()) {
                file.delete();
            }
            DebugLog.logInfo("FilesManager", "delete succeed file: \"" + path + "\"");
            return true;
        } catch (Exception e) {
            DebugLog.logInfo("FilesManager", "delete failed: \"" + path + "\"");
            return false;
        }
    }


}
