/*
 * Serializable holder for one APK download: a URL, an int icon value and five message strings,
 * copied one by one from the constructor arguments into public, mutable fields.
 */
package com.cydenix.jmbookstore.update;

import java.io.Serializable;

public class DownObject implements Serializable {
    private static final long serialVersionUID = 19930929L;
    public String APK_url;
    public int AppIcon;
    public String FinishMsg;
    public String ErrorMsg;
    public String Ticker;
    public String ContentText;
    public String ContentTitle;

    public DownObject(String apk_url, int appIcon, String finish, String error,
                      String ticker, String contentText, String title) {
        this.APK_url = apk_url;
        this.AppIcon = appIcon;
        this.FinishMsg = finish;
        this.ErrorMsg = error;
        this.Ticker = ticker;
        this.ContentText = contentText;
        this.ContentTitle = title;
    }
}
