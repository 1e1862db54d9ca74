// Stand-in for Fetch's FetchConfiguration (com.tonyodev.fetch2), which no registry serves: how a
// Fetch instance downloads.
package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Immutable download settings for a Fetch instance, gathered by the Builder and copied in by
 * build; the core reads them through package-private getters each time an instance is got.
 */
public final class FetchConfiguration {
    /** The namespace of every configuration (none sets another). */
    public static final String DEFAULT_NAMESPACE = "FetchDefaultNamespace";

    private final Context context;
    private final NetworkType globalNetworkType;
    private final int concurrentLimit;
    private final long progressInterval;
    private final FetchNotificationManager notificationManager;

    private FetchConfiguration(Builder builder) {
        context = builder.context;
        globalNetworkType = builder.globalNetworkType;
        concurrentLimit = builder.concurrentLimit;
        progressInterval = builder.progressInterval;
        notificationManager = builder.notificationManager;
    }

    Context getContext() {
        return context;
    }

    String getNamespace() {
        // Fetch's Builder.setNamespace can choose another namespace; this stub has no such setter.
        return DEFAULT_NAMESPACE;
    }

    NetworkType getGlobalNetworkType() {
        return globalNetworkType;
    }

    int getConcurrentLimit() {
        return concurrentLimit;
    }

    long getProgressInterval() {
        return progressInterval;
    }

    FetchNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public static final class Builder {
        private final Context context;
        private NetworkType globalNetworkType = NetworkType.ALL;
        private int concurrentLimit = 1;
        private long progressInterval = 2000;
        private FetchNotificationManager notificationManager;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setGlobalNetworkType(NetworkType networkType) {
            globalNetworkType = networkType;
            return this;
        }

        /** How many downloads may run at once. */
        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        /** The least time, in milliseconds, between two onProgress calls of a download. */
        public Builder setProgressReportingInterval(long milliseconds) {
            progressInterval = milliseconds;
            return this;
        }

        public Builder setNotificationManager(FetchNotificationManager manager) {
            notificationManager = manager;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
