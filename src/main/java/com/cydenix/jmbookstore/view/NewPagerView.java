/*
 * A cover flow that puts its title into the tabs_land layout handed to it, instead of into its own
 * layout.
 */
package com.cydenix.jmbookstore.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Home: a cover flow whose landscape title sits in the main screen's bottom bar (tabs_land). */
public class NewPagerView extends CoverFlowView {

    private final RelativeLayout tabsLand;
    private TextView tabTitle;

    public NewPagerView(RelativeLayout tabsLand) {
        this.tabsLand = tabsLand;
    }

    @Override
    public void findView(View layoutView) {
        // Removing the previous title first means a second findView leaves one title in the bar,
        // not two; on the first call tabTitle is still null.
        tabsLand.removeView(tabTitle);
        tabTitle = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred vertically in the bar; no horizontal rule is given, so it sits at the bar's
        // start.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        tabsLand.addView(tabTitle, params);
        bindRootTextView(tabTitle);
        super.findView(layoutView);
    }
}
