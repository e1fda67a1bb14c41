/*
 * Stand-in for MMKV (Tencent's key-value store, whose native library a JVM cannot load): the same store kept in a
 * file of the app's files folder ("mmkv/mmkv.default"), written on each change, so values live on across runs.
 * Only the members the SDK calls (MMKVUtils, and initialize from SdkEntry and AwSdkManager).
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {

    private static final String FILE_NAME = "mmkv.default";
    private static volatile File file;
    private static final MMKV DEFAULT = new MMKV();

    private final Properties values = new Properties();
    private File loadedFrom;

    /**
     * Must run before any value is read or written; returns the folder the store lives in.
     */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = new File(app.getFilesDir(), "mmkv");
        dir.mkdirs();
        file = new File(dir, FILE_NAME);
        return dir.getPath();
    }

    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    private synchronized String get(String key) {
        File current = file;
        if (current == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (!current.equals(loadedFrom)) {
            values.clear();
            if (current.exists()) {
                try (InputStream in = new FileInputStream(current)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            loadedFrom = current;
        }
        return values.getProperty(key);
    }

    private synchronized MMKV put(String key, Object value) {
        get(key);
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, String.valueOf(value));
        }
        try (OutputStream out = new FileOutputStream(loadedFrom)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String getString(String key, String defValue) {
        String v = get(key);
        return v == null ? defValue : v;
    }

    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    public int getInt(String key, int defValue) {
        String v = get(key);
        return v == null ? defValue : Integer.parseInt(v);
    }

    public MMKV putInt(String key, int value) {
        return put(key, value);
    }

    public long getLong(String key, long defValue) {
        String v = get(key);
        return v == null ? defValue : Long.parseLong(v);
    }

    public MMKV putLong(String key, long value) {
        return put(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String v = get(key);
        return v == null ? defValue : Boolean.parseBoolean(v);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }
}
