/*
 * Holds the right menu's member text, member button and Settings button, and sends both button
 * taps to MenuRightPresenterImpl through a single click listener. The presenter fills the text and
 * the button label through setMember.
 */
package com.cydenix.jmbookstore.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.MenuRightPresenterImpl;

/** The right menu: the member's state with its log in / log out button, and Settings. */
public class MenuRightView extends ViewInterface implements View.OnClickListener {

    private TextView txtMember;
    private Button btnMember;
    private Button btnSetting;

    @Override
    public int getLayoutRes() {
        return R.layout.menu_right;
    }

    @Override
    public void findView(View layoutView) {
        txtMember = layoutView.findViewById(R.id.txt_menu_member);
        btnMember = layoutView.findViewById(R.id.btn_menu_member);
        btnSetting = layoutView.findViewById(R.id.btn_menu_setting);
        btnMember.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }

    /**
     * The member text and the button label are set together, so the button's action matches the
     * state shown.
     */
    public void setMember(String member, String action) {
        txtMember.setText(member);
        btnMember.setText(action);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons carry this listener, so any view that is not the member button is
        // taken as the Settings button.
        if (v == btnMember) {
            ((MenuRightPresenterImpl) getPresenter()).onMemberClick();
        } else {
            ((MenuRightPresenterImpl) getPresenter()).onSettingClick();
        }
    }
}
