/*
 * Stores text values on disk, one file per key, named by the MD5 hex of the key. The files sit in
 * an ACache folder in the app cache directory or in a named subfolder of it. Instances are shared
 * per directory path, and each instance locks on itself around reads and writes. The first line of
 * each file holds the expiry time in epoch milliseconds, with -1 meaning never. getAsString checks
 * that line and deletes the file when the time has passed or the line cannot be parsed. The JSON
 * methods wrap the string methods, and clear and ACacheManager.getSize walk the whole root folder.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;

import cn.torritra.plotwiki.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的磁盘缓存：每个key一个文件，放在应用缓存目录的ACache目录下。
 * 文件第一行是过期时间(毫秒时间戳，-1为永不过期)，其余为保存的文本；过期的条目读取时删除。
 */
public class ACache {
    private static final String ROOT_NAME = "ACache";
    private static final String CHARSET = "UTF-8";
    /**
     * Keyed by absolute path, so one directory maps to one instance and therefore one lock.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();
    /**
     * Resolved once; later calls ignore the context passed in.
     */
    private static File sRootDir;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The result of mkdirs is not checked here; newFile tries again to create the folder
        // before each access.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context ctx) {
        return get(getRootDir(ctx));
    }

    /**
     * @param cacheName 缓存子目录名
     */
    public static ACache get(Context ctx, String cacheName) {
        // cacheName becomes a subfolder of the root, which clear and getSize also cover.
        return get(new File(getRootDir(ctx), cacheName));
    }

    private static synchronized ACache get(File dir) {
        String path = dir.getAbsolutePath();
        ACache cache = mInstanceMap.get(path);
        if (cache == null) {
            cache = new ACache(dir);
            mInstanceMap.put(path, cache);
        }
        return cache;
    }

    private static synchronized File getRootDir(Context ctx) {
        if (sRootDir == null) {
            sRootDir = new File(ctx.getApplicationContext().getCacheDir(), ROOT_NAME);
        }
        return sRootDir;
    }

    /**
     * 没有取过实例时用Application的缓存目录
     */
    private static synchronized File getRootDir() {
        if (sRootDir == null) {
            // Used by clear and getSize, which take no context; returns null when no root was set
            // and the application instance is null.
            MyApplication app = MyApplication.getInstance();
            if (app == null) {
                return null;
            }
            sRootDir = new File(app.getCacheDir(), ROOT_NAME);
        }
        return sRootDir;
    }

    // =======================================
    // ============ 保存 =====================
    // =======================================

    /**
     * @param saveTime 保存时间(秒)，小于等于0为永不过期
     */
    public void put(String key, String value, int saveTime) {
        // saveTime is in seconds; multiplying by 1000L keeps the product a long. For example, 3600
        // becomes now + 3,600,000 ms, and zero or a negative value stores -1, which never expires.
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        File file = newFile(key);
        synchronized (this) {
            Writer out = null;
            try {
                out = new OutputStreamWriter(new FileOutputStream(file), CHARSET);
                // The expiry goes first, followed by a newline, so getAsString can read it with
                // readLine.
                out.write(Long.toString(expiry));
                out.write('\n');
                // A null value is stored as empty text, so it reads back as an empty string rather
                // than null.
                out.write(value == null ? "" : value);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write deletes the partial file so no half-written entry stays behind.
                file.delete();
            } finally {
                closeQuietly(out);
            }
        }
    }

    public void put(String key, JSONObject value, int saveTime) {
        // Stores the object's toString text, which getAsJSONObject parses back.
        put(key, value.toString(), saveTime);
    }

    // =======================================
    // ============ 读取 =====================
    // =======================================

    /**
     * @return 缓存的文本，没有或已过期时为null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        synchronized (this) {
            if (!file.exists()) {
                return null;
            }
            BufferedReader reader = null;
            boolean expired = false;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
                String header = reader.readLine();
                // An empty file has no header and gets expiry 0, which is always in the past, so
                // it is removed as expired.
                long expiry = header == null ? 0 : Long.parseLong(header.trim());
                // Example: an entry with expiry 1000 read at time 2000 is expired; -1 skips the
                // comparison.
                if (expiry != -1 && System.currentTimeMillis() > expiry) {
                    expired = true;
                    // Returning inside try still runs finally, which closes the reader first and
                    // then deletes the file.
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int len;
                // Everything after the header line is returned as written, including any further
                // newlines.
                while ((len = reader.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (NumberFormatException e) {
                // A header that is not a number is treated like an expired entry, and the file is
                // deleted.
                expired = true;
                return null;
            } finally {
                closeQuietly(reader);
                if (expired) {
                    file.delete();
                }
            }
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // =======================================
    // ============ 清除 =====================
    // =======================================

    /**
     * 清除所有缓存(包括各个子目录)
     */
    public static void clear() {
        File root = getRootDir();
        if (root != null) {
            // Only files are deleted; the root and its subfolders remain, so existing instances
            // keep working.
            deleteContents(root);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, which is treated as
        // empty.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            } else {
                f.delete();
            }
        }
    }

    private File newFile(String key) {
        // Recreates the folder in case it was removed after the instance was constructed.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, hashKey(key));
    }

    private static String hashKey(String key) {
        try {
            // The MD5 hex gives a fixed-length file name made only of hex digits, whatever
            // characters the key contains.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes(CHARSET));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so that %02x prints two digits; for
                // example, -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 or UTF-8 is unavailable, the file name falls back to the decimal hashCode of
            // the key.
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存占用统计
     */
    public static class ACacheManager {

        /**
         * @return 所有缓存文件的总字节数
         */
        public static long getSize() {
            File root = getRootDir();
            // Sums file lengths under the root recursively, including subfolders made by get(ctx,
            // name); returns 0 when no root can be resolved.
            return root == null ? 0 : sizeOf(root);
        }

        private static long sizeOf(File dir) {
            long size = 0;
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File f : files) {
                size += f.isDirectory() ? sizeOf(f) : f.length();
            }
            return size;
        }
    }
}
