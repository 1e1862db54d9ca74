// Stand-in for youtubedl-android's VideoInfo (com.yausername.youtubedl_android.mapper): the served
// library's engine is native binaries, which can't run on the JVM host. What getInfo found at a URL.
package com.yausername.youtubedl_android.mapper;

import java.util.ArrayList;

public class VideoInfo {
    private final String title;
    private final String thumbnail;
    private final ArrayList<VideoFormat> formats;

    public VideoInfo(String title, String thumbnail, ArrayList<VideoFormat> formats) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.formats = formats;
    }

    public String getTitle() {
        return title;
    }

    /** An absolute URL, or null when there is none. */
    public String getThumbnail() {
        return thumbnail;
    }

    public ArrayList<VideoFormat> getFormats() {
        return formats;
    }
}
