package com.bl.twd.event;

/** Posted on RxBus under the tag "refresh": what to refresh. */
public class RefreshEvent {
    public String action;

    public RefreshEvent(String action) {
        this.action = action;
    }
}
