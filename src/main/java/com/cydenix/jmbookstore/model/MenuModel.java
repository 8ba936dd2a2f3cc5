/*
 * Holds one shared list of menu categories; saveList and getList each copy it under the instance
 * lock, so callers never share the stored list.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.MenuLeftBean;

import java.util.ArrayList;
import java.util.List;

/** The categories the left menu shows. */
public class MenuModel {

    private static MenuModel instance;

    private List<MenuLeftBean> list = new ArrayList<>();

    public static synchronized MenuModel getInstance() {
        if (instance == null) instance = new MenuModel();
        return instance;
    }

    public synchronized void saveList(List<MenuLeftBean> menuList) {
        // A null menuList throws here and leaves the old list in place.
        list = new ArrayList<>(menuList);
    }

    public synchronized List<MenuLeftBean> getList() {
        return new ArrayList<>(list);
    }
}
