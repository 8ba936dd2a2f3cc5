/*
 * Searches the catalogue by title in the background and hands the matches to the search dialog.
 * search trims the keyword and starts a PMTAysncTask with this presenter as its callbacks.
 * onAysncStart clears the list, onAysncProcess scans BookModel's books into found, and
 * onAysncFinish copies found into results and shows either the titles or a no-match message.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.widget.ProgressBar;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.object.PMTAysncTask;
import com.cydenix.jmbookstore.view.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the catalogue's books whose title holds the keyword, on a PMTAysncTask. A chosen book
 * opens or downloads like a cover, and the search closes.
 */
public class SearchPresenterImpl extends PresenterInterface implements PMTLayoutAsyncTaskInterface {

    private PMTAysncTask task;
    private String keyword;
    /**
     * Written by the background scan; only onAysncFinish moves it into results, so taps keep using
     * the last finished search.
     */
    private List<BookBean> found = new ArrayList<>();
    /**
     * The list a tapped position indexes; it matches the titles on screen row for row.
     */
    private List<BookBean> results = new ArrayList<>();

    /** An empty keyword is refused; a new search cancels the one still running. */
    public void search(String text) {
        keyword = text.trim();
        if (keyword.isEmpty()) {
            ((SearchView) getView()).showMessage(getResString(R.string.search_keyword_empty));
            return;
        }
        // Only the newest task is kept; an earlier one still running is told to cancel before the
        // new one starts.
        if (task != null) task.cancel(true);
        task = new PMTAysncTask(this);
        task.execute();
    }

    public void onItemClick(int position) {
        CoverFlowPresenterImpl.openOrDownload(getView().getContext(), results.get(position));
        ((SearchView) getView()).finish();
    }

    @Override
    public void onConfigurationChanged() {
        getView().setLayoutSize(getView().getContext(), Values.isPortrait(getView().getContext()));
    }

    @Override
    public void onAysncStart() {
        ((SearchView) getView()).showResults(new ArrayList<>());
    }

    @Override
    public void onAysncProcess() {
        // Matching ignores case: the keyword "Rose" becomes "rose" and finds the title "The Rose
        // Garden"; a book with a null title is skipped.
        String word = keyword.toLowerCase(Locale.getDefault());
        List<BookBean> list = new ArrayList<>();
        for (BookBean book : BookModel.getInstance().getList())
            if (book.getTitle() != null && book.getTitle().toLowerCase(Locale.getDefault()).contains(word))
                list.add(book);
        // The new list replaces found whole instead of adding to it, so a repeated search doesn't
        // pile up old matches.
        found = list;
    }

    @Override
    public void onAysncFinish() {
        results = found;
        // No match puts the keyword into the message and leaves results empty, so there is no row
        // to tap.
        if (results.isEmpty()) {
            ((SearchView) getView()).showMessage(getView().getContext().getString(R.string.search_no_match, keyword));
            return;
        }
        List<String> titles = new ArrayList<>();
        for (BookBean book : results) titles.add(book.getTitle());
        ((SearchView) getView()).showResults(titles);
    }

    @Override
    public void onAysncCancel() {
    }

    @Override
    public void onAysncError() {
    }

    @Override
    public ProgressBar getProgressBar() {
        return ((SearchView) getView()).getProgressBar();
    }
}
