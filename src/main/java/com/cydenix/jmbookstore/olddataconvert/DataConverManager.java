package com.cydenix.jmbookstore.olddataconvert;

import com.cydenix.jmbookstore.object.PMTSharedPreferences;

/**
 * Before a sync, brings data an older version of the app stored into the current form. The stored
 * catalogue of an older version is not read: its sync time is dropped, so the sync fetches it whole.
 */
public class DataConverManager {

    static final int DATA_VERSION = 1;

    private static DataConverManager instance;

    public static synchronized DataConverManager getInstance() {
        if (instance == null) instance = new DataConverManager();
        return instance;
    }

    public void processBeforeGetData() {
        PMTSharedPreferences preferences = PMTSharedPreferences.getInstance();
        if (preferences == null || preferences.getDataVersion() >= DATA_VERSION) return;
        preferences.clearTimeStamp();
        preferences.saveDataVersion(DATA_VERSION);
    }
}
