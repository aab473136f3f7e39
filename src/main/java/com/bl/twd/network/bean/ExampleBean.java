/*
 * A title and subtitle pair built in code, held in public mutable fields.
 */
package com.bl.twd.network.bean;

public class ExampleBean {
    public String title;
    public String subtitle;

    public ExampleBean(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
