/*
 * Feeds a Gallery cover flow from a list of books and shares its cover binding with
 * GridViewAdapter. getView reuses or inflates a download_cover_layout and sizes it to the cover
 * plus its reflection. bindCover then tags the view with the book's file name, has
 * DownloadCoverLayout show the download state, and loads the cover through Glide as the view's
 * background. The list is kept by reference, so the caller's later changes to it change what the
 * adapter reports.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.customView.DownloadCoverLayout;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.object.ImageShadowLoader;

import java.util.List;

/** The cover flow's covers, each with its reflection below it and its download state on it. */
public class GalleryFlowAdapter extends BaseAdapter {

    private final Context context;
    private final List<BookInterface> books;
    private final int coverWidth;
    private final int coverHeight;
    /**
     * This divides the cover height to give the reflection's height. getView divides by it, so it
     * must not be 0 here.
     */
    private final int shadowRate;

    public GalleryFlowAdapter(Context context, List<BookInterface> books, int coverWidth, int coverHeight, int shadowRate) {
        this.context = context;
        this.books = books;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.shadowRate = shadowRate;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays with a book only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cover = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.download_cover_layout, parent, false);
        // The height is the cover plus a reflection of coverHeight / shadowRate. For example, 310
        // px at rate 5 gives 310 + 62 = 372 px. The params are set on every call, reused views
        // included.
        cover.setLayoutParams(new Gallery.LayoutParams(coverWidth, coverHeight + coverHeight / shadowRate));
        bindCover(cover, (BookBean) books.get(position), coverWidth, coverHeight, shadowRate);
        return cover;
    }

    /**
     * Tags the cover view with the book's file name, shows its download state, and loads its cover
     * image (width × height, with a reflection unless shadowRate is 0) as the view's background.
     */
    static void bindCover(final View cover, BookBean book, final int width, final int height, final int shadowRate) {
        final String file = book.getFile();
        // The tag is reset on each bind, so a reused view carries the current book's file name and
        // not the previous one.
        cover.setTag(file);
        new DownloadCoverLayout(cover).checkStatus(file, "");
        // CustomViewTarget ties the load to the view, so a reused view's earlier request is
        // replaced by this one.
        Glide.with(cover.getContext()).asBitmap().load(book.getCover()).into(new CustomViewTarget<View, Bitmap>(cover) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A shadowRate of 0 (the grid without shadows) uses the loaded bitmap as it is.
                // Otherwise ImageShadowLoader builds the cover with its reflection from the file
                // name, the bitmap and the sizes.
                Bitmap image = shadowRate > 0 ? ImageShadowLoader.getInstance().getShadowImage(file, resource, width, height, shadowRate) : resource;
                cover.setBackground(new BitmapDrawable(cover.getResources(), image));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Failed and cleared loads both fall back to the placeholder colour, so a view is
                // never left showing another book's cover.
                cover.setBackgroundResource(R.color.cover_placeholder);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                cover.setBackgroundResource(R.color.cover_placeholder);
            }
        });
    }
}
