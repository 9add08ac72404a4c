// Stand-in for PRDownloader (not served): one download. The bytes go to "<file>.temp", which is
// renamed to the file when complete; pause keeps it so that resume continues with a Range request,
// and with the database enabled a later start continues it too.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final File file;
    private final File tempFile;
    /**
     * Ids come from a counter starting at 1. PRDownloader derives the id from url, dirPath and
     * fileName, so the same download keeps the same id.
     */
    private final int downloadId = NEXT_ID.getAndIncrement();
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private long lastReported;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.file = new File(builder.dirPath, builder.fileName);
        this.tempFile = new File(builder.dirPath, builder.fileName + ".temp");
    }

    public static DownloadRequest find(int downloadId) {
        return RUNNING.get(downloadId);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        if (!PRDownloader.getConfig().databaseEnabled) {
            tempFile.delete();
        }
        RUNNING.put(downloadId, this);
        submit();
        return downloadId;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (paused && RUNNING.containsKey(downloadId)) {
            paused = false;
            submit();
        }
    }

    public void cancel() {
        // This only sets a flag that the copy loop reads. A paused request therefore gets no
        // cancel callback, keeps its temp file and stays findable. PRDownloader's cancel reports
        // the cancel and deletes the temp file at once.
        cancelled = true;
    }

    private void submit() {
        EXECUTOR.execute(this::run);
    }

    private void run() {
        PRDownloaderConfig config = PRDownloader.getConfig();
        if (onStartOrResumeListener != null) {
            main().post(onStartOrResumeListener::onStartOrResume);
        }
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long done = tempFile.exists() ? tempFile.length() : 0;
            connection = config.httpClient.connect(url, done, config.connectTimeout, config.readTimeout, config.userAgent);
            int code = connection.getResponseCode();
            if (code >= 400) {
                // The message is the status line's reason phrase, while PRDownloader fills it from
                // the response's error stream.
                finish(Error.server(code, connection.getResponseMessage()));
                return;
            }
            boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            lastReported = done;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(tempFile, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled || paused) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    reportProgress(done, total);
                }
            }
            if (cancelled) {
                tempFile.delete();
                RUNNING.remove(downloadId);
                if (onCancelListener != null) {
                    main().post(onCancelListener::onCancel);
                }
                return;
            }
            if (paused) {
                if (onPauseListener != null) {
                    main().post(onPauseListener::onPause);
                }
                return;
            }
            if (file.exists()) {
                file.delete();
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Cannot move the download to " + file);
            }
            finish(null);
        } catch (IOException e) {
            finish(Error.connection(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private void reportProgress(long current, long total) {
        if (onProgressListener != null && total > 0
                && (current - lastReported >= total / 100 || current == total)) {
            lastReported = current;
            Progress progress = new Progress(current, total);
            main().post(() -> onProgressListener.onProgress(progress));
        }
    }

    private void finish(Error error) {
        RUNNING.remove(downloadId);
        if (onDownloadListener == null) {
            return;
        }
        if (error == null) {
            main().post(onDownloadListener::onDownloadComplete);
        } else {
            main().post(() -> onDownloadListener.onError(error));
        }
    }
}
