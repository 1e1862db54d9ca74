// Stand-in for youtubedl-android's VideoFormat (com.yausername.youtubedl_android.mapper): the served
// library's engine is native binaries, which can't run on the JVM host. One downloadable stream.
package com.yausername.youtubedl_android.mapper;

public class VideoFormat {
    private final String format;
    private final String url;

    public VideoFormat(String format, String url) {
        this.format = format;
        this.url = url;
    }

    /** A name that tells the formats of one video apart, such as "mp4 720p". */
    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }
}
