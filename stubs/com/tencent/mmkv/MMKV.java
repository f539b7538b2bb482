// Stand-in for MMKV (com.tencent:mmkv), a key-value store in native code that does not load on
// the JVM. Each store id keeps its values in one map for the process, written through to a file
// under the root dir given to initialize, and read back from there when the id is first opened.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static final Map<String, MMKV> STORES = new HashMap<>();
    private static String rootDir;

    private final File file;
    private final HashMap<String, Object> values;

    private MMKV(File file, HashMap<String, Object> values) {
        this.file = file;
        this.values = values;
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (STORES) {
            rootDir = dir.getAbsolutePath();
        }
        return rootDir;
    }

    /**
     * The mode is ignored, so unlike MMKV's multi-process mode, writes made by another process are
     * not seen once this id is open.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (STORES) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = STORES.get(mmapID);
            if (kv == null) {
                File file = new File(rootDir, mmapID);
                kv = new MMKV(file, read(file));
                STORES.put(mmapID, kv);
            }
            return kv;
        }
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void remove(String key) {
        synchronized (values) {
            values.remove(key);
            write();
        }
    }

    public void clearAll() {
        synchronized (values) {
            values.clear();
            write();
        }
    }

    private Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    private void put(String key, Object value) {
        synchronized (values) {
            // Like MMKV, a null string removes the key.
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            write();
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> read(File file) {
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException ignored) {
                // An unreadable file starts the store empty, as MMKV does with a corrupt file.
            }
        }
        return new HashMap<>();
    }

    private void write() {
        // The map stays the truth for this process; a failed write only loses persistence.
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException ignored) {
        }
    }
}
