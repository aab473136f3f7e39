/*
 * Chat stream events: each message, a refusal with its flagged words, an error, and the close.
 */
package com.bl.twd.api.callback;

import java.util.List;

import okhttp3.sse.EventSource;

public interface ChatStreamCallback {

    void onMessage(EventSource source, String content, String id, String data);

    void onIllegal(String code, List<String> illegalTexts, String message);

    void onError();

    void onClosed();
}
