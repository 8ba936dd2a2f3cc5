/*
 * Gives the left menu its rows from MenuModel and turns a tapped row into a category screen. For
 * the row's category it builds a CoverFlowView and a CoverFlowPresenterImpl, puts them in a
 * ChildFragment on MainActivity's fragment stack, and slides the menu back to the content.
 * onViewCreated must run before onItemClick, since it fills the list that the position indexes.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.widget.TextView;

import com.cydenix.jmbookstore.ChildFragment;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.view.CoverFlowView;
import com.cydenix.jmbookstore.view.MenuLeftView;

import java.util.List;

/** The left menu: the categories of MenuModel; a tap shows that category's books above home and closes the menu. */
public class MenuLeftPresenterImpl extends PresenterInterface {

    /**
     * Kept so that a tap's position, which follows the row order setMenuList built, maps back to
     * the same bean.
     */
    private List<MenuLeftBean> menuList;

    @Override
    public void onViewCreated() {
        menuList = MenuModel.getInstance().getList();
        ((MenuLeftView) getView()).setMenuList(menuList);
    }

    public void onItemClick(int position) {
        MenuLeftBean bean = menuList.get(position);
        CoverFlowView coverFlowView = new CoverFlowView();
        // Each category screen gets its own new TextView to bind as its title view.
        coverFlowView.bindRootTextView(new TextView(getView().getContext()));
        MainActivity.getFragemntStack().replace(ChildFragment.newInstance(bean.getCategory_id(), coverFlowView,
                new CoverFlowPresenterImpl(bean.getCategory_id())));
        MainActivity.getMenu().showContent();
    }
}
