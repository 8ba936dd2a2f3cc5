/*
 * Drives the settings screen by blurring what lies behind the activity, turning each string of the
 * setting_menu array into a menu bean, and giving that list to the view. The list reaches the view
 * through a fade-in adapter wrapped in a slide-in-from-bottom adapter. Taps come back through
 * onItemClick as a position into the same list, and the tapped item's name, compared with string
 * resources, picks the action. onViewCreated must run before onItemClick, because settingList is
 * built only there.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.faradaj.blurbehind.BlurBehind;
import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.SettingAdapter;
import com.cydenix.jmbookstore.bean.SettingMenuBean;
import com.cydenix.jmbookstore.customView.PassLockDialog;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.SettingView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class SettingPresenterImpl extends PresenterInterface {
    SettingAdapter adapter;
    /**
     * Filled in onViewCreated in the same order as settingMenu, so an adapter position indexes
     * both.
     */
    List<SettingMenuBean> settingList;
    String[] settingMenu;
    /**
     * Holds the latest password dialog; each password tap replaces it with a new instance.
     */
    PassLockDialog passDialog;


    @Override
    public void onResume() {
        super.onResume();

        // Passes the view's context to the shared Dropbox service on every resume.
        DropBoxService.getInstance().onResume(getView().getContext());
    }

    @Override
    public void onViewCreated() {
        settingList = new ArrayList<>();
        settingMenu = getView().getContext().getResources().getStringArray(R.array.setting_menu);


        // Alpha 55 with a black filter darkens the blurred background set on the activity; the
        // view's context must be an Activity for this cast.
        BlurBehind.getInstance()
                .withAlpha(55)
                .withFilterColor(Color.parseColor("#000000"))
                .setBackground((Activity)getView().getContext());
        for(String name: settingMenu){
            SettingMenuBean bean = new SettingMenuBean();
            bean.setName(name);
            settingList.add(bean);
        }

        adapter = new SettingAdapter(settingList);
        // The base adapter is wrapped twice, so rows both fade in and slide up; the outermost
        // wrapper is the one the view receives.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        SlideInBottomAnimationAdapter slideAdapter = new SlideInBottomAnimationAdapter(alphaAdapter);
        ((SettingView)getView()).setAdapter(slideAdapter);
    }

    /**
     * The position must be within settingList. A name that matches none of the three strings falls
     * through and does nothing.
     */
    public void onItemClick(int position){
        String name = settingList.get(position).getName();

        if(name.equals(getResString(R.string.setting_soical))) {
            Intent intent = IntentExtraManager.startLoginActivity(getView().getContext());
            Values.startCustomActivity(getView().getContext(), intent, false, false);
        }
        else if(name.equals(getResString(R.string.setting_password))){
            passDialog = new PassLockDialog(getView().getContext());
        }
        else if(name.equals(getResString(R.string.setting_backuprestore))){
            DialogConstants.createDropBoxDialog(getView().getContext(), null ,null);
        }
    }

    @Override
    public boolean Lock(){
        return true;
    }
}
