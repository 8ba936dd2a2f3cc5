package com.symetor.maestro.bean;

import android.content.Context;
import android.content.Intent;

import com.symetor.maestro.ReaderActivity;
import com.symetor.maestro.builders.OpenBook;

/**
 * The reader's settings for the app, one instance. openBook starts the reader screen for a book.
 */
public class BookSetting {
    /** A book id names a folder here; an id starting "../../.." climbs back out to an absolute folder. */
    private static final String BOOK_ROOT = "/storage/emulated/0/";

    private static BookSetting instance;

    private BookSetting() {
    }

    public static BookSetting getInstance() {
        if (instance == null) {
            instance = new BookSetting();
        }
        return instance;
    }

    public void openBook(OpenBook openBook) {
        Context context = openBook.getContext();
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra(ReaderActivity.BOOK_PATH, BOOK_ROOT + openBook.getBookId());
        intent.putExtra(ReaderActivity.LANG, openBook.getLang());
        context.startActivity(intent);
    }
}
