/*
 * A genre choice with a fixed name and a selected flag that can change, so a list can track
 * toggles in place.
 */
package com.bl.twd.network.bean;

public class GenreItem {
    private final String name;
    private boolean selected;

    public GenreItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
