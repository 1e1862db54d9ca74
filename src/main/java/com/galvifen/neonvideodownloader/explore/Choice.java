package com.galvifen.neonvideodownloader.explore;

/**
 * One quality offered in DialogChooseQuality: its link, its resolution label and, once known, its
 * readable size.
 */
public class Choice {
    private String link;
    private String resolution;
    private String size;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
