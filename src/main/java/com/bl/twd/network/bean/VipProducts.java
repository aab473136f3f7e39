/*
 * Gson target of a VIP product: the prices are text, and duration is an int.
 */
package com.bl.twd.network.bean;

public class VipProducts {
    private String title;
    private String realprice;
    private String firstpromoteprice;
    private String orginalprice;
    private int duration;
    /**
     * Integer rather than int, so an absent issubscribe stays null, whereas a missing duration
     * reads as 0.
     */
    private Integer issubscribe;

    public String getTitle() {
        return title;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getFirstpromoteprice() {
        return firstpromoteprice;
    }

    public String getOrginalprice() {
        return orginalprice;
    }

    /** Days. */
    public int getDuration() {
        return duration;
    }

    public Integer getIssubscribe() {
        return issubscribe;
    }
}
