// Part of the Fetch stand-in (com.tonyodev.fetch2), which no registry serves: a download as the queue
// keeps it. Listeners get copies.
package com.tonyodev.fetch2;

final class DownloadInfo implements Download {
    final int id;
    final long identifier;
    final String namespace;
    final String url;
    final String file;
    Status status = Status.NONE;
    Error error = Error.NONE;
    long downloaded;
    long total = -1;
    /** Bumped whenever the running transfer must stop; a transfer only writes while it holds the current run. */
    int run;
    /** Waiting for a connection its network type allows. */
    boolean waiting;

    DownloadInfo(String namespace, Request request) {
        this(request.getId(), request.getIdentifier(), namespace, request.getUrl(), request.getFile());
    }

    private DownloadInfo(int id, long identifier, String namespace, String url, String file) {
        this.id = id;
        this.identifier = identifier;
        this.namespace = namespace;
        this.url = url;
        this.file = file;
    }

    DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo(id, identifier, namespace, url, file);
        copy.status = status;
        copy.error = error;
        copy.downloaded = downloaded;
        copy.total = total;
        return copy;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getIdentifier() {
        return identifier;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getProgress() {
        if (status == Status.COMPLETED) return 100;
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public Error getError() {
        return error;
    }
}
