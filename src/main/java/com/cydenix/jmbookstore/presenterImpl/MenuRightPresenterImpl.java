/*
 * Keeps the right menu's member line and button in step with MemberModel and acts on its two
 * buttons. showMember reads the member afresh each time it runs: on creation, on resume and after
 * a logout. The member button logs out when someone is logged in and otherwise opens the login
 * screen through IntentExtraManager; Settings opens SettingActivity.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.SettingActivity;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.MenuRightView;

/** The right menu: shows who is logged in, logs in (the login screen) or out, and opens Settings. */
public class MenuRightPresenterImpl extends PresenterInterface {

    @Override
    public void onViewCreated() {
        showMember();
    }

    /** Back from the login screen, the member may have changed. */
    @Override
    public void onResume() {
        showMember();
    }

    private void showMember() {
        MemberBean member = MemberModel.getInstance().getMember();
        // The label comes from the same login test that onMemberClick makes, so the button names
        // what a tap on it will do.
        if (member.isLoginStatus()) {
            ((MenuRightView) getView()).setMember(member.getUserName(), getResString(R.string.menu_logout));
        } else {
            ((MenuRightView) getView()).setMember(getResString(R.string.menu_guest), getResString(R.string.menu_login));
        }
    }

    public void onMemberClick() {
        Context context = getView().getContext();
        if (MemberModel.getInstance().getMember().isLoginStatus()) {
            MemberModel.getInstance().logout(context);
            // Logout happens without leaving this screen, so the menu is redrawn here at once; a
            // login happens on another screen and is picked up by onResume.
            showMember();
        } else {
            Values.startCustomActivity(context, IntentExtraManager.startLoginActivity(context), false, false);
        }
    }

    public void onSettingClick() {
        Context context = getView().getContext();
        Values.startCustomActivity(context, new Intent(context, SettingActivity.class), false, false);
    }
}
