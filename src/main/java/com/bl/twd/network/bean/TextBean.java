package com.bl.twd.network.bean;

/** A menu or banner entry: title, subtitle, id and icon. */
public class TextBean {
    public String title;
    public String subtitle;
    public int id;
    public int imgId;

    public TextBean(String title, String subtitle, int id, int imgId) {
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
        this.imgId = imgId;
    }
}
