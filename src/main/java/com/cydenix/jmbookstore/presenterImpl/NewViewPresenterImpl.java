package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.sort.SortManager;

/** Home: the newest books, all categories, newest first. */
public class NewViewPresenterImpl extends CoverFlowPresenterImpl {

    public NewViewPresenterImpl() {
        super(null);
    }

    /** Home is the first view of the books, so it orders the catalogue it is given before showing it. */
    @Override
    public void onViewCreated() {
        SortManager.getInstance().fillSortData();
        super.onViewCreated();
    }

    @Override
    protected String getTitle() {
        return getResString(R.string.new_books);
    }
}
