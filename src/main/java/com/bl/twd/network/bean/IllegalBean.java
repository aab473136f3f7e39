package com.bl.twd.network.bean;

import java.util.List;

/** The words that made the server refuse a text, and its answer. */
public class IllegalBean {
    private List<String> illegalTexts;
    private String result;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public String getResult() {
        return result;
    }
}
