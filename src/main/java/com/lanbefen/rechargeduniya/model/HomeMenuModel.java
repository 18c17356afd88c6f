package com.lanbefen.rechargeduniya.model;

/**
 * A single menu entry holding a label, an icon value and an int tag.
 */
public class HomeMenuModel {

    public String name;
    public int tag;
    public int icon;

    /**
     * The parameter order is name, icon, tag, which differs from the field order. Callers must
     * pass the icon before the tag.
     */
    public HomeMenuModel(String name, int icon, int tag) {
        this.name = name;
        this.icon = icon;
        this.tag = tag;
    }
}
