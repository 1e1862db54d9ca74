// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: a downloader with a queue per
// namespace. Real HTTP transfers run on background threads; every callback comes on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

public interface Fetch {
    /**
     * Queues the request: func gets it (its file final) or func2 the error, on the main thread.
     */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    /** Listens to every download of this namespace. */
    Fetch addListener(FetchListener listener);

    /** Stops sending this namespace's events to the listener. */
    Fetch removeListener(FetchListener listener);

    /** Stops a queued or running download, keeping what it has written. */
    Fetch pause(int id);

    /** Continues a paused download where it stopped. */
    Fetch resume(int id);

    /** Runs a failed or cancelled download again. */
    Fetch retry(int id);

    /** Stops a download for good, keeping it and its partial file. */
    Fetch cancel(int id);

    /** Drops a download from Fetch, keeping its file. */
    Fetch remove(int id);

    /** Drops a download from Fetch and deletes its file. */
    Fetch delete(int id);

    final class Impl {
        private Impl() {
        }

        /**
         * Instances of one namespace share one queue and one set of listeners; the latest
         * configuration sets its network type, limit, interval and notification manager.
         */
        public static Fetch getInstance(FetchConfiguration configuration) {
            return FetchCore.get(configuration);
        }
    }
}
