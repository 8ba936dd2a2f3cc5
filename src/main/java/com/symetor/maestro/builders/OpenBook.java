package com.symetor.maestro.builders;

import android.content.Context;

/**
 * A book to open in the reader: its id (the book's folder under the device's storage), the reader's
 * language and the context that opens it. Made with {@link Builder}, handed to BookSetting.openBook.
 */
public class OpenBook {
    private final Context context;
    private final String lang;
    private final String bookId;

    private OpenBook(Builder builder, Context context) {
        this.context = context;
        this.lang = builder.lang;
        this.bookId = builder.bookId;
    }

    public Context getContext() {
        return context;
    }

    public String getLang() {
        return lang;
    }

    public String getBookId() {
        return bookId;
    }

    public static class Builder {
        private String lang = "en";
        private String bookId;

        public Builder Lang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder BookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public OpenBook build(Context context) {
            return new OpenBook(this, context);
        }
    }
}
