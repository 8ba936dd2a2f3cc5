package com.symetor.maestro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.data.ReaderValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader screen. A book is a folder holding DATA_FILE, one data-list entry per line in page
 * order, and one picture per page named "<page name>.png". The pages show one per screen and turn
 * by a horizontal swipe. A missing book, an empty data file or a missing picture is said on screen.
 */
public class ReaderActivity extends Activity {
    public static final String BOOK_PATH = "book_path";
    public static final String LANG = "lang";
    public static final String DATA_FILE = "data.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderValues.reset();
        ReaderValues.setLanguage(getIntent().getStringExtra(LANG));
        File book = new File(getIntent().getStringExtra(BOOK_PATH));
        String[] dataList = readDataList(new File(book, DATA_FILE));
        if (dataList == null) {
            setContentView(text("Book not found: " + book));
            return;
        }
        if (dataList.length == 0) {
            setContentView(text("This book has no pages: " + book));
            return;
        }
        ReaderValues.setDataList(dataList);
        RecyclerView pages = new RecyclerView(this);
        pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pages);
        pages.setAdapter(new PageAdapter(book));
        setContentView(pages);
    }

    /** The data file's non-blank lines, or null when it can't be read. */
    private static String[] readDataList(File dataFile) {
        List<String> entries = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(dataFile))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    entries.add(line);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return entries.toArray(new String[0]);
    }

    private TextView text(String message) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(message);
        return view;
    }

    /** One page per item: its picture, or a note where the picture is missing. */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final File book;

        PageAdapter(File book) {
            this.book = book;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.addView(new ImageView(parent.getContext()));
            page.addView(text(""));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewGroup page = (ViewGroup) holder.itemView;
            String name = ReaderValues.getPageName(position);
            Bitmap picture = BitmapFactory.decodeFile(new File(book, name + ".png").getPath());
            ((ImageView) page.getChildAt(0)).setImageBitmap(picture);
            ((TextView) page.getChildAt(1)).setText(picture == null ? "Missing picture: " + name + ".png" : "");
        }

        @Override
        public int getItemCount() {
            return ReaderValues.getDataList().length;
        }
    }
}
