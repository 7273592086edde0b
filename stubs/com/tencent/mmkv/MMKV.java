// Stand-in for Tencent MMKV: a key-value store kept in one properties file per id under
// filesDir/mmkv, written through on every change. MMKV's native library cannot load on the JVM.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class MMKV {
    private static File root;
    private static final Map<String, MMKV> opened = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    /**
     * The log level is ignored here.
     */
    public static synchronized String initialize(Context context, MMKVLogLevel level) {
        opened.clear();
        root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /**
     * The mode and cryptKey are ignored: values are stored unencrypted in a properties file,
     * whereas MMKV encrypts the store with the key.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode, String cryptKey) {
        if (root == null) {
            throw new IllegalStateException("MMKV not initialized");
        }
        MMKV mmkv = opened.get(id);
        if (mmkv == null) {
            mmkv = new MMKV(new File(root, id));
            opened.put(id, mmkv);
        }
        return mmkv;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    private synchronized boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized String raw(String key) {
        return values.getProperty(key);
    }

    public boolean encode(String key, int value) { return put(key, Integer.toString(value)); }
    public boolean encode(String key, long value) { return put(key, Long.toString(value)); }
    public boolean encode(String key, float value) { return put(key, Float.toString(value)); }
    public boolean encode(String key, double value) { return put(key, Double.toString(value)); }
    public boolean encode(String key, boolean value) { return put(key, Boolean.toString(value)); }
    public boolean encode(String key, String value) { return value == null ? removeValueForKey(key) : put(key, value); }

    public int decodeInt(String key) { return decodeInt(key, 0); }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public float decodeFloat(String key) { String v = raw(key); return v == null ? 0f : Float.parseFloat(v); }
    public double decodeDouble(String key) { String v = raw(key); return v == null ? 0d : Double.parseDouble(v); }
    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public String decodeString(String key) { return raw(key); }

    public int decodeInt(String key, int defaultValue) { String v = raw(key); return v == null ? defaultValue : Integer.parseInt(v); }
    public long decodeLong(String key, long defaultValue) { String v = raw(key); return v == null ? defaultValue : Long.parseLong(v); }
    public boolean decodeBool(String key, boolean defaultValue) { String v = raw(key); return v == null ? defaultValue : Boolean.parseBoolean(v); }
    public String decodeString(String key, String defaultValue) { String v = raw(key); return v == null ? defaultValue : v; }

    public int getInt(String key, int defaultValue) { return decodeInt(key, defaultValue); }

    public MMKV putInt(String key, int value) {
        encode(key, value);
        return this;
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized boolean removeValueForKey(String key) {
        values.remove(key);
        return save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
