package com.cydenix.jmbookstore.bean;

import com.cydenix.jmbookstore.interfaces.BookInterface;

/**
 * A book of the catalogue. file is the name its download and its cover view go by;
 * cover and zip are the URLs of its cover image and of the book.
 */
public class BookBean implements BookInterface {
    private String id;
    private String title;
    private String category_id;
    private String cover;
    private String zip;
    private String date;
    private String file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
