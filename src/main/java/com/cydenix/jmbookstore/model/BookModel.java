/*
 * Holds the catalogue's books in one shared instance, loaded on first use from JSON in
 * PMTSharedPreferences and written back there on each update or clear. Readers always get copies,
 * so changing a returned list never alters the model; SyncData feeds it changed books through
 * update.
 */
package com.cydenix.jmbookstore.model;

import com.alibaba.fastjson.JSON;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** The catalogue's books, kept in the app's storage. */
public class BookModel {

    private static BookModel instance;

    private List<BookBean> books;

    public static synchronized BookModel getInstance() {
        if (instance == null) instance = new BookModel();
        return instance;
    }

    public synchronized List<BookBean> getList() {
        // Loads from storage once; when nothing is stored, or the preferences aren't ready, it
        // returns an empty list without caching it, so a later call tries storage again.
        if (books == null) {
            PMTSharedPreferences preferences = PMTSharedPreferences.getInstance();
            String json = preferences == null ? null : preferences.getBooks();
            if (json == null) return new ArrayList<>();
            books = JSON.parseArray(json, BookBean.class);
        }
        // A copy, so callers may change it freely.
        return new ArrayList<>(books);
    }

    public boolean hasData() {
        return !getList().isEmpty();
    }

    public BookBean getBook(String id) {
        for (BookBean book : getList())
            if (book.getId().equals(id)) return book;
        return null;
    }

    public List<BookBean> getList(String categoryId) {
        List<BookBean> list = new ArrayList<>();
        // categoryId must be non-null, since equals is called on it; books with a null category
        // simply don't match.
        for (BookBean book : getList())
            if (categoryId.equals(book.getCategory_id())) list.add(book);
        return list;
    }

    /** Adds the changed books, replacing those with the same id. */
    public synchronized void update(List<BookBean> changed) {
        // Works on a copy and swaps it in at the end. For stored [a, b, c] and changed [a', d],
        // the result is [b, c, a', d], so a replaced book moves to the end.
        List<BookBean> list = getList();
        for (BookBean book : changed) {
            int index = indexOf(list, book.getId());
            if (index >= 0) list.remove(index);
            list.add(book);
        }
        books = list;
        PMTSharedPreferences preferences = PMTSharedPreferences.getInstance();
        // Without preferences the change lives only in memory.
        if (preferences != null) preferences.saveBooks(JSON.toJSONString(list));
    }

    /**
     * A linear scan by id that returns -1 when the id is absent.
     */
    private static int indexOf(List<BookBean> list, String id) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getId().equals(id)) return i;
        return -1;
    }

    /** Forgets the books, in memory and in storage. */
    public synchronized void clear() {
        // An empty list rather than null, so getList won't reload the old books from storage.
        books = new ArrayList<>();
        PMTSharedPreferences preferences = PMTSharedPreferences.getInstance();
        if (preferences != null) preferences.saveBooks(null);
    }
}
