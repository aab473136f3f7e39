/*
 * A shared instance adapts ChatApiClient's ChatStreamCallback to a StreamChatCallback. Messages
 * become onStream, refusals onResult, errors onError, and the close onComplete. cancelStream hands
 * cancellation to ChatApiClient.
 */
package com.bl.twd.stream;

import android.app.Activity;

import com.bl.twd.api.ChatApiClient;
import com.bl.twd.api.callback.ChatStreamCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.stream.callback.StreamChatCallback;

import java.util.List;

import okhttp3.sse.EventSource;

/** Streams a writing prompt through the encrypted magic chat and reports it as StreamChatCallback. */
public class StreamChatManager {

    private static final StreamChatManager INSTANCE = new StreamChatManager();

    public static StreamChatManager getInstance() {
        return INSTANCE;
    }

    public void startStreamChat(Activity activity, ParamsInfos params, StreamChatCallback callback) {
        ChatApiClient.getInstance().sendEncryptedMagicChat(activity, params, new ChatStreamCallback() {
            @Override
            public void onMessage(EventSource source, String content, String id, String data) {
                // content is dropped and type is passed as null; receivers get only the event
                // source, its id and its raw data.
                callback.onStream(source, id, null, data);
            }

            @Override
            public void onIllegal(String code, List<String> illegalTexts, String message) {
                // The refusal's code, flagged words and message pass through unchanged.
                callback.onResult(code, illegalTexts, message);
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onClosed() {
                // A close is reported to the receiver as completion.
                callback.onComplete();
            }
        });
    }

    /**
     * Takes no stream handle, so it cannot single out one stream to cancel.
     */
    public void cancelStream() {
        ChatApiClient.getInstance().cancelRequests();
    }
}
