/*
 * Observer that writes each received response body to a file on the thread that delivers it, then
 * reports back on the main thread. The constructor fixes the target path from a DownloadConfig.
 * onNext copies the stream in 4 KB chunks, posts progress for each chunk, then posts success or an
 * error. Every subclass callback goes through a main-looper Handler, so RequestManager.download
 * can observe on IO while the UI still gets callbacks on the main thread.
 */
package com.ixriza.sdk.http.subscriber;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.ixriza.sdk.http.HttpGlobal;
import com.ixriza.sdk.http.config.DownloadConfig;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载文件
 */

public abstract class DownLoadSubscriber extends DisposableObserver<ResponseBody> {

    /**
     * 下载文件
     */
    private File mFile;
    /**
     * 主线程Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Running count of bytes written, updated per chunk in writeResponseBodyToDisk.
     */
    private long mDownloadedFileSize = 0;
    private long mTotalFileSize = 0;
    private boolean mErrorReported = false;

    public DownLoadSubscriber(@NonNull DownloadConfig downloadConfig) {
        StringBuilder builder = new StringBuilder();
        String savePath = downloadConfig.getSavePath();
        String fileName = downloadConfig.getFileName();
        // Path is savePath/fileName; with no savePath it falls back to a download folder under the
        // app's internal files directory. With no file name, the directory path itself becomes the
        // file.
        builder.append(TextUtils.isEmpty(savePath) ? HttpGlobal.getAppContext().getFilesDir().getPath() + File.separator + "download"  : savePath);
        if(!TextUtils.isEmpty(fileName)) {
            builder.append(File.separator);
            builder.append(fileName);
        }

        mFile = new File(builder.toString());
    }

    protected void onDownloadStart() {}

    /**
     * 进度
     */
    protected abstract void onDownloadProgress(double progress, long downloadedSize, long totalSize);

    protected void onDownloadError(Throwable throwable) {
    }

    /**
     * 完成
     */
    protected abstract void onDownloadSuccess(File file);

    /**
     * 完成
     */
    protected void onDownloadComplete() {

    }

    @Override
    public final void onError(final Throwable e) {
        e.getStackTrace();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadError(e);
            }
        });
    }

    @Override
    public final void onNext(final ResponseBody responseBody) {
        // The write runs synchronously on the calling thread and only its outcome is posted, after
        // all progress posts, so every progress callback runs before success.
        final boolean success = writeResponseBodyToDisk(responseBody);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(success) {
                    onDownloadSuccess(mFile);
                } else if (!mErrorReported) {
                    onDownloadError(new Throwable("Failed to save the download file!"));
                }

            }
        });
    }

    @Override
    public final void onComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadComplete();
            }
        });
    }


    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            //文件不存在时先创建目录和文件
            if(mFile == null) {
                return false;
            }
            // Creates any missing parent directories, then the empty file; if mkdirs fails, the
            // FileOutputStream below throws and the inner catch reports it.
            if(!mFile.exists()) {
                File parentFile = mFile.getParentFile();
                if(parentFile.exists() || parentFile.mkdirs()) {
                    mFile.createNewFile();
                }
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];
                mTotalFileSize = body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(mFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    mDownloadedFileSize += read;
                    // Copied into finals so each posted runnable reports the values for this
                    // chunk, not whatever the fields hold when it runs.
                    final long downloaded = mDownloadedFileSize;
                    final long total = mTotalFileSize;

                    //UI线程回调progress
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is a fraction from 0 to 1, e.g. 2048 of 8192 bytes gives
                            // 0.25.
                            onDownloadProgress(downloaded * 1.0f / total, downloaded, total);
                        }
                    });
                }

                outputStream.flush();

                return true;
            } catch (final Exception e) {
                // This failure is reported through onError, so onNext does not post its own error.
                mErrorReported = true;
                // onError is posted rather than called, and it then posts onDownloadError in turn,
                // which runs after the result runnable that onNext posts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(e);
                    }
                });
                return false;
            } finally {
                // A close failure replaces the pending return value and lands in the outer catch,
                // which reports it and returns false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }  catch (Exception e) {
            final Exception finalE = e;
            // Catches failures from file creation or closing; like the inner catch, it marks the
            // error as reported and posts onError.
            mErrorReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(finalE);
                }
            });
            return false;
        }
    }
}
