/*
 * Lays the books out as RecyclerView grid tiles and reuses GalleryFlowAdapter.bindCover for each
 * tile's tag, download state and cover. onCreateViewHolder works out the tile size from the
 * parent's measured width and spanCount and keeps it in fields, which onBindViewHolder then passes
 * on. Binding therefore relies on a view holder having been created after the parent was measured.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;

import java.util.List;

/**
 * The covers as grid tiles, spanCount to a row, each with its download state on it; showShadow
 * adds the cover flow's reflection below each cover.
 */
public class GridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SHADOW_RATE = 5;

    private final Context context;
    private final List<BookInterface> books;
    private final int spanCount;
    private final boolean showShadow;
    private int coverWidth;
    private int coverHeight;

    public GridViewAdapter(Context context, List<BookInterface> books, int spanCount, boolean showShadow) {
        this.context = context;
        this.books = books;
        this.spanCount = spanCount;
        this.showShadow = showShadow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cover = LayoutInflater.from(context).inflate(R.layout.download_cover_layout, parent, false);
        // Covers keep the cover flow's 232:310 shape.
        coverWidth = parent.getMeasuredWidth() / spanCount;
        // For example, a 1080 px list with 3 columns gives 360 px wide covers, 360 * 310 / 232 =
        // 481 px high, plus 96 px of reflection when showShadow is set.
        coverHeight = coverWidth * 310 / 232;
        // Only the height is set here, and the width stays as the inflated layout gives it.
        cover.getLayoutParams().height = coverHeight + (showShadow ? coverHeight / SHADOW_RATE : 0);
        return new RecyclerView.ViewHolder(cover) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A rate of 0 tells bindCover to skip the reflection.
        GalleryFlowAdapter.bindCover(holder.itemView, (BookBean) books.get(position), coverWidth, coverHeight, showShadow ? SHADOW_RATE : 0);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
