/*
 * Lists the sub pages of one BookPage as child items. Each is marked checked when its name equals
 * BookSetting's current page name, and every item shares the click listener passed in.
 */
package com.symetor.maestro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.holderview.TocVerticalHolder;

public class TocVerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View.OnClickListener mOnClickListener;
    BookPage bookPage;
    int height;

    boolean isSubPageMode = false;
    int maxChildHeight = 0;


    public TocVerticalAdapter(BookPage bookpage, View.OnClickListener onClickListener, int itemImageH, boolean isMiniPage) {
        super();
        bookPage = bookpage;
        mOnClickListener = onClickListener;
        height = itemImageH;
        this.isSubPageMode = isMiniPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent .getContext()).inflate(R.layout.maestro_toc_child_item, parent, false);
        return new TocVerticalHolder(view, isSubPageMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int currentIndex) {
        TocVerticalHolder tocChildHolder = (TocVerticalHolder) holder;
        BookPage mPage = bookPage.getPages().get(currentIndex);
        String pageName = mPage.getPageName();
        boolean checked = false;
        // Compared on each bind, so a rebind after the current page changes updates the checked
        // state. A null page name throws here.
        if (pageName.equals(BookSetting.getInstance().getCurrentPageName())) {
            checked = true;
        }

        tocChildHolder.setPageName(pageName);
        // The third argument flags the final item: with 5 pages only index 4 passes true.
        tocChildHolder.setImageWithName(mPage.getPageName(), checked, currentIndex == (getItemCount() - 1) , height);
        tocChildHolder.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return bookPage.getPages().size();
    }
}
