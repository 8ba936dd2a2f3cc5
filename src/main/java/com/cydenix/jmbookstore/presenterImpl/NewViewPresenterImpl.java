package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.R;

/** Home: the newest books, all categories, newest first. */
public class NewViewPresenterImpl extends CoverFlowPresenterImpl {

    public NewViewPresenterImpl() {
        super(null);
    }

    @Override
    protected String getTitle() {
        return getResString(R.string.new_books);
    }
}
