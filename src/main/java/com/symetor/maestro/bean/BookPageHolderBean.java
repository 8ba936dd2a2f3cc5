/*
 * Persists one record per page through SugarRecord. The constructor sets the book, page name and
 * holder, and setInfo adds the download version, URL and zip paths afterwards. hasInfo reports
 * whether those four download fields are filled. The unzip path is also the base for the thumbnail
 * lookup and the folder that deleteUnzippath removes.
 */
package com.symetor.maestro.bean;

import com.symetor.maestro.orm.SugarRecord;
import com.symetor.maestro.orm.dsl.Unique;

import java.io.File;

public class BookPageHolderBean extends SugarRecord {
    /*
    下載後要補資料上去
     */
    private String bookid = "";
    /**
     * Marked unique for the ORM, so each page name can back only one stored row.
     */
    @Unique
    private String pagename = "";
    private String pageholder = "";

    private String version = "";
    private String downloadurl = "";

    private String unzippath = "";
    private String zippath = "";

    private String background = "";
    /**
     * Width and height are kept as strings, with "0" until setBackground or the setters supply
     * real values.
     */
    private String width = "0";
    private String height = "0";

    public BookPageHolderBean() {
    }

    public BookPageHolderBean(String bookId, String pageName, String pageHolder){
        this.bookid = bookId;
        this.pagename = pageName;
        this.pageholder = pageHolder;
    }

    public void setInfo(String version, String downloadUrl, String zipPath, String unzipPath){
        this.version = version;
        this.downloadurl = downloadUrl;
        this.zippath = zipPath;
        this.unzippath = unzipPath;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBackground() {
        return background;
    }

    /**
     * Sets the background image name together with its size, so the three stay consistent.
     */
    public void setBackground(String background, String width, String height) {
        this.background = background;
        this.width = width;
        this.height = height;
    }

    public String getPageName(){
        return pagename;
    }
    public void setPageName(String pageName){
        this.pagename = pageName;
    }

    public String getPageholder() {
        return pageholder;
    }

    public void setPageholder(String pageholder) {
        this.pageholder = pageholder;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getUnzippath() {
        return unzippath;
    }

    public void deleteUnzippath() {
        File unzipFolder = new File(unzippath);
        deleteRecursive(unzipFolder);
    }

    /**
     * Children go first, because File.delete removes a directory only when it is empty.
     */
    private static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or an unreadable path, and then only the entry
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children) deleteRecursive(child);
        // The result of delete is ignored, so a failure leaves files behind without any error.
        file.delete();
    }

    public void setUnzippath(String unzippath) {
        this.unzippath = unzippath;
    }

    public String getZippath() {
        return zippath;
    }

    public void setZippath(String zippath) {
        this.zippath = zippath;
    }

    public boolean hasInfo(){
        // Checks only the four fields set by setInfo. The background and size do not count, and a
        // null passed to setInfo makes this throw.
        return !unzippath.isEmpty() && !zippath.isEmpty() && !version.isEmpty() && !downloadurl.isEmpty();
    }

    public String getBookThumb(String bookId){
        // With unzip path "/data/x" and background "a.png", this looks for "/data/x/thumb/a.png".
        File thumb = new File(getUnzippath() + "/" + "thumb" + "/" + getBackground());

        // The bookId argument, not the stored bookid field, selects BookSetting's thumbnail when
        // the extracted file is absent.
        if(!thumb.exists()) {
            return BookSetting.getInstance().getBookThumb(bookId);
        }else {
            return thumb.toString();
        }
    }
}
