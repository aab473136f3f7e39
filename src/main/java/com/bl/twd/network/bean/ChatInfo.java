/*
 * Gson target of one chat stream event: a numeric code, a message, and data holding the output
 * text and any flagged words.
 */
package com.bl.twd.network.bean;

import java.util.List;

/** A chat stream event. */
public class ChatInfo {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        private List<String> illegalTexts;
        public String outputContent;

        public List<String> getIllegalTexts() {
            return illegalTexts;
        }
    }
}
