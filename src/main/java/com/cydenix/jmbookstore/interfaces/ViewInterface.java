package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.view.View;

/**
 * The view half of a view/presenter pair. A PMTActivity sets its content from getLayoutRes; a
 * ChildFragment inflates getLayoutRes, or takes getLayoutView when that is 0. Either host then
 * calls findView with the root view.
 */
public abstract class ViewInterface {

    private Context context;
    private PresenterInterface presenter;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PresenterInterface getPresenter() {
        return presenter;
    }

    public void setPresenter(PresenterInterface presenter) {
        this.presenter = presenter;
    }

    public void findView(Context context, View layoutView) {
        setContext(context);
        findView(layoutView);
    }

    public abstract void findView(View layoutView);

    public abstract int getLayoutRes();

    public View getLayoutView() {
        return null;
    }

    public void setLayoutSize(Context context, boolean isPortrait) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroyView() {
    }

    public void FocusPage() {
    }

    public void notFocusPage() {
    }

    public void afterLoading() {
    }

    public void beforeLoading() {
    }

    public int getFragmentLayout() {
        return 0;
    }

    public void startForSmooth() {
    }

    public void stopForSmooth() {
    }
}
