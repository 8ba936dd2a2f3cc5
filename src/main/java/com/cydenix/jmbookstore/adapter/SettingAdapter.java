/*
 * Shows the name of each SettingMenuBean in a setting_item row. The list is kept by reference, not
 * copied.
 */
package com.cydenix.jmbookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.SettingMenuBean;

import java.util.List;

/** The rows of the settings list, one name each. */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    private final List<SettingMenuBean> list;

    public SettingAdapter(List<SettingMenuBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder finds txt_setting_name once, when the row is made, so each bind only sets its
     * text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_setting_name);
        }
    }
}
