/*
 * Gson target for a coupon; end_time stays text and is never parsed here.
 */
package com.bl.twd.network.bean;

public class CouponInfos {
    /** Epoch seconds. */
    public String end_time;
}
