package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.view.CoverFlowView;

/** Home: the newest books, all categories, newest first. */
public class NewViewPresenterImpl extends CoverFlowPresenterImpl {

    public NewViewPresenterImpl() {
        super(null, null);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ((CoverFlowView) getView()).setTitleView(getResString(R.string.new_books));
    }
}
