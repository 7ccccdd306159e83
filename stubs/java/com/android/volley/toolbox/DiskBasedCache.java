/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache that keeps each entry's body in a file of the given folder, named from the key.
 */
public class DiskBasedCache implements Cache {
    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    @Override
    public synchronized void initialize() {
        mRootDirectory.mkdirs();
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                data.write(buf, 0, n);
            }
            in.close();
            Entry entry = new Entry();
            entry.data = data.toByteArray();
            return entry;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        try {
            OutputStream out = new FileOutputStream(fileFor(key));
            out.write(entry.data);
            out.close();
        } catch (IOException e) {
            fileFor(key).delete();
        }
    }

    private File fileFor(String key) {
        int half = key.length() / 2;
        return new File(mRootDirectory, Integer.toHexString(key.substring(0, half).hashCode())
                + Integer.toHexString(key.substring(half).hashCode()));
    }
}
