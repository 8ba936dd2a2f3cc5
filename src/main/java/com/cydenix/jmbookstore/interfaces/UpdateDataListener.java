package com.cydenix.jmbookstore.interfaces;

/** What the main screen does for the rest of the app: reload, and show or move its bottom bars. */
public interface UpdateDataListener {
    void LoadData();

    void seekBarBottomShow();

    void seekBarBottomHide();

    void showCatalogBottomBar(String id);

    void showCatalog(String id, String name);

    void showPublisher(String id, String name);

    void showMainBottomBar();

    void setSeekBarPosition(int position);

    void setSeekBarMax(int max);
}
