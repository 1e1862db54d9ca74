// Stand-in for Fetch's Request (com.tonyodev.fetch2), which no registry serves: a URL to fetch into a file.
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private String file;
    private long identifier;
    private EnqueueAction enqueueAction = EnqueueAction.DO_NOT_ENQUEUE_IF_EXISTING;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Derived from the URL and the file, so the same pair always has the same id. */
    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    /** After enqueue, the path the download writes (INCREMENT_FILE_NAME may have renamed it). */
    public String getFile() {
        return file;
    }

    void setFile(String file) {
        this.file = file;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public EnqueueAction getEnqueueAction() {
        return enqueueAction;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }
}
