/*
 * Holds one search result's title, author, date and link for reading back; toString builds the
 * two-line text a list row shows.
 */
package com.obrenix.soushu8.model;

public class ListItem {
    private String title;
    private String author;
    private String date;
    private String link;

    public ListItem(String title, String author, String date, String link) {
        this.title = title;
        this.author = author;
        this.date = date;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        // For example, "Glass Road", "Ann Lee" and "2020-07-15" give "Glass Road\nAnn Lee
        // 2020-07-15", with two spaces before the date.
        return title + "\n" + author + "  " + date;
    }
}
