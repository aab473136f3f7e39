package com.bl.twd.constant;

public class Constants {
    /** The status text of a work in a state the list has no text for. */
    public static final String DEFAULT_STATUS_TEXT = "处理中...";
}
