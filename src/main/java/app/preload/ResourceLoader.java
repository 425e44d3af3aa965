/*
 * Manages the cached copy of a single resource URL and tracks its progress in an atomic state from
 * 1 to 4. start() either marks an existing cache file ready or downloads it through PreloadUtils
 * on the calling thread. openCachedStream() then reads the same hashed file.
 */
package app.preload;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页面内资源加载类
 */
public class ResourceLoader {
    private String url;
    private String cacheDir;
    /**
     * 1、初始 2、正在下载 3、下载失败 4、已就绪
     */
    private AtomicInteger state;

    public ResourceLoader(String url, String cacheDir) {
        this.url = url;
        this.cacheDir = cacheDir;
        // Every loader begins in state 1, before start() is called.
        state = new AtomicInteger(1);
    }

    // ==========================================================================
    // download resource
    // ==========================================================================

    private void download() {
        try {
            // State moves to 2 before the network call, then to 4 on success or to 3 on any
            // exception, and the exception is also reported.
            setState(2);
            PreloadUtils.downloadTo(url, cacheDir);
            setState(4);
        } catch (Exception e) {
            PreloadLog.log("preload", Log.getStackTraceString(e));
            PreloadUtils.reportError("Resource|startDownload", url, e);
            setState(3);
        }
    }

    /**
     * Blocks until the download ends. An existing cache file is trusted without contacting the
     * network.
     */
    public void start() {
        boolean cacheExists = PreloadUtils.cacheExists(cacheDir, url);
        if (cacheExists) {
            // has cache
            setState(4);
        } else {
            download();
        }
    }

    /**
     * 设置状态
     *
     * @param state 新的状态
     */
    public void setState(int state) {
        // Compare-and-set against the value just read, so the write takes effect unless another
        // thread changed the state in between.
        this.state.compareAndSet(getState(), state);
    }

    /**
     * 获取当前状态
     *
     * @return 当前状态
     */
    public int getState() {
        return state.get();
    }

    /**
     * 打开缓存的文件
     *
     * @return 如果文件存在，则打开
     */
    public InputStream openCachedStream() {
        // Returns null when the file is missing or cannot be opened; the caller owns the returned
        // stream and must close it.
        File file = PreloadUtils.cacheFile(cacheDir, url);
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                PreloadLog.log("preload", Log.getStackTraceString(e));
            }
        }
        return null;
    }
}
