/*
 * Supplies the settings screen's presenter and view to PMTActivity through its two factory
 * methods, setPresenter and setViewInterface, which return a new SettingPresenterImpl and
 * SettingView.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.SettingPresenterImpl;
import com.cydenix.jmbookstore.view.SettingView;

/** The settings: social login, pass lock, Dropbox backup and restore. */
public class SettingActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new SettingPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new SettingView();
    }
}
