/*
 * Holds one chapter's title and address; a list row shows the title through toString.
 */
package com.obrenix.soushu8.model;

public class ChapterItem {
    private String title;
    private String url;

    public ChapterItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return title;
    }
}
