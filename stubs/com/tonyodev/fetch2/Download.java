// Stand-in for Fetch's Download (com.tonyodev.fetch2), which no registry serves: what listeners learn
// about a download, as it was when the event happened.
package com.tonyodev.fetch2;

public interface Download {
    /** The id of the request it came from. */
    int getId();

    long getIdentifier();

    String getNamespace();

    String getUrl();

    /** The path written, after any INCREMENT_FILE_NAME renaming. */
    String getFile();

    Status getStatus();

    /** 0..100, or -1 while the length is unknown. */
    int getProgress();

    long getDownloaded();

    /** -1 while unknown. */
    long getTotal();

    Error getError();
}
