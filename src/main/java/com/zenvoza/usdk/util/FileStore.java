/*
 * A small persistent map. open creates the folder if needed and loads store.properties when it
 * exists. get and contains read the in-memory copy, and put updates memory and then rewrites the
 * whole file. The methods synchronize on the instance, but two instances opened on the same folder
 * do not see each other's later writes.
 */
package com.zenvoza.usdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key-value store kept in one properties file inside a folder.
 */
public class FileStore {
    private final File file;
    private final Properties values = new Properties();

    private FileStore(File file) {
        this.file = file;
    }

    public static FileStore open(File dir) throws IOException {
        // An existing directory is used as is. A path that is a file, or a folder that cannot be
        // made, throws IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileStore store = new FileStore(new File(dir, "store.properties"));
        if (store.file.exists()) {
            InputStream in = new FileInputStream(store.file);
            try {
                store.values.load(in);
            } finally {
                in.close();
            }
        }
        return store;
    }

    public synchronized void put(String key, String value) {
        // Properties rejects null keys and values with NullPointerException. Every put rewrites
        // all entries, so each write costs more as the store grows.
        values.setProperty(key, value);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                values.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.log("FileStore.put failed: " + e.getMessage());
        }
    }

    public synchronized String get(String key) {
        return values.getProperty(key);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }
}
