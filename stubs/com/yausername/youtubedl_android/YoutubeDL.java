// Stand-in for youtubedl-android's YoutubeDL (com.yausername.youtubedl_android): the served library
// runs Python and yt-dlp as Android native binaries, which can't run on the JVM host. getInfo does the
// work itself: it reads the URL and finds the video links of a page (jsoup) or takes a direct video
// link as it is. There is no engine to install or update.
package com.yausername.youtubedl_android;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.yausername.youtubedl_android.mapper.VideoFormat;
import com.yausername.youtubedl_android.mapper.VideoInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class YoutubeDL {
    private static final YoutubeDL INSTANCE = new YoutubeDL();
    private static final int TIMEOUT = 15000;

    public enum UpdateStatus {
        DONE, ALREADY_UP_TO_DATE
    }

    private YoutubeDL() {
    }

    public static YoutubeDL getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the stand-in has no engine to install. */
    public void init(Application application) throws YoutubeDLException {
    }

    /** The stand-in has no engine to update. */
    public UpdateStatus updateYoutubeDL(Context context) {
        return UpdateStatus.ALREADY_UP_TO_DATE;
    }

    public String version(Context context) {
        return "stand-in 1.0";
    }

    /**
     * Reads the URL (redirects followed). A video/* answer gives one format, the URL itself, titled
     * from its file name; a page gives its title, thumbnail and one format per video link on it. A
     * page with no video, or a URL that can't be read or answers 400 or above, throws.
     */
    public VideoInfo getInfo(String url) throws YoutubeDLException, InterruptedException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code >= 400) throw new YoutubeDLException("HTTP " + code + " for " + url);
            String pageUrl = connection.getURL().toString();
            String type = connection.getContentType();
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("video/")) {
                ArrayList<VideoFormat> formats = new ArrayList<>();
                formats.add(new VideoFormat(subtype(type), url));
                return new VideoInfo(fileTitle(pageUrl), null, formats);
            }
            try (InputStream in = connection.getInputStream()) {
                return readPage(Jsoup.parse(in, null, pageUrl), pageUrl);
            }
        } catch (IOException e) {
            throw new YoutubeDLException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static VideoInfo readPage(Document document, String pageUrl) throws YoutubeDLException {
        String title = metaContent(document, "og:title", false);
        if (title.isEmpty()) title = document.title().trim();
        if (title.isEmpty()) title = Uri.parse(pageUrl).getHost();
        String thumbnail = metaContent(document, "og:image", true);

        // link -> name, in page order, each link once
        Map<String, String> links = new LinkedHashMap<>();
        for (Element element : document.select("video[src], video source[src]")) {
            String link = element.absUrl("src");
            if (link.isEmpty() || links.containsKey(link)) continue;
            String kind = element.hasAttr("type") ? subtype(element.attr("type")) : extension(link);
            String res = element.attr("res").trim();
            String label = element.attr("label").trim();
            StringBuilder name = new StringBuilder(kind);
            if (!res.isEmpty()) name.append(' ').append(res.matches("\\d+") ? res + "p" : res);
            if (!label.isEmpty() && !name.toString().endsWith(" " + label)) name.append(' ').append(label);
            links.put(link, name.toString().trim());
        }
        for (Element element : document.select("meta[property=og:video], meta[property=og:video:url]")) {
            String link = element.absUrl("content");
            if (link.isEmpty() || links.containsKey(link)) continue;
            links.put(link, extension(link));
        }

        if (links.isEmpty()) throw new YoutubeDLException("No video found at " + pageUrl);

        // names that don't tell the formats apart get a running number
        boolean distinct = new HashSet<>(links.values()).size() == links.size();
        ArrayList<VideoFormat> formats = new ArrayList<>();
        int number = 1;
        for (Map.Entry<String, String> entry : links.entrySet()) {
            String name = entry.getValue().isEmpty() ? "video" : entry.getValue();
            formats.add(new VideoFormat(distinct ? name : number++ + " - " + name, entry.getKey()));
        }
        return new VideoInfo(title, thumbnail.isEmpty() ? null : thumbnail, formats);
    }

    private static String metaContent(Document document, String property, boolean absolute) {
        Element meta = document.selectFirst("meta[property=" + property + "]");
        if (meta == null) return "";
        return (absolute ? meta.absUrl("content") : meta.attr("content")).trim();
    }

    /** "video/mp4; codecs=..." -> "mp4" */
    private static String subtype(String type) {
        String mime = type.split(";")[0].trim().toLowerCase(Locale.ROOT);
        return mime.substring(mime.indexOf('/') + 1);
    }

    /** The file extension of a link's path, or "" when it has none. */
    private static String extension(String link) {
        String name = String.valueOf(Uri.parse(link).getLastPathSegment());
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return extension.matches("[a-z0-9]{1,5}") ? extension : "";
    }

    /** The file name of the link without its extension, or its host when the path has none. */
    private static String fileTitle(String link) {
        Uri uri = Uri.parse(link);
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) return uri.getHost();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
