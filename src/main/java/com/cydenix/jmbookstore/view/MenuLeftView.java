/*
 * Shows the left menu's categories as a plain one-line list and passes a tapped row's position to
 * MenuLeftPresenterImpl. setMenuList builds one row string per bean in the list's order, so
 * positions line up with the presenter's list.
 */
package com.cydenix.jmbookstore.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.MenuLeftPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/** The left menu: one row per category, its icon word before its name. */
public class MenuLeftView extends ViewInterface {

    private ListView listMenu;

    @Override
    public int getLayoutRes() {
        return R.layout.menu_left;
    }

    @Override
    public void findView(View layoutView) {
        listMenu = layoutView.findViewById(R.id.list_menu_left);
        // Only the position is passed; the presenter maps it back to the bean it gave setMenuList.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MenuLeftPresenterImpl) getPresenter()).onItemClick(position);
            }
        });
    }

    public void setMenuList(List<MenuLeftBean> menuList) {
        List<String> rows = new ArrayList<>();
        for (MenuLeftBean bean : menuList) {
            // Three spaces join icon and name: a bean with icon "A" and name "Novels" becomes the
            // row "A   Novels".
            rows.add(bean.getIcon() + "   " + bean.getCategory_name());
        }
        // A new adapter replaces the old one on each call, so a second call shows only the new
        // list.
        listMenu.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
