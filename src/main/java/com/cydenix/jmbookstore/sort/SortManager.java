package com.cydenix.jmbookstore.sort;

import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.model.BookModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Orders the catalogue for the views: newest first, then by title. */
public class SortManager {

    private static SortManager instance;

    private List<BookBean> sortList = new ArrayList<>();

    public static synchronized SortManager getInstance() {
        if (instance == null) instance = new SortManager();
        return instance;
    }

    public synchronized void fillSortData() {
        List<BookBean> list = BookModel.getInstance().getList();
        list.sort(Comparator.comparing(BookBean::getDate, Comparator.nullsLast(Comparator.reverseOrder()))
                .thenComparing(BookBean::getTitle, Comparator.nullsLast(Comparator.naturalOrder())));
        sortList = list;
    }

    /** The sorted books of a category, or all of them for null. */
    public synchronized List<BookBean> getSortList(String categoryId) {
        List<BookBean> list = new ArrayList<>();
        for (BookBean book : sortList)
            if (categoryId == null || categoryId.equals(book.getCategory_id())) list.add(book);
        return list;
    }
}
