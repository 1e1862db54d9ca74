// Stand-in for Fetch's Error (com.tonyodev.fetch2), which no registry serves: why a download or an
// enqueue failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE,
    UNKNOWN,
    /** The server answered 404. */
    HTTP_NOT_FOUND,
    /** The server answered another status of 400 or above. */
    REQUEST_NOT_SUCCESSFUL,
    CONNECTION_TIMED_OUT,
    UNKNOWN_HOST,
    /** The file could not be opened for writing. */
    WRITE_PERMISSION_DENIED,
    /** A download with the request's id is already in Fetch. */
    REQUEST_ALREADY_EXIST
}
