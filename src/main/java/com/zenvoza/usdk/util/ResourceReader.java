/*
 * Reads a whole text resource into a String: both public entry points open a stream and hand it to
 * read, which drains it into memory and decodes it as UTF-8. readFile turns any IOException into
 * null, while readRawResource lets it reach the caller.
 */
package com.zenvoza.usdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the channel package's .cfg files from assets and the SDK's raw resources.
 */
public class ResourceReader {

    /**
     * @return the asset's text, or null when the package has no such file.
     */
    public static String readFile(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readRawResource(Context context, int resId) throws IOException {
        return read(context.getResources().openRawResource(resId));
    }

    /**
     * The finally block closes the stream even when reading or decoding throws, so neither caller
     * has to close it.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
