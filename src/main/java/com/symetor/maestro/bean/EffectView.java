/*
 * Bundles a view, an optional separate trigger view and a ViewSingleClick callback for each, with
 * a flag for whether the effect is on the layout. It only stores and returns these values, and it
 * sets up no listeners itself.
 */
package com.symetor.maestro.bean;

import android.view.View;

import com.symetor.maestro.interfaces.ViewSingleClick;

public class EffectView {
    private View view;
    private View clickBtnView; // 有可能會特別用BTN 做為觸發

    private ViewSingleClick mViewClick;
    private ViewSingleClick mBtnViewClick;
    /**
     * Only stored here, so its meaning comes from callers that read isOnLayout.
     */
    private boolean isOnLayout;

    /**
     * Either view or callback may be passed as given, and they are stored without checks.
     */
    public EffectView(View mView, View mBtnView, boolean onLayout, ViewSingleClick mViewClick, ViewSingleClick btnViewClick){
        view = mView;
        clickBtnView = mBtnView;
        isOnLayout = onLayout;
        this.mViewClick = mViewClick;
        mBtnViewClick = btnViewClick;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getClickBtnView() {
        return clickBtnView;
    }

    public void setClickBtnView(View clickBtnView) {
        this.clickBtnView = clickBtnView;
    }

    public boolean isOnLayout() {
        return isOnLayout;
    }
    public void setOnLayout(boolean onLayout) {
        isOnLayout = onLayout;
    }

    public ViewSingleClick getViewSingleClick(){
        return mViewClick;
    }

    public ViewSingleClick getBtnSingleClick(){
        return mBtnViewClick;
    }
}
