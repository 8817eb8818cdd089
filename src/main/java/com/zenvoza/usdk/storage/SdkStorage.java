/*
 * Process-wide key-value store backed by a FileStore opened once at the configured directory.
 * Every accessor checks that the store opened and otherwise returns a neutral default instead of
 * failing.
 */
package com.zenvoza.usdk.storage;

import com.zenvoza.usdk.core.StoragePaths;
import com.zenvoza.usdk.util.FileStore;

import java.io.File;

/**
 * 基于文件的存储类。
 */
public class SdkStorage {

    private static SdkStorage instance;
    private static FileStore store;

    public synchronized static SdkStorage getInstance() {
        if (instance == null) {
            String path = StoragePaths.configDir;
            // If opening throws, store stays null but the instance is still created. After that,
            // put and setUuid do nothing, get returns null, has returns false and getUuid returns
            // an empty string.
            try {
                store = FileStore.open(new File(path));
            } catch (Exception e) {
            }
            instance = new SdkStorage();
        }
        return instance;
    }

    public void put(String key, String value) {
        if (null == store) {
            return;
        }
        store.put(key, value);
    }

    public String get(String key) {
        if (null == store) {
            return null;
        }
        return store.get(key);
    }

    public boolean has(String key) {
        if (null == store) {
            return false;
        }
        return store.contains(key);
    }

    public String getUuid() {
        if (null == store) {
            return "";
        }
        String uuid = store.get("key_uuid");
        if (uuid == null) {
            uuid = "";
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        if (null == store) {
            return;
        }
        store.put("key_uuid", uuid);
    }
}
