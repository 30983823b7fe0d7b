/*
 * Registers a refreshed Firebase token with the server. onTokenRefresh broadcasts a local
 * registrationComplete event, then registerToken sends the token through a gRPC stub. It skips the
 * send when the token is null, the user is logged out, or the same token was already sent.
 */
package io.solrizo.video.chat.android.service.gcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.network.ChannelManager;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        registerToken(FirebaseInstanceId.getInstance().getToken());
    }

    private void registerToken(String refreshedToken) {
        if(refreshedToken == null || App.get(this).dataManager.isLoggedOut())return;

        if (refreshedToken.equals(AppPreferences.getGcmToken(this)) && AppPreferences.isTokenSentToServer(this)) {
            return;
        }

        // The sent flag is cleared before sending and set only after callWithMessageStub returns,
        // so a thrown exception, which is swallowed, leaves it false.
        AppPreferences.setTokenSentToServer(this, false);
        try {
            final ChatMessages.LabelMessage token = new ChatMessages.LabelMessage();
            token.label = refreshedToken;
            ChannelManager.callWithMessageStub(stub -> sendRegistration(token, stub));
            AppPreferences.setTokenSentToServer(this, true);
        } catch (Exception ignore) {}
    }

    /**
     * Passes the token to updateDevice on the stub and returns that call's result to
     * callWithMessageStub.
     */
    private static ChatMessages.EmptyRequest sendRegistration(ChatMessages.LabelMessage token, AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
        return stub.updateDevice(token);
    }
}
