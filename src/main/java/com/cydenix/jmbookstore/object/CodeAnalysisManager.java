package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.presenterImpl.CoverFlowPresenterImpl;

/**
 * Reads a scanned code or a link. It names a book by its id: the code is the id itself, or a link
 * whose "id" query parameter, or else its last path segment, is the id. A book of the catalogue
 * opens or downloads like a cover; anything else is said in a Toast.
 */
public class CodeAnalysisManager {

    public static CodeAnalysisManager getInstance(Context context) {
        return new CodeAnalysisManager();
    }

    public void Analysis(Context context, String code) {
        BookBean book = findBook(code == null ? "" : code.trim());
        if (book != null)
            CoverFlowPresenterImpl.openOrDownload(context, book);
        else
            Toast.makeText(context, context.getString(R.string.code_unknown, code), Toast.LENGTH_LONG).show();
    }

    private BookBean findBook(String code) {
        BookBean book = BookModel.getInstance().getBook(code);
        Uri uri = Uri.parse(code);
        if (book == null && uri.isHierarchical() && uri.getQueryParameter("id") != null)
            book = BookModel.getInstance().getBook(uri.getQueryParameter("id"));
        if (book == null && uri.getLastPathSegment() != null)
            book = BookModel.getInstance().getBook(uri.getLastPathSegment());
        return book;
    }
}
