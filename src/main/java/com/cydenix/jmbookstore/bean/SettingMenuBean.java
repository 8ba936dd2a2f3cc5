package com.cydenix.jmbookstore.bean;

/** One row of the settings list. */
public class SettingMenuBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
