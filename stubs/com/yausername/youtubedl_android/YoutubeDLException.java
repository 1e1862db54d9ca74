// Stand-in for youtubedl-android's YoutubeDLException (com.yausername.youtubedl_android): the served
// library runs Python and yt-dlp as Android native binaries, which can't run on the JVM host.
package com.yausername.youtubedl_android;

public class YoutubeDLException extends Exception {
    public YoutubeDLException(String message) {
        super(message);
    }

    public YoutubeDLException(Throwable cause) {
        super(cause);
    }
}
