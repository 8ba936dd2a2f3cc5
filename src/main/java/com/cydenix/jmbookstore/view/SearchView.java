/*
 * Builds the search dialog's widgets and connects them to SearchPresenterImpl. The search icon and
 * the keyboard's action both send the keyword as typed, a tapped row sends its position, and the
 * close icon calls finish. The presenter answers through showResults, showMessage and
 * getProgressBar. The dialog closes only through a FinishListener set from outside; without one,
 * finish does nothing.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.FinishListener;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.SearchPresenterImpl;

import java.util.List;

/** The search dialog: a keyword box with its search and close icons, and the matching titles. */
public class SearchView extends ViewInterface {

    private EditText keyword;
    private ProgressBar progressBar;
    private TextView message;
    private ListView resultList;
    private FinishListener finishListener;

    @Override
    public int getLayoutRes() {
        return R.layout.search_view;
    }

    @Override
    public void findView(View layoutView) {
        keyword = layoutView.findViewById(R.id.search_keyword);
        progressBar = layoutView.findViewById(R.id.search_progress);
        message = layoutView.findViewById(R.id.search_message);
        resultList = layoutView.findViewById(R.id.search_list);
        ImageView go = layoutView.findViewById(R.id.search_go);
        ImageView close = layoutView.findViewById(R.id.search_close);
        ViewSetting.setMainFontIcon(go, "hhcIcon_search");
        ViewSetting.displayImage(close);
        go.setOnClickListener(v -> search());
        // Any editor action starts a search, whatever its id, and returning true marks the event
        // as handled.
        keyword.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        close.setOnClickListener(v -> finish());
        resultList.setOnItemClickListener((parent, v, position, id) ->
                ((SearchPresenterImpl) getPresenter()).onItemClick(position));
        // Sizing here covers the first layout; the presenter calls setLayoutSize again on a
        // configuration change.
        setLayoutSize(getContext(), Values.isPortrait(getContext()));
    }

    private void search() {
        ((SearchPresenterImpl) getPresenter()).search(keyword.getText().toString());
    }

    /** The result list takes half the screen's height, which changes with the orientation. */
    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        // The height is read from the current display each time, so it follows a turn of the
        // screen: a display 1920 pixels high gives the list 960, and 1921 also gives 960 by
        // integer division.
        ViewSetting.LayoutSetting(resultList, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2);
    }

    public void setFinishListsenr(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void finish() {
        if (finishListener != null) finishListener.onFinish();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showResults(List<String> titles) {
        // Showing results hides the message line; the empty list sent at a search's start clears
        // the rows and the message together.
        message.setVisibility(View.GONE);
        resultList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    public void showMessage(String text) {
        // Clearing the adapter first keeps old rows from showing beside a new message.
        resultList.setAdapter(null);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }
}
