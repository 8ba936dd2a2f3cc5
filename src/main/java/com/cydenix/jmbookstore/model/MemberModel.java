package com.cydenix.jmbookstore.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

/** The member who is logged in (or a logged-out one), kept in the app's storage. */
public class MemberModel {

    private static MemberModel instance;

    private MemberBean member;

    public static synchronized MemberModel getInstance() {
        if (instance == null) instance = new MemberModel();
        return instance;
    }

    public synchronized MemberBean getMember() {
        if (member == null) {
            PMTSharedPreferences preferences = PMTSharedPreferences.getInstance();
            String json = preferences == null ? null : preferences.getMember();
            if (json == null) return new MemberBean();
            member = JSON.parseObject(json, MemberBean.class);
        }
        return member;
    }

    public synchronized void saveMember(MemberBean member) {
        this.member = member;
        PMTSharedPreferences preferences = PMTSharedPreferences.getInstance();
        if (preferences != null) preferences.saveMember(JSON.toJSONString(member));
    }

    /** Logs out here only: the member is forgotten, the server is not told. */
    public void logoutWithOutConnection() {
        saveMember(new MemberBean());
    }

    /** Logs out and drops the server's cookies. */
    public void logout(Context context) {
        logoutWithOutConnection();
        Values.getServerInfo().clearCookies(context);
    }
}
