/*
 * Implements the file and network helpers behind the preload cache. Each URL maps to a file whose
 * name is the lowercase MD5 hex of the URL, so downloadTo, cacheFile and cacheExists agree on one
 * path under a cache directory. Downloads go through the connection factory of the SonicEngine
 * singleton into a ".tmp" file that is renamed when complete. fetchConfig reads a whole response
 * as UTF-8 text. Failures are logged through PreloadLog, which discards them, and are optionally
 * sent to the engine's EventReportProvider.
 */
package app.preload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.preload.EventReportProvider;
import com.ixriza.sdk.component.preload.SonicEngine;
import com.ixriza.sdk.component.preload.connection.PreloadConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class PreloadUtils {
    /**
     * Lowercase digits, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static String toHex(byte[] data) {
        // Each byte becomes two characters, high nibble first: 0x3C gives "3c", and the byte -1
        // (0xFF) gives "ff".
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xF0 before the unsigned shift keeps the index in range 0–15 even for
            // negative bytes.
            r.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            r.append(HEX_DIGITS[b & 0x0F]);
        }
        return r.toString();
    }

    /**
     * 递归删除文件夹内的文件（文件夹本身保留）
     *
     * @param file 文件夹
     */
    public static void deleteRecursively(File file) {
        // A null argument or a plain file is ignored silently.
        if (file == null || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();

        // Nested folders are emptied but kept, because only non-directories are deleted.
        for (File f : files) {
            if (f.isDirectory()) { // 判断是否为文件夹
                deleteRecursively(f);
            } else {
                if (!f.delete()) {
                    PreloadLog.log("preload", "delete fail:" + f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Close errors go to PreloadLog and are never rethrown.
     */
    public static void closeQuietly(OutputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e1) {
                PreloadLog.log("preload", Log.getStackTraceString(e1));
            }
        }
    }

    /**
     * Downloads synchronously on the caller's thread. Any old cached copy and any stale ".tmp"
     * file are deleted first, so a failed download leaves nothing cached for this URL. When
     * create() returns null, nothing is downloaded and no exception is thrown.
     */
    public static void downloadTo(String url, String cacheDir) throws IOException {
        PreloadConnection connection = null;
        FileOutputStream output = null;

        String filename = md5(url);

        connection = SonicEngine.getInstance().getConnectionFactory().create();
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            // If mkdirs fails, createNewFile below throws, and that error is rethrown to the
            // caller.
            cacheDirFile.mkdirs();
        }

        File file = new File(cacheDir + File.separator + filename);
        if (file.exists()) {
            if (!file.delete()) {
                PreloadLog.log("preload", "delete fail:" + file.getAbsolutePath());
            }
        }
        // Writing to a sibling ".tmp" file keeps partly downloaded bytes away from the hashed name
        // that cacheExists checks.
        File tempFile = new File(file.getAbsolutePath() + ".tmp");
        if (tempFile.exists()) {
            if (!tempFile.delete()) {
                PreloadLog.log("preload", "delete fail:" + tempFile.getAbsolutePath());
            }
        }
        if (connection != null) {
            try {
                if (!tempFile.createNewFile()) {
                    throw new FileNotFoundException("cannot create file");
                }
                output = new FileOutputStream(tempFile);

                connection.connect(url);
                BufferedInputStream input = connection.getResponseStream();
                int len;
                byte[] bytes = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = input.read(bytes)) != -1) {
                    output.write(bytes, 0, len);
                }
                // A failed rename is only logged; no exception reaches the caller.
                if (!tempFile.renameTo(file)) {
                    PreloadLog.log("preload", "rename fail:" + tempFile.getAbsolutePath());
                }
            } catch (Exception e) {
                // 下载失败时清理临时文件
                closeQuietly(output);
                if (tempFile.exists()) {
                    if (!tempFile.delete()) {
                        PreloadLog.log("preload", "delete fail:" + tempFile.getAbsolutePath());
                    }
                }
                // Rethrowing after cleanup lets callers such as ResourceLoader record the failure.
                throw e;
            } finally {
                // Runs on both the success and the failure path; closing the output a second time
                // is a no-op for FileOutputStream.
                connection.disconnect();
                closeQuietly(output);
            }
        }
    }

    public static void reportError(String type, String url, Throwable e) {
        // Reporting is skipped when no provider is registered; the throwable is sent as its stack
        // trace text.
        EventReportProvider provider = SonicEngine.getInstance().getEventReportProvider();
        if (provider != null) {
            provider.report(type, url, Log.getStackTraceString(e));
        }
    }

    /**
     * Entries in assets are names relative to the host directory. Missing files are skipped, and a
     * null list or a host that is not a directory does nothing.
     */
    public static void deleteFiles(String host, List<String> assets) {
        File file = new File(host);
        if (file.isDirectory() && assets != null) {
            for (String item : assets) {
                File f = new File(file.getAbsolutePath() + File.separator + item);
                if (f.exists()) {
                    if (!f.delete()) {
                        PreloadLog.log("preload", "delete fail:" + f.getAbsolutePath());
                    }
                }
            }
        }
    }

    public static File cacheFile(String cacheDir, String url) {
        // Builds the same path that downloadTo writes, without checking that the file exists.
        File file = new File(cacheDir + File.separator + md5(url));
        return file;
    }

    public static String md5(String string) {
        // Null or empty input gives "", and so does any digest failure; otherwise the result is 32
        // hex characters, from 16 digest bytes.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            md5.update(string.getBytes(), 0, string.getBytes().length);
            return toHex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Matches only the URI path and is case-sensitive. A URL with path "/a.js" and query "v=2"
     * gives "application/x-javascript", while "/a.PNG" falls through to "text/html".
     */
    public static String mimeType(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path.endsWith(".css")) {
            return "text/css";
        }
        if (path.endsWith(".js")) {
            return "application/x-javascript";
        }
        if (path.endsWith(".jpg") || path.endsWith(".gif") || path.endsWith(".png")
                || path.endsWith(".jpeg") || path.endsWith(".webp") || path.endsWith(".bmp")) {
            return "image/*";
        }
        return "text/html";
    }

    /**
     * 合并host和url的的key
     */
    public static String cacheKey(String host, String url) {
        // The two strings are concatenated before hashing.
        return md5(host + url);
    }

    /**
     * 获取文件夹下所有的列表
     */
    public static List<String> listFiles(String dir) {
        // Returns null when the path does not exist. For an existing non-directory, file.list()
        // returns null, Arrays.asList throws, and the catch also returns null.
        try {
            File file = new File(dir);
            if (file.exists()) {
                return Arrays.asList(file.list());
            }
        } catch (Exception e) {
            PreloadLog.log("preload", Log.getStackTraceString(e));
        }
        return null;
    }

    public static boolean cacheExists(String cacheDir, String url) {
        // Checks existence only; the file's age and size are not examined.
        File file = new File(cacheDir + File.separator + md5(url));
        return file.exists();
    }

    /**
     * Returns the body as a UTF-8 string, or null when no connection is created or any step fails.
     * Failures are reported under the type "SonicUtils|fetchConfig".
     */
    public static String fetchConfig(String url) {
        PreloadConnection connection = null;
        BufferedInputStream input = null;
        connection = SonicEngine.getInstance().getConnectionFactory().create();

        if (connection != null) {
            try {
                connection.connect(url);
                input = connection.getResponseStream();
                int len;
                byte[] bytes = new byte[1024];
                // 先收集全部字节再解码，避免多字节字符被分块截断
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                while ((len = input.read(bytes)) != -1) {
                    output.write(bytes, 0, len);
                }
                return output.toString("UTF-8");

            } catch (Exception e) {
                PreloadLog.log("preload", Log.getStackTraceString(e));
                reportError("SonicUtils|fetchConfig", url, e);
            } finally {
                // Runs even after the return inside try, so the connection is always released.
                connection.disconnect();
            }
        }
        return null;
    }
}
