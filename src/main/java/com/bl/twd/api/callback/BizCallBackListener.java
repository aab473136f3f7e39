/*
 * Outcome of a biz request; onSuccess receives the raw response text.
 */
package com.bl.twd.api.callback;

public interface BizCallBackListener {

    void onSuccess(String result);

    /**
     * Empty by default, so implementers may ignore failures.
     */
    default void onFailed(String msg) {
    }
}
