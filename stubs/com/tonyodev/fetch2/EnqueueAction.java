// Stand-in for Fetch's EnqueueAction (com.tonyodev.fetch2), which no registry serves: what enqueue
// does when the request's file or id is taken.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    /** A request whose id is already in Fetch fails with REQUEST_ALREADY_EXIST; an existing file is overwritten. */
    DO_NOT_ENQUEUE_IF_EXISTING,
    /** A file that exists, or that another download will write, gets a numbered name: "name (1).mp4". */
    INCREMENT_FILE_NAME
}
