package com.cydenix.jmbookstore.font;

import java.util.HashMap;

/** The app's icons by name, each shown as a short word; unknown names (such as categories) get a default. */
public class HHCFontTable {

    private static final String DEFAULT_ICON = "Book";

    private HashMap<String, String> table = new HashMap<>();

    public HHCFontTable() {
        table.put("hhcIcon_qrcode", "QR");
        table.put("hhcIcon_search", "Find");
        table.put("hhcIcon_setting", "Menu");
        table.put("hhcIcon_rotate", "Turn");
        table.put("hhcIcon_rotate_back", "Back");
        table.put("hhcIcon_close", "Close");
    }

    public String getFontIconByName(String name) {
        String icon = table == null ? null : table.get(name);
        return icon == null ? DEFAULT_ICON : icon;
    }

    public void destory() {
        table = null;
    }
}
