package com.bl.twd.stream.callback;

import java.util.List;

import okhttp3.sse.EventSource;

public interface StreamChatCallback {

    void onStream(EventSource source, String id, String type, String data);

    void onComplete();

    /** The server refused: its code, the words it flagged (if any) and its message. */
    void onResult(String code, List<String> illegalTexts, String message);

    void onError();
}
