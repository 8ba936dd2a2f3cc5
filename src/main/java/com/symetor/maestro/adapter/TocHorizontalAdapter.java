/*
 * Builds the table of contents as a list of rows, one for each top-level entry of the given
 * BookPage. Each row holds a TocVerticalAdapter for that entry's sub pages. The isSubPageMode
 * flag, set once in the constructor, picks how rows are sized and is passed on to every holder and
 * inner adapter. On bind, a row is scrolled to the sub page whose name equals BookSetting's
 * current page name.
 */
package com.symetor.maestro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.holderview.TocHorizontalHolder;
import com.symetor.maestro.other.DeviceInfo;

import java.util.ArrayList;

public class TocHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int height;
    BookPage bookPages;
    View.OnClickListener mOnClickListener;
    boolean isSubPageMode = false;

    public TocHorizontalAdapter(int itemImageH, BookPage bookPage, View.OnClickListener onClickListener, boolean isMiniPage) {
        super();
        bookPages = bookPage;
        height = itemImageH;
        mOnClickListener = onClickListener;
        isSubPageMode = isMiniPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maestro_toc_child_vertical_item, parent, false);

        // Sub-page rows get a fixed width from the device's scaled size, and other rows get a
        // height taken from the parent's width, so only one dimension is overridden in each mode.
        if (isSubPageMode) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The parent's context must be an Activity, or the cast throws. Integer math
            // multiplies before dividing: a scaled size of 400 gives 400 * 105 / 100 = 420.
            params.width = DeviceInfo.getSize((Activity) parent.getContext()).getSpecificSize(500.0) * 105 / 100;
            view.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A parent measured 1000 wide gives 1000 / 2.86 = 349.65, truncated to 349. A parent
            // not yet measured gives 0.
            params.height = (int)((float)parent.getMeasuredWidth() / 2.86f);
            view.setLayoutParams(params);
        }

        return new TocHorizontalHolder(view, height, isSubPageMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int currentIndex) {
        TocHorizontalHolder tocHorizontalHolder = (TocHorizontalHolder) holder;
        BookPage bookPage = bookPages.getPages().get(currentIndex);
        // Holders are recycled, so the previous row's data is cleared before a new inner adapter
        // is attached.
        tocHorizontalHolder.clearData();
        tocHorizontalHolder.setData(new TocVerticalAdapter(bookPage, mOnClickListener, height, isSubPageMode));

        ArrayList<BookPage> subBookPages = bookPage.getPages();
        // Only the first sub page whose name matches is scrolled to, and with no match the row
        // keeps its default scroll. A null page name throws.
        for (int i = 0; i < subBookPages.size(); i++) {
            if (subBookPages.get(i).getPageName().equals(BookSetting.getInstance().getCurrentPageName())) {
                tocHorizontalHolder.scrollToSelect(i);
                break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return bookPages.getPages().size();
    }
}
