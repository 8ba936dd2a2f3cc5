package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydenix.jmbookstore.R;

/** The app's settings and stored data, in one SharedPreferences file. */
public class PMTSharedPreferences {

    private static PMTSharedPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PMTSharedPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("pmt_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PMTSharedPreferences getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new PMTSharedPreferences(app);
        return instance;
    }

    /** The one made last, for the models, which have no context of their own; null before any. */
    public static PMTSharedPreferences getInstance() {
        return instance;
    }

    private String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The bookstore server's address; R.string.server_address until set. */
    public String getServerAddress() {
        return get("server_address", context.getString(R.string.server_address));
    }

    public void setServerAddress(String address) {
        put("server_address", address);
    }

    /** The categories of the last sync: a JSON object keyed by server type. */
    public String getDefaultCategories() {
        return get("default_categories", "");
    }

    public void saveDefaultCategories(String json) {
        put("default_categories", json);
    }

    /** The user of the last start, or "[LOGOUT]". */
    public String getLoginUser() {
        return get("login_user", "");
    }

    public void saveLoginUser(String user) {
        put("login_user", user);
    }

    /** The server's time of the last sync; null syncs everything. */
    public String getTimeStamp() {
        return get("time_stamp", null);
    }

    public void saveTimeStamp(String timeStamp) {
        put("time_stamp", timeStamp);
    }

    public void clearTimeStamp() {
        put("time_stamp", null);
    }

    public String getCookies() {
        return get("cookies", null);
    }

    public void saveCookies(String cookies) {
        put("cookies", cookies);
    }

    public String getMember() {
        return get("member", null);
    }

    public void saveMember(String json) {
        put("member", json);
    }

    public String getBooks() {
        return get("books", null);
    }

    public void saveBooks(String json) {
        put("books", json);
    }

    public int getDataVersion() {
        return preferences.getInt("data_version", 0);
    }

    public void saveDataVersion(int version) {
        preferences.edit().putInt("data_version", version).apply();
    }

    /** The pass lock's code; null when the lock is off. */
    public String getPassCode() {
        return get("pass_code", null);
    }

    public void savePassCode(String code) {
        put("pass_code", code);
    }

    /** The file itself, for a backup of all of it. */
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
