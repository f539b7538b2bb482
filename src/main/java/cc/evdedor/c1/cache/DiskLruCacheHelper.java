/*
 * Stores and reads one text value per key in a DiskLruCache under a caller-supplied directory,
 * using the version and byte limit fixed at construction. Each call opens the cache, does its
 * single read or write and closes it again, so no handle is held between calls. Any IOException is
 * logged and swallowed.
 */
package cc.evdedor.c1.cache;

import cc.evdedor.base.util.Logger;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DiskLruCacheHelper implements IDiskCacheHelper {
    private static final String TAG = "DiskLruCacheHelper";

    private int cacheVersion;
    private long maxSize;

    public DiskLruCacheHelper(int cacheVersion, long maxSize) {
        this.cacheVersion = cacheVersion;
        this.maxSize = maxSize;
    }

    @Override
    public void cache(File cacheDir, String key, String value) {
        // 构建缓存关键对象
        DiskLruCache cache = null;
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;
        try {
            // Passing valueCount 1 gives each entry exactly one value, which is stream index 0.
            cache = DiskLruCache.open(cacheDir, cacheVersion, 1, maxSize);
            editor = cache.edit(key);
            outputStream = editor.newOutputStream(0);
            // getBytes() uses the platform default charset, so getTextCache must decode with that
            // same charset.
            byte[] bytes = value.getBytes();
            inputStream = new ByteArrayInputStream(bytes);
            // Copies the bytes in chunks of up to 1024; a 2500-byte value is written in three
            // chunks of 1024, 1024 and 452 bytes.
            byte[] buff = new byte[1024];
            int len = 0;
            while (-1 != (len = inputStream.read(buff, 0, buff.length))) {
                outputStream.write(buff, 0, len);
            }
            outputStream.close();
            editor.commit();
        } catch (IOException e) {
            Logger.e("DiskLruCacheHelper", "IOException-e:" + e.getMessage());
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                // The stream is flushed and closed again here; the editor is committed after
                // writing, once the stream has been closed.
                if (null != outputStream) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (null != cache) {
                    cache.close();
                }
            } catch (IOException e) {
                Logger.e("DiskLruCacheHelper", "IOException-e:" + e.getMessage());
            }
        }
    }

    @Override
    public void remove(File cacheDir, String key) {
    }

    @Override
    public String getTextCache(File cacheDir, String key) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        DiskLruCache cache = null;
        try {
            cache = DiskLruCache.open(cacheDir, cacheVersion, 1, maxSize);
            // A null snapshot means no committed entry exists for the key, which becomes a null
            // return.
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (null == snapshot) {
                return null;
            }
            inputStream = snapshot.getInputStream(0);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String content = null;
            // readLine drops line terminators, so a stored "a\nb" comes back as "ab".
            while (null != (content = bufferedReader.readLine())) {
                stringBuilder.append(content);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            Logger.e("DiskLruCacheHelper", "getTextCache-e:" + e.getMessage());
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            }  catch (IOException e) {
                Logger.e("DiskLruCacheHelper", "inputStream-e:" + e.getMessage());
            }
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            }  catch (IOException e) {
                Logger.e("DiskLruCacheHelper", "bufferedReader-e:" + e.getMessage());
            }
            try {
                if (null != cache) {
                    cache.close();
                }
            }  catch (IOException e) {
                Logger.e("DiskLruCacheHelper", "cache-e:" + e.getMessage());
            }
        }
        // Reached only after an IOException, so a read failure returns null just as a cache miss
        // does.
        return null;
    }
}
