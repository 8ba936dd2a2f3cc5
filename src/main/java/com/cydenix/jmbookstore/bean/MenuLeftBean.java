/*
 * A category held as plain fields with getters and setters; SyncData fills it from the server's
 * list and then sets type and icon itself.
 */
package com.cydenix.jmbookstore.bean;

/** A category of the catalogue, as the left menu shows it. */
public class MenuLeftBean {
    private String category_id;
    private String category_name;
    /**
     * The server's type, which SyncData sets on every category it saves.
     */
    private String type;
    /**
     * An icon word that HHCFontTable looks up by category name, falling back to its default.
     */
    private String icon;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
