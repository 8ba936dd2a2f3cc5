package com.cydenix.jmbookstore.Info;

import android.content.Context;
import android.graphics.Color;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

/**
 * One bookstore server: its address (a setting), its cookies, and how the main screen looks for it.
 * A server may bring its own left menu and main page; null means the app's own.
 */
public class ServerInfo {

    private final Values.ServerType type;

    public ServerInfo(Values.ServerType type) {
        this.type = type;
    }

    public Values.ServerType getType() {
        return type;
    }

    /** The server's address, e.g. http://127.0.0.1:8080, from the settings. */
    public String getAddress(Context context) {
        return PMTSharedPreferences.getInstance(context).getServerAddress();
    }

    public String getUrl(Context context, String api) {
        return getAddress(context) + "/" + api;
    }

    public ViewInterface getLeftMenuView() {
        return null;
    }

    public PresenterInterface getLeftMenuPresenter() {
        return null;
    }

    public ViewInterface getMainView() {
        return null;
    }

    public PresenterInterface getMainPresenter() {
        return null;
    }

    public boolean IsStartAtGridActivity() {
        return false;
    }

    public int getLeftMenuWidth(Context context) {
        return DeviceInfo.getSize(context).getResponseSize(70);
    }

    public int getRightMenuWidth(Context context) {
        return DeviceInfo.getSize(context).getResponseSize(70);
    }

    public int getSplashScreenBackgroundColor() {
        return Color.WHITE;
    }

    public String getCookies(Context context) {
        return PMTSharedPreferences.getInstance(context).getCookies();
    }

    public void saveCookies(Context context, String cookies) {
        PMTSharedPreferences.getInstance(context).saveCookies(cookies);
    }

    public void clearCookies(Context context) {
        PMTSharedPreferences.getInstance(context).saveCookies(null);
    }
}
