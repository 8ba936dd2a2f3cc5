/*
 * Shows the settings as a vertical RecyclerView and turns a tap on a row into a call to
 * SettingPresenterImpl.onItemClick with that row's position. The rows come from whatever adapter
 * the presenter passes to setAdapter; this view builds none of its own.
 */
package com.cydenix.jmbookstore.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.SettingPresenterImpl;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

/** The settings list; a tap on a row goes to the presenter's onItemClick. */
public class SettingView extends ViewInterface {

    private RecyclerView recyclerView;

    @Override
    public void findView(View layoutView) {
        recyclerView = layoutView.findViewById(R.id.rcv_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // RecyclerView has no item click listener of its own, so taps are caught by a touch
        // listener on the list; long presses are received but do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childViewl, int position) {
                ((SettingPresenterImpl) getPresenter()).onItemClick(position);
            }

            @Override
            public void onItemLongClick(View childViewl, int position) {
            }
        }));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.setting_layout;
    }

    /**
     * Must follow findView, which finds recyclerView; each call replaces the rows shown.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
