// Part of the Fetch stand-in (com.tonyodev.fetch2), which no registry serves: the queue, listeners and
// transfers of one namespace, shared by every Fetch instance of it.
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one shared queue per namespace: get hands every caller the same core until the application
 * context changes, enqueue and the control calls change a download's status under the core's lock,
 * and startNext starts one daemon thread per download up to the limit. Each transfer carries the
 * run number it started with; stop bumps that number, so an older thread sees the mismatch at its
 * next locked step and quits. Events go to listeners as copies posted to the main thread.
 */
final class FetchCore implements Fetch {
    private static final Map<String, FetchCore> CORES = new HashMap<>();
    private static final int TIMEOUT = 15000;
    /** How often a download waiting for an allowed connection checks again. */
    private static final long NETWORK_CHECK_INTERVAL = 1000;

    private final Context context;
    private final String namespace;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Downloads live only in this map, in enqueue order, so they vanish with the process; Fetch
     * keeps them in a database and lists them again after a restart.
     */
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private NetworkType networkType;
    private int concurrentLimit;
    private long progressInterval;
    private volatile FetchNotificationManager notificationManager;
    private BroadcastReceiver actionReceiver;
    private boolean networkCheckPosted;
    /** Set when a new application replaced this one's: nothing more reaches its listeners. */
    private volatile boolean closed;

    private FetchCore(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
    }

    /** The namespace's core, new for a new application, set up with the configuration. */
    static synchronized Fetch get(FetchConfiguration configuration) {
        String namespace = configuration.getNamespace();
        FetchCore core = CORES.get(namespace);
        if (core == null || core.context != configuration.getContext()) {
            if (core != null) core.closed = true;
            core = new FetchCore(configuration.getContext(), namespace);
            CORES.put(namespace, core);
        }
        core.configure(configuration);
        return core;
    }

    private synchronized void configure(FetchConfiguration configuration) {
        networkType = configuration.getGlobalNetworkType();
        concurrentLimit = configuration.getConcurrentLimit();
        progressInterval = configuration.getProgressInterval();
        FetchNotificationManager manager = configuration.getNotificationManager();
        if (manager != null) {
            notificationManager = manager;
            if (actionReceiver == null) {
                actionReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!closed) notificationManager.handleNotificationAction(intent);
                    }
                };
                ContextCompat.registerReceiver(context, actionReceiver,
                        new IntentFilter(manager.getNotificationManagerAction()), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
        startNext();
    }

    @Override
    public synchronized Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        if (request.getEnqueueAction() == EnqueueAction.INCREMENT_FILE_NAME) {
            request.setFile(freeName(request.getFile()));
        }
        // Only INCREMENT_FILE_NAME changes anything here: every other enqueue action fails on an
        // existing id, where Fetch's REPLACE_EXISTING would replace the old download.
        if (downloads.containsKey(request.getId())) {
            post(() -> func2.call(Error.REQUEST_ALREADY_EXIST));
            return this;
        }
        DownloadInfo download = new DownloadInfo(namespace, request);
        downloads.put(download.id, download);
        post(() -> func.call(request));
        download.status = Status.ADDED;
        emit(download, FetchListener::onAdded);
        download.status = Status.QUEUED;
        emit(download, (listener, d) -> listener.onQueued(d, false));
        startNext();
        return this;
    }

    /** The path, or "name (n).ext" with the first n whose file neither exists nor belongs to a download. */
    private String freeName(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = path;
        for (int n = 1; new File(candidate).exists() || isTaken(candidate); n++) {
            candidate = new File(file.getParentFile(), base + " (" + n + ")" + extension).getPath();
        }
        return candidate;
    }

    private boolean isTaken(String path) {
        for (DownloadInfo download : downloads.values()) {
            if (download.file.equals(path)) return true;
        }
        return false;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public synchronized Fetch pause(int id) {
        DownloadInfo download = downloads.get(id);
        if (download != null && (download.status == Status.QUEUED || download.status == Status.DOWNLOADING)) {
            stop(download, Status.PAUSED);
            emit(download, FetchListener::onPaused);
            startNext();
        }
        return this;
    }

    @Override
    public synchronized Fetch resume(int id) {
        DownloadInfo download = downloads.get(id);
        if (download != null && download.status == Status.PAUSED) {
            download.status = Status.QUEUED;
            emit(download, FetchListener::onResumed);
            startNext();
        }
        return this;
    }

    @Override
    public synchronized Fetch retry(int id) {
        DownloadInfo download = downloads.get(id);
        if (download != null && (download.status == Status.FAILED || download.status == Status.CANCELLED)) {
            download.status = Status.QUEUED;
            download.error = Error.NONE;
            emit(download, (listener, d) -> listener.onQueued(d, false));
            startNext();
        }
        return this;
    }

    @Override
    public synchronized Fetch cancel(int id) {
        DownloadInfo download = downloads.get(id);
        if (download != null && (download.status == Status.QUEUED || download.status == Status.DOWNLOADING
                || download.status == Status.PAUSED)) {
            stop(download, Status.CANCELLED);
            emit(download, FetchListener::onCancelled);
            startNext();
        }
        return this;
    }

    @Override
    public synchronized Fetch remove(int id) {
        DownloadInfo download = downloads.remove(id);
        if (download != null) {
            stop(download, Status.REMOVED);
            emit(download, FetchListener::onRemoved);
            startNext();
        }
        return this;
    }

    @Override
    public synchronized Fetch delete(int id) {
        DownloadInfo download = downloads.remove(id);
        if (download != null) {
            stop(download, Status.DELETED);
            new File(download.file).delete();
            emit(download, FetchListener::onDeleted);
            startNext();
        }
        return this;
    }

    /** The running transfer, if any, writes nothing more. */
    private void stop(DownloadInfo download, Status status) {
        download.status = status;
        download.waiting = false;
        download.run++;
    }

    /** Starts queued downloads while the limit allows and the network type is met. */
    private void startNext() {
        int running = 0;
        for (DownloadInfo download : downloads.values()) {
            if (download.status == Status.DOWNLOADING) running++;
        }
        boolean allowed = isNetworkAllowed();
        boolean waiting = false;
        for (DownloadInfo download : downloads.values()) {
            if (download.status != Status.QUEUED) continue;
            if (!allowed) {
                waiting = true;
                if (!download.waiting) {
                    download.waiting = true;
                    emit(download, FetchListener::onWaitingNetwork);
                    emit(download, (listener, d) -> listener.onQueued(d, true));
                }
            } else if (running < concurrentLimit) {
                running++;
                download.waiting = false;
                download.status = Status.DOWNLOADING;
                int run = ++download.run;
                Thread thread = new Thread(() -> transfer(download, run), "fetch-" + download.id);
                thread.setDaemon(true);
                thread.start();
            }
        }
        // A queued download with no allowed network is checked again by polling every
        // NETWORK_CHECK_INTERVAL, where Fetch reacts to connectivity changes it is told of.
        if (waiting && !networkCheckPosted) {
            networkCheckPosted = true;
            handler.postDelayed(() -> {
                synchronized (this) {
                    networkCheckPosted = false;
                    if (!closed) startNext();
                }
            }, NETWORK_CHECK_INTERVAL);
        }
    }

    private boolean isNetworkAllowed() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return false;
        switch (networkType) {
            case WIFI_ONLY:
                return info.getType() == ConnectivityManager.TYPE_WIFI;
            case UNMETERED:
                return !manager.isActiveNetworkMetered();
            // GLOBAL_OFF lands here and allows any connection; in Fetch it defers to each
            // request's own network type, which requests here do not have.
            default:
                return true;
        }
    }

    /** Runs on the download's own thread; a transfer that no longer holds the current run stops. */
    private void transfer(DownloadInfo download, int run) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            long offset;
            synchronized (this) {
                offset = download.downloaded;
            }
            connection = (HttpURLConnection) new URL(download.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(download, run, code == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + code + " for " + download.url));
                return;
            }
            // A server that ignores the range sends the whole file again.
            if (code != HttpURLConnection.HTTP_PARTIAL) offset = 0;
            long length = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            synchronized (this) {
                if (download.run != run) return;
                File parent = new File(download.file).getParentFile();
                if (parent != null) parent.mkdirs();
                out = new FileOutputStream(download.file, offset > 0);
                download.downloaded = offset;
                download.total = length < 0 ? -1 : offset + length;
                emit(download, (listener, d) -> listener.onStarted(d, Collections.singletonList(new DownloadBlock()), 1));
            }
            byte[] buffer = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastBytes = offset;
            int read;
            while ((read = in.read(buffer)) != -1) {
                synchronized (this) {
                    if (download.run != run || closed) return;
                    out.write(buffer, 0, read);
                    download.downloaded += read;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= progressInterval) {
                        long speed = (download.downloaded - lastBytes) * 1000 / Math.max(now - lastTime, 1);
                        long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                        emit(download, (listener, d) -> listener.onDownloadBlockUpdated(d, new DownloadBlock(), 1));
                        emit(download, (listener, d) -> listener.onProgress(d, eta, speed));
                        lastTime = now;
                        lastBytes = download.downloaded;
                    }
                }
            }
            synchronized (this) {
                if (download.run != run) return;
                out.close();
                download.total = download.downloaded;
                download.status = Status.COMPLETED;
                emit(download, FetchListener::onCompleted);
                startNext();
            }
        } catch (IOException e) {
            fail(download, run, errorOf(e), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) connection.disconnect();
        }
    }

    private static Error errorOf(IOException e) {
        if (e instanceof UnknownHostException) return Error.UNKNOWN_HOST;
        if (e instanceof SocketTimeoutException) return Error.CONNECTION_TIMED_OUT;
        if (e instanceof FileNotFoundException) return Error.WRITE_PERMISSION_DENIED;
        return Error.UNKNOWN;
    }

    private synchronized void fail(DownloadInfo download, int run, Error error, Throwable throwable) {
        if (download.run != run) return;
        download.status = Status.FAILED;
        download.error = error;
        emit(download, (listener, d) -> listener.onError(d, error, throwable));
        startNext();
    }

    private interface Event {
        void send(FetchListener listener, Download download);
    }

    /** Sends a copy of the download as it is now to every listener and the notification manager, on the main thread. */
    private void emit(DownloadInfo download, Event event) {
        DownloadInfo copy = download.copy();
        post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener, copy);
            }
            FetchNotificationManager manager = notificationManager;
            if (manager != null) manager.postDownloadUpdate(copy);
        });
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (!closed) runnable.run();
        });
    }
}
